/*
 * Result of opening a checkout: the checkoutProcessId, currency, membership, the Getaway,
 * promotions, the selected offer name and the accepted credit card types.
 * RecalculateCheckoutResponseTO extends this class without changes, so the same fields describe a
 * recalculated checkout. All accessors are plain, and the lists may be null.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.CreditCardType;
import com.valvira.integration.rest.dto.common.Getaway;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Promotion;

import java.io.Serializable;
import java.util.List;

public class StartCheckoutResponseTO extends AbstractResponseTO implements Serializable {
	/**
	 * RecalculateCheckoutRequestTO has String fields named checkoutProcessId and
	 * selectedOfferName, so a caller can carry these two values into a recalculation request.
	 */
	protected String checkoutProcessId;
	protected String currencyCode;
	protected Membership membership;
	protected Getaway getaway;
	protected List<Promotion> promotions;
    protected String selectedOfferName;
    /**
     * Holds CreditCardType objects, separate from the String typeCode that GetawaysCreditCard
     * parses.
     */
    protected List<CreditCardType> allowedCreditCardTypes;

	public String getCheckoutProcessId() {
		return checkoutProcessId;
	}

	public void setCheckoutProcessId(String checkoutProcessId) {
		this.checkoutProcessId = checkoutProcessId;
	}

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

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}

	public String getSelectedOfferName() {
		return selectedOfferName;
	}

	public void setSelectedOfferName(String selectedOfferName) {
		this.selectedOfferName = selectedOfferName;
	}

    public List<CreditCardType> getAllowedCreditCardTypes() {
        return allowedCreditCardTypes;
    }

    public void setAllowedCreditCardTypes(List<CreditCardType> allowedCreditCardTypes) {
        this.allowedCreditCardTypes = allowedCreditCardTypes;
    }
}
