package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.Currency;
import com.valvira.integration.rest.dto.common.Fee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert Currency request
 *
 */
public class ConvertCurrencyRequestTO extends AbstractRequestTO implements Serializable {

    /**
     * Currency is an object, while resortCode is a plain code string. Both stay null until set.
     */
    protected Currency currency;
    protected String resortCode;
    /**
     * Created on the first call to getFee, so that getter never returns null. There is no setter,
     * so fees are added through the returned list.
     */
    protected List<Fee> fee;

    /**
     * Gets the value of the resortCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getResortCode() {
        return resortCode;
    }

    /**
     * Sets the value of the resortCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setResortCode(String value) {
        this.resortCode = value;
    }

    /**
     * Gets the value of the currency property.
     * 
     * @return possible object is {@link Currency }
     * 
     */
    public Currency getCurrency() {
        return currency;
    }

    /**
     * Sets the value of the currency property.
     * 
     * @param value
     *            allowed object is {@link Currency }
     * 
     */
    public void setCurrency(Currency value) {
        this.currency = value;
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
        return fee;
    }

}
