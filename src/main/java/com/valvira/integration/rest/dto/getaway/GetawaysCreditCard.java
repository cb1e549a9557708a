/*
 * Holds one credit card for the getaway checkout flow and converts it between card shapes. The
 * CreditCardView constructor and getList build instances from saved-card views, and getCreditCard
 * copies an instance into a CreditCard. getImageResource and getCardTypeName map the stored
 * typeCode string to an icon resource id and to a display name. Both mapping methods parse
 * typeCode through the TypeCode enum, so a non-null typeCode must exactly equal one of its five
 * constant names.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.Address;
import com.valvira.integration.rest.dto.common.CreditCard;
import com.valvira.integration.rest.dto.common.CreditCardView;
import com.valvira.integration.sdk.model.CreditCardTokenization;
import com.belsanor.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GetawaysCreditCard implements Serializable
{
	private static final long serialVersionUID = 6343105112717265945L;

	/**
	 * The constant names must match typeCode exactly, including case, because both mapping methods
	 * look them up with valueOf.
	 */
	public enum TypeCode { AX, DC, DS, MC, VS };
	protected String savedCardId;
    protected Boolean saveCardIndicator;
    protected String cardHolderName;
    /**
     * Kept as a raw String rather than a TypeCode. For example, "VS" resolves to TypeCode.VS,
     * while null is treated as no type by both mapping methods.
     */
    protected String typeCode;
    protected Calendar expirationDate;
    protected String cardNumber;
    protected Address address;
    protected String cvv2;
    protected CreditCardTokenization creditCardTokenization;
    protected String lastFourDigits;
    protected boolean preferred;
    public String getLastFourDigits()
	{
		return lastFourDigits;
	}

	public void setLastFourDigits(String lastFourDigits)
	{
		this.lastFourDigits = lastFourDigits;
	}

	public boolean getPreferred()
	{
		return preferred;
	}

	public void setPreferred(boolean preferred)
	{
		this.preferred = preferred;
	}

	/**
	 * Copies only the saved-card fields from the view, turning the card id into text with
	 * String.valueOf. cardNumber, cvv2, address, saveCardIndicator and creditCardTokenization stay
	 * null on a card built here.
	 */
	public GetawaysCreditCard(CreditCardView cc)
    {
		this.savedCardId = String.valueOf(cc.getCardId());
		this.typeCode = cc.getCardType();
		this.cardHolderName = cc.getCardholderName();
		this.lastFourDigits = cc.getLastFourDigits();
		this.expirationDate = cc.getExpirationDate();
		this.preferred = cc.getPreferred();
    }

	public GetawaysCreditCard()
	{
		super();
	}

	public String getSavedCardId() {
		return savedCardId;
	}

	public void setSavedCardId(String savedCardId) {
		this.savedCardId = savedCardId;
	}

	public Boolean isSaveCardIndicator() {
		return saveCardIndicator;
	}

	public void setSaveCardIndicator(Boolean value) {
		this.saveCardIndicator = value;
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

	public CreditCardTokenization getCreditCardTokenization() {
		return creditCardTokenization;
	}

	public void setCreditCardTokenization(CreditCardTokenization creditCardTokenization) {
		this.creditCardTokenization = creditCardTokenization;
	}

	/**
	 * Builds one GetawaysCreditCard per view, keeping list order. An empty list gives an empty
	 * ArrayList, and a null list throws NullPointerException in the loop.
	 */
	public static List<GetawaysCreditCard> getList(List<CreditCardView> creditCardViews)
	{
		List<GetawaysCreditCard> l = new ArrayList<GetawaysCreditCard>();
		for (CreditCardView ccv : creditCardViews)
		{
			l.add(new GetawaysCreditCard(ccv));
		}
		return l;
	}

	/**
	 * Copies eight fields into a new CreditCard. lastFourDigits, preferred and
	 * creditCardTokenization are not carried over.
	 */
	public static CreditCard getCreditCard(GetawaysCreditCard getawaysCreditCard)
	{
		CreditCard creditCard = new CreditCard();
		creditCard.setAddress(getawaysCreditCard.getAddress());
		creditCard.setCardHolderName(getawaysCreditCard.getCardHolderName());
		creditCard.setCardNumber(getawaysCreditCard.getCardNumber());
		creditCard.setCvv2(getawaysCreditCard.getCvv2());
		creditCard.setExpirationDate(getawaysCreditCard.getExpirationDate());
		creditCard.setSaveCardIndicator(getawaysCreditCard.isSaveCardIndicator());
		creditCard.setSavedCardId(getawaysCreditCard.getSavedCardId());
		creditCard.setTypeCode(getawaysCreditCard.getTypeCode());
		return creditCard;
	}

	public int getImageResource()
	{
		// Default icon id, returned unchanged when typeCode is null.
		int i = android.R.drawable.ic_menu_gallery;
		if (getTypeCode() != null)
		{
			// A non-null typeCode that is not a TypeCode name, such as "vs" or "AMEX", makes
			// valueOf throw IllegalArgumentException.
			switch(TypeCode.valueOf(getTypeCode()))
			{
			case AX:
				i = R.raw.card_amex;
				break;
			case DC:
				i = R.raw.card_dinnersclub;
				break;
			case DS:
				i = R.raw.card_discovery;
				break;
			case MC:
				i = R.raw.card_mastercard;
				break;
			case VS:
				i = R.raw.card_visa;
				break;
			}
		}
		return i;
	}
	
	public String getCardTypeName()
	{
		String s = "";
		// A null typeCode yields the empty string; for example, "MC" yields "MasterCard".
		if (getTypeCode() == null)
		{
			s = "";
		}
		else
		{
			// Uses the same valueOf lookup as getImageResource, so an unrecognized non-null code
			// throws instead of returning "".
			switch(TypeCode.valueOf(getTypeCode()))
			{
			case AX:
				s = "American Express";
				break;
			case DC:
				s = "Diners Club";
				break;
			case DS:
				s = "Discover";
				break;
			case MC:
				s = "MasterCard";
				break;
			case VS:
				s = "VISA";
				break;
			default:
				break;
			}
		}
		return s;
	}
	
}
