/*
 * Response with no fields of its own; its content comes only from AbstractResponseTO.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;

public class DeleteAlertResponseTO extends AbstractResponseTO implements Serializable {

	private static final long serialVersionUID = 191971303675598094L;

}
