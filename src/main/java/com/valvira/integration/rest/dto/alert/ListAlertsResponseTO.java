/*
 * Response holding a list of RentalAlert entries, which omit resort codes and unit sizes. The list
 * is null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.util.List;

public class ListAlertsResponseTO extends AbstractResponseTO {
	private static final long serialVersionUID = 1491629489211977029L;
	private List<RentalAlert> alerts;

	public List<RentalAlert> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<RentalAlert> alerts) {
		this.alerts = alerts;
	}
}
