package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * Tier information
 *
 */
public class Tier implements Serializable {

	/**
	 * A tier identified by its code. The icon is held as a String and is not interpreted here.
	 * Both fields stay null until set.
	 */
	protected String code;
	protected String icon;
	
	
	/**
	 * Gets the value of the code property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the value of the code property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCode(String value) {
		this.code = value;
	}

	/**
	 * Gets the value of the icon property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * Sets the value of the icon property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setIcon(String value) {
		this.icon = value;
	}
}
