/*
 * Request for recalculating a checkout. It names the checkout process by checkoutProcessId and
 * carries the currency, the selected offer name and the GetawayTransaction to price. None of its
 * accessors validate their values.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.GetawayTransaction;

public class RecalculateCheckoutRequestTO extends AbstractRequestTO {
	private String currencyCode;
	/**
	 * StartCheckoutResponseTO has a String field of the same name, from which a caller can copy
	 * this value.
	 */
	private String checkoutProcessId;
	private String selectedOfferName;
	private GetawayTransaction getaway;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCheckoutProcessId() {
		return checkoutProcessId;
	}

	public void setCheckoutProcessId(String checkoutProcessId) {
		this.checkoutProcessId = checkoutProcessId;
	}

	public String getSelectedOfferName() {
		return selectedOfferName;
	}

	public void setSelectedOfferName(String selectedOfferName) {
		this.selectedOfferName = selectedOfferName;
	}

	public GetawayTransaction getGetaway() {
		return getaway;
	}

	public void setGetaway(GetawayTransaction getaway) {
		this.getaway = getaway;
	}
}
