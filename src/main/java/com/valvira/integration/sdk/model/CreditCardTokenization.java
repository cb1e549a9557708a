package com.valvira.integration.sdk.model;

import java.io.Serializable;

/**
 * The token standing for a card number, the card's type, and whether the token was made
 * offline.
 */
public class CreditCardTokenization implements Serializable {

	protected String cardToken;
	protected String cardType;
	protected boolean offline;

	public String getCardToken() {
		return cardToken;
	}

	public String getCardType() {
		return cardType;
	}

	public boolean isOffline() {
		return offline;
	}
}
