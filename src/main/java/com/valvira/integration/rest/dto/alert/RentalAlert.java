/*
 * Summary of an alert with its id, name, check-in window and status, but no resort codes or unit
 * sizes. ListAlertsResponseTO returns a list of these. It also records a last notification date.
 */
package com.valvira.integration.rest.dto.alert;

import java.io.Serializable;
import java.util.Calendar;

public class RentalAlert implements Serializable {

	private static final long serialVersionUID = -7836382726273385046L;

	private Long id;
	private String name;
	/**
	 * The Calendar getters return the stored instances themselves, so a caller that changes a
	 * returned Calendar also changes this object.
	 */
	private Calendar earliestCheckInDate;
	private Calendar latestCheckInDate;
	private String status;
	/**
	 * Unlike the Calendar check-in dates, this is a String, so its format depends on whoever sets
	 * it, and it must be parsed before any date comparison.
	 */
	private String lastNotificationDate;

	
	
	public Long getId() {
		return id;
	}



	public void setId(Long id) {
		this.id = id;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public Calendar getEarliestCheckInDate() {
		return earliestCheckInDate;
	}



	public void setEarliestCheckInDate(Calendar earliestCheckInDate) {
		this.earliestCheckInDate = earliestCheckInDate;
	}



	public Calendar getLatestCheckInDate() {
		return latestCheckInDate;
	}



	public void setLatestCheckInDate(Calendar latestCheckInDate) {
		this.latestCheckInDate = latestCheckInDate;
	}



	public String getStatus() {
		return status;
	}



	public void setStatus(String status) {
		this.status = status;
	}



	public String getLastNotificationDate() {
		return lastNotificationDate;
	}



	public void setLastNotificationDate(String lastNotificationDate) {
		this.lastNotificationDate = lastNotificationDate;
	}
}
