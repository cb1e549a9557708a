package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

/**
 * A Place that adds a code. The code is a plain String and stays null until set.
 */
public class Area extends Place implements Serializable {

    protected String code;

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }
}
