package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Display form of a stored card. It keeps the last four digits, not the full number.
 */
public class CreditCardView implements Serializable {

    private static final long serialVersionUID = 1414970633736855640L;
    /**
     * Primitive long, so an unset card id reads as 0 rather than null.
     */
    protected long cardId;
    protected String cardType;
    protected String cardholderName;
    protected String lastFourDigits;
    /**
     * Calendar is stored by reference, so a caller mutating it afterwards changes this view.
     */
    protected Calendar expirationDate;
    /**
     * Defaults to false. The getter is getPreferred, which bean introspection also accepts for a
     * boolean.
     */
    protected boolean preferred;
    
    /**
     * @return the preferred
     */
    public boolean getPreferred() {
        return preferred;
    }

    /**
     * @param preferred the preferred to set
     */
    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }
	/**
	 * @return the cardId
	 */
	public long getCardId() {
		return cardId;
	}

	/**
	 * @param value the cardId to set
	 */
	public void setCardId(long value) {
		this.cardId = value;
	}

	/**
	 * @return the cardType
	 */
	public String getCardType() {
		return cardType;
	}

	/**
	 * @param value the cardType to set
	 */
	public void setCardType(String value) {
		this.cardType = value;
	}

	/**
	 * @return the cardholderName
	 */
	public String getCardholderName() {
		return cardholderName;
	}

	/**
	 * @param value the cardholderName to set
	 */
	public void setCardholderName(String value) {
		this.cardholderName = value;
	}
	
	

	/**
	 * @return the lastFourDigits
	 */
	public String getLastFourDigits() {
		return lastFourDigits;
	}

	/**
	 * @param value the lastFourDigits to set
	 */
	public void setLastFourDigits(String value) {
		this.lastFourDigits = value;
	}

	/**
	 * @return the expirationDate
	 */
	public Calendar getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @param value the expirationDate to set
	 */
	public void setExpirationDate(Calendar value) {
		this.expirationDate = value;
	}

        
}
