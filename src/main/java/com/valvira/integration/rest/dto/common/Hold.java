/*
 * Describes a hold placed on a getaway. It holds the exchange and space numbers that identify the
 * getaway, an offer code, the hold's length in seconds, and whether it came from a notification,
 * with an alert id. Getaway.setHold reads the exchange and space numbers from it.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Hold implements Serializable {
    
    /**
     * Every numeric and flag field is boxed, so each can be null to mean not supplied. Callers
     * that unbox them must check for null first.
     */
    protected Integer exchangeNumber;
    protected Integer spaceNumber;
    protected String offerCode;
    /**
     * Length of the hold in seconds; for example, 900 means fifteen minutes.
     */
    protected Integer holdDurationInSeconds;
    protected Boolean isFromNotification;
    private String alertId;

	public Integer getExchangeNumber() {
		return exchangeNumber;
	}

	public void setExchangeNumber(Integer value) {
		this.exchangeNumber = value;
	}

	public Integer getSpaceNumber() {
		return spaceNumber;
	}

	public void setSpaceNumber(Integer value) {
		this.spaceNumber = value;
	}

	public String getOfferCode() {
		return offerCode;
	}

	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}

	/**
	 * @return the holdDurationInSeconds
	 */
	public Integer getHoldDurationInSeconds() {
		return holdDurationInSeconds;
	}

	/**
	 * @param holdDurationInSeconds the holdDurationInSeconds to set
	 */
	public void setHoldDurationInSeconds(Integer holdDurationInSeconds) {
		this.holdDurationInSeconds = holdDurationInSeconds;
	}

	/**
	 * @return the isFromNotification
	 */
	public Boolean getIsFromNotification() {
		return isFromNotification;
	}

	/**
	 * @param isFromNotification the isFromNotification to set
	 */
	public void setIsFromNotification(Boolean isFromNotification) {
		this.isFromNotification = isFromNotification;
	}

	/**
	 * @return the alertId
	 */
	public String getAlertId() {
		return alertId;
	}

	/**
	 * @param alertId the alertId to set
	 */
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}


}
