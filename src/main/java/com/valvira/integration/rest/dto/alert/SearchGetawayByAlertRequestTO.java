/*
 * Request that identifies an alert by its string id, with a flag recording whether the search came
 * from a notification.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class SearchGetawayByAlertRequestTO extends AbstractRequestTO implements Serializable {

	private static final long serialVersionUID = 7893114923298092457L;

	private String alertId;

	/**
	 * As a Boolean it has three states: true, false and null when unset. Testing it directly in a
	 * condition while it is null throws NullPointerException.
	 */
	private Boolean isFromNotification;

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public Boolean getIsFromNotification() {
		return isFromNotification;
	}

	public void setIsFromNotification(Boolean isFromNotification) {
		this.isFromNotification = isFromNotification;
	}
}
