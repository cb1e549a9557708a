package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;

/**
 * Booking response TO
 *
 */
public class BookResponseTO extends AbstractResponseTO implements Serializable {

    /**
     * Exchange number returned by the booking. It is null when the response does not include one.
     */
    protected String newExchangeNumber;

    /**
     * Gets the value of the newExchangeNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNewExchangeNumber() {
        return newExchangeNumber;
    }

    /**
     * Sets the value of the newExchangeNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNewExchangeNumber(String value) {
        this.newExchangeNumber = value;
    }

}
