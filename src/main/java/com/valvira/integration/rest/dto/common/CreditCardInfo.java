/*
 * Groups the two ways a card can be supplied, a new card's details or a saved card, as two
 * independent fields. Nothing here stops both, or neither, from being set.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class CreditCardInfo implements Serializable {
	
    protected CreditCard newCreditCard;
    protected SavedCreditCard savedCreditCard;

	public CreditCard getNewCreditCard() {
		return newCreditCard;
	}

	public void setNewCreditCard(CreditCard value) {
		this.newCreditCard = value;
	}

	public SavedCreditCard getSavedCreditCard() {
		return savedCreditCard;
	}

	public void setSavedCreditCard(SavedCreditCard value) {
		this.savedCreditCard = value;
	}    
    
    
}
