/*
 * Request body naming one alert by its id, on top of the common fields from AbstractRequestTO.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class AlertIdRequestTO extends AbstractRequestTO implements Serializable {

	protected String alertId;

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
}
