/*
 * Describes a getaway at checkout: the exchange and space numbers that identify it, a cache key,
 * and the price, insurance and guest certificate charges. setHold fills the two identifying
 * numbers from a Hold, so a getaway can be built from the hold placed on it.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Getaway implements Serializable {

	protected Integer exchangeNumber;
	
	protected Integer spaceNumber;
    protected String cacheKey;
   
    
    /**
     * The price and the guest certificate share the CheckoutFee shape of a fee plus taxes.
     * Insurance instead uses its own response type, which also carries offer text and a choice.
     */
    protected CheckoutFee price;
    protected GetawayInsuranceResponse insurance;
    protected CheckoutFee guestCertificate;

    /**
     * Copies only the exchange and space numbers and ignores the other Hold fields. A null hold
     * throws NullPointerException, and null numbers in the hold are copied as null.
     */
    public void setHold(Hold hold){
        exchangeNumber = hold.getExchangeNumber();
        spaceNumber = hold.getSpaceNumber();
    }
    
	public Integer getExchangeNumber() {
		return exchangeNumber;
	}

	public void setExchangeNumber(Integer exchangeNumber) {
		this.exchangeNumber = exchangeNumber;
	}

	public Integer getSpaceNumber() {
		return spaceNumber;
	}

	public void setSpaceNumber(Integer spaceNumber) {
		this.spaceNumber = spaceNumber;
	}

	/**
	 * @return the cacheKey
	 */
	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * @param cacheKey the cacheKey to set
	 */
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * @return the price
	 */
	public CheckoutFee getPrice() {
		return price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(CheckoutFee price) {
		this.price = price;
	}

	public GetawayInsuranceResponse getInsurance() {
		return insurance;
	}

	public void setInsurance(GetawayInsuranceResponse insurance) {
		this.insurance = insurance;
	}

	/**
	 * @return the guestCertificate
	 */
	public CheckoutFee getGuestCertificate() {
		return guestCertificate;
	}

	/**
	 * @param guestCertificate the guestCertificate to set
	 */
	public void setGuestCertificate(CheckoutFee guestCertificate) {
		this.guestCertificate = guestCertificate;
	}

    
	
}
