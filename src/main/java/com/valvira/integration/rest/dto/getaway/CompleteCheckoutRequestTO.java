/*
 * Request that completes a checkout: it names the checkout by its process id and carries the
 * currency code, chosen offer name, getaway transaction and credit card.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.CreditCard;
import com.valvira.integration.rest.dto.common.GetawayTransaction;

public class CompleteCheckoutRequestTO extends AbstractRequestTO {

    private static final long serialVersionUID = -793232667188569091L;

    private String currencyCode;
    /**
     * Same kind of process id that CancelCheckoutRequestTO sends to cancel a checkout.
     */
    private String checkoutProcessId;
    private String selectedOfferName;
    private GetawayTransaction getaway;
    private CreditCard creditCard;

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

    /**
     * The setter takes a GetawayTransaction, but the field and property are named getaway, so
     * getGetaway and setGetaway form the property pair.
     */
    public void setGetaway(GetawayTransaction getawayTransaction) {
        this.getaway = getawayTransaction;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }
}
