/*
 * Splits a payment into amounts for the getaway, an accommodation certificate and resort
 * insurance, all in the one currency named by currencyCode. Each amount is an independent field
 * that stays null until set, and nothing totals them.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Payment implements Serializable{

	protected String currencyCode;
	protected Amount getwaway;
	protected Amount accommodationCertificate;
	protected Amount resortInsurance;


	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String value) {
		this.currencyCode = value;
	}

	public Amount getGetwaway() {
		return getwaway;
	}

	public void setGetwaway(Amount value) {
		this.getwaway = value;
	}

	public Amount getAccommodationCertificate() {
		return accommodationCertificate;
	}

	public void setAccommodationCertificate(Amount value) {
		this.accommodationCertificate = value;
	}

	public Amount getResortInsurance() {
		return resortInsurance;
	}

	public void setResortInsurance(Amount value) {
		this.resortInsurance = value;
	}

}
