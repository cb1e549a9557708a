package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.CreditCardInfo;
import com.valvira.integration.rest.dto.common.Guest;
import com.valvira.integration.rest.dto.common.Payment;

import java.io.Serializable;

/**
 * Booking request TO
 *
 */
public class BookRequestTO extends AbstractRequestTO implements Serializable {

    /**
     * All request fields are plain references with no validation. Each stays null until its setter
     * runs.
     */
    protected String exchangeNumber;
    protected String spaceNumber;
    /**
     * Card details and a Payment are carried side by side. This class does not check that they
     * agree.
     */
    protected CreditCardInfo creditCardInfo;
    protected Payment payment;
    protected Guest guest;

    /**
     * Gets the value of the exchangeNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExchangeNumber() {
        return exchangeNumber;
    }

    /**
     * Sets the value of the exchangeNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExchangeNumber(String value) {
        this.exchangeNumber = value;
    }

    /**
     * Gets the value of the spaceNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSpaceNumber() {
        return spaceNumber;
    }

    /**
     * Sets the value of the spaceNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSpaceNumber(String value) {
        this.spaceNumber = value;
    }

    public CreditCardInfo getCreditCardInfo() {
        return creditCardInfo;
    }

    public void setCreditCardInfo(CreditCardInfo value) {
        this.creditCardInfo = value;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment value) {
        this.payment = value;
    }

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest value) {
        this.guest = value;
    }
}
