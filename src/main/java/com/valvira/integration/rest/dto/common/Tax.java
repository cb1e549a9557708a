package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/*
 * This is to store tax information
 */
public class Tax implements Serializable {
    
	/**
	 * BigDecimal keeps the exact decimal amount, avoiding the binary rounding of values such as
	 * 0.1. Null when not supplied.
	 */
	protected BigDecimal taxAmount;
	protected String taxDescription;
	
	/**
	 * Gets the value of the taxAmount property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigDecimal }
	 *     
	 */
	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	/**
	 * Sets the value of the taxAmount property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigDecimal }
	 *     
	 */
	public void setTaxAmount(BigDecimal value) {
		this.taxAmount = value;
	}

	/**
	 * Gets the value of the taxDescription property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTaxDescription() {
		return taxDescription;
	}

	/**
	 * Sets the value of the taxDescription property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTaxDescription(String value) {
		this.taxDescription = value;
	}
}
