/*
 * Request carrying one card number as a string; it has a setter, no getter and no format check.
 */
package com.valvira.integration.sdk.model.request;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class CreditCardTokenRequestTO extends AbstractRequestTO implements Serializable {

	protected String cardNumber;

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
}
