/*
 * Request that opens a checkout. Alongside the AbstractRequestTO fields, it carries the currency
 * code, a Membership, the Getaway being booked and an alert id. All accessors store and return
 * values unchanged.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.Getaway;
import com.valvira.integration.rest.dto.common.Membership;

import java.io.Serializable;

public class StartCheckoutRequestTO extends AbstractRequestTO implements Serializable {
	protected String currencyCode;
	protected Membership membership;
	protected Getaway getaway;
	/**
	 * A boxed Integer, so it stays null unless setAlertId is called.
	 */
	private Integer alertId;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Membership getMembership() {
		return membership;
	}

	public void setMembership(Membership membership) {
		this.membership = membership;
	}

	public Getaway getGetaway() {
		return getaway;
	}

	public void setGetaway(Getaway getaway) {
		this.getaway = getaway;
	}

    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }
}
