package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class SavedCreditCard implements Serializable {
 
    /**
     * Primitive, so an id that was never set reads as 0.
     */
    protected long id;
    /**
     * Kept as a String, so leading zeros in the value are preserved.
     */
    protected String cvv2;
    
    /**
     * Gets the value of the id property.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * CVV2 Gets the value of the cvv2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getCvv2() {
        return cvv2;
    }

    /**
     * CVV2 Sets the value of the cvv2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setCvv2(String value) {
        this.cvv2 = value;
    }

}
