package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * TermsAndConditions details
 */
public class TermsAndConditions implements Serializable {

	/**
	 * One terms entry, identified by a category and carrying a header and detail text. All three
	 * are plain strings and stay null until set.
	 */
	protected String category;
	protected String header;
	protected String detail;
	
    
	/**
	 * Gets the value of the category property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Sets the value of the category property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCategory(String value) {
		this.category = value;
	}

	/**
	 * Gets the value of the header property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getHeader() {
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setHeader(String value) {
		this.header = value;
	}

	/**
	 * Gets the value of the detail property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Sets the value of the detail property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDetail(String value) {
		this.detail = value;
	}
}
