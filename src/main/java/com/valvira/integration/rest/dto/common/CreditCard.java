/*
 * Carries a payment card in one of two forms: a reference to a stored card, or full details
 * (holder, type code, number, expiry, billing address and security code). It also holds a flag
 * asking for the card to be saved. isNew tells the two forms apart only by whether savedCardId is
 * null.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.Calendar;

public class CreditCard implements Serializable {

	private static final long serialVersionUID = 5485622518167022452L;
	protected String savedCardId;
	/**
	 * Boxed, so it can be null, and isSaveCardIndicator returns that null unchanged. Unboxing the
	 * result into a boolean would then throw NullPointerException.
	 */
	protected Boolean saveCardIndicator;
    protected String cardHolderName;
    protected String typeCode;
    protected Calendar expirationDate;
    protected String cardNumber;
    protected Address address;
    protected String cvv2;
 
    
	/**
	 * @return the savedCardId
	 */
	public String getSavedCardId() {
		return savedCardId;
	}
	/**
	 * @param savedCardId the savedCardId to set
	 */
	public void setSavedCardId(String savedCardId) {
		this.savedCardId = savedCardId;
	}
	/**
	 * @return the saveCardIndicator
	 */
	public Boolean isSaveCardIndicator() {
		return saveCardIndicator;
	}
	/**
	 * @param value the saveCardIndicator to set
	 */
	public void setSaveCardIndicator(Boolean value) {
		saveCardIndicator = value;
	}
	public String getCardHolderName() {
		return cardHolderName;
	}
	public void setCardHolderName(String value) {
		this.cardHolderName = value;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String value) {
		this.typeCode = value;
	}
	public Calendar getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Calendar value) {
		this.expirationDate = value;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String value) {
		this.cardNumber = value;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address value) {
		this.address = value;
	}
	public String getCvv2() {
		return cvv2;
	}
	public void setCvv2(String value) {
		this.cvv2 = value;
	}
	
	/**
	 * A card counts as new only when savedCardId is null. An empty string still counts as a saved
	 * card, and the detail fields are never consulted.
	 */
	public boolean isNew() {
		return savedCardId == null;
	}	
}
