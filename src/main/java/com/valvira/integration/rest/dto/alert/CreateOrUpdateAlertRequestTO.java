/*
 * Request body carrying one Alert to be saved, alongside the fields inherited from
 * AbstractRequestTO.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class CreateOrUpdateAlertRequestTO extends AbstractRequestTO implements Serializable {

	protected Alert alert;

	public void setAlert(Alert alert) {
		this.alert = alert;
	}
}
