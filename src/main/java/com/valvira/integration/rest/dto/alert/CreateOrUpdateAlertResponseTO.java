/*
 * Response body exposing a single read-only boxed id, which stays null unless something outside
 * this class fills it.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;

/**
 * The id of the alert created.
 */
public class CreateOrUpdateAlertResponseTO extends AbstractResponseTO implements Serializable {

	protected Long id;

	public Long getId() {
		return id;
	}
}
