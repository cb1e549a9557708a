/*
 * Response listing the ids of matched alerts as Long values, the same type as the ids in Alert and
 * RentalAlert.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.List;

public class MatchInventoryForAlertResponseTO extends AbstractResponseTO implements Serializable {
	
	private static final long serialVersionUID = -4527055589488783255L;
	
	/**
	 * This is null until set, and callers must treat null and an empty list as different cases.
	 */
	private List<Long> alertsMatched;

	public List<Long> getAlertsMatched() {
		return alertsMatched;
	}

	public void setAlertsMatched(List<Long> alertsMatched) {
		this.alertsMatched = alertsMatched;
	}
}
