/*
 * Serializable bean of five strings for one notification: alert text, badge, membership number,
 * alert id and login id, each null until set.
 */
package com.valvira.integration.rest.dto.alert;

import java.io.Serializable;

public class NotificationData implements Serializable {
	
	private static final long serialVersionUID = -2724075726204150527L;

	private String alert;

	private String badge;

	private String membershipNum;

	/**
	 * This id is a String, while Alert and RentalAlert use Long ids, so callers must convert
	 * between them; SearchGetawayByAlertRequestTO also takes the id as a String.
	 */
	private String alertId;

	private String loginId;

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getMembershipNum() {
		return membershipNum;
	}

	public void setMembershipNum(String membershipNum) {
		this.membershipNum = membershipNum;
	}

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
