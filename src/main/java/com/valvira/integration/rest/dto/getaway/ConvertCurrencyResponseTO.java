package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Fee;
import com.valvira.integration.rest.dto.common.Tax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert currency response
 *
 */
public class ConvertCurrencyResponseTO extends AbstractResponseTO implements Serializable {

    /**
     * Both lists are created empty on first access, so callers get an empty list rather than null
     * when the response carried none.
     */
    protected List<Fee> fee;
    protected List<Tax> tax;
    /**
     * Plain currency code string. Null when absent.
     */
    protected String currencyCode;

    /**
     * Gets the value of the currencyCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Gets the value of the fee property.
     * 
     * @return possible object is {@link Fee }
     * 
     */
    public List<Fee> getFee() {
        if (fee == null) {
            fee = new ArrayList<Fee>();
        }
        return this.fee;
    }

    /**
     * Gets the value of the tax property.
     * 
     * @return possible object is {@link Tax }
     */
    public List<Tax> getTax() {
        if (tax == null) {
            tax = new ArrayList<Tax>();
        }
        return this.tax;
    }

}
