package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class CancelCheckoutRequestTO extends AbstractRequestTO implements Serializable {

    /**
     * Fixed serial version. Changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1373443592139388311L;
    /**
     * Identifies the checkout process to cancel.
     */
    protected String checkoutProcessId;

    /**
     * Gets the value of the checkoutProcessId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCheckoutProcessId() {
        return checkoutProcessId;
    }

    /**
     * Sets the value of the checkoutProcessId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCheckoutProcessId(String value) {
        this.checkoutProcessId = value;
    }
}
