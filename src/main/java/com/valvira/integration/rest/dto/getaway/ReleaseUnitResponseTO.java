/*
 * Declares no fields of its own; all of its content comes from AbstractResponseTO.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;

public class ReleaseUnitResponseTO extends AbstractResponseTO implements Serializable {
}
