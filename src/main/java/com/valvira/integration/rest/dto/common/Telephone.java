package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * Phone Number
 * 
 * 
 */
@SuppressWarnings("serial")
public class Telephone implements Serializable {

    /**
     * Free-form type text. It is not used by getPhoneNumber.
     */
    protected String type;
    protected String cityCode;
    protected String countryCode;
    protected String number;

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the cityCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * Sets the value of the cityCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCityCode(String value) {
        this.cityCode = value;
    }

    /**
     * Gets the value of the countryCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets the value of the countryCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCountryCode(String value) {
        this.countryCode = value;
    }

    /**
     * Gets the value of the number property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Joins country code, city code and number with hyphens. For example, "1", "305" and "5551234"
     * give "1-305-5551234". A null part is written as the text "null", and the type is left out.
     */
    public String getPhoneNumber() {
        return getCountryCode() + "-" + getCityCode() + "-" + getNumber();
    }

}
