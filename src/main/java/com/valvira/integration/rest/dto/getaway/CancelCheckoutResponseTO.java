/*
 * Response for cancelling a checkout; it adds nothing to the base response except a fixed
 * serialization version id.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;

public class CancelCheckoutResponseTO extends AbstractResponseTO implements Serializable {

    private static final long serialVersionUID = 3561993693242526495L;
    // no additional fields

}
