package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The Class Price.
 */
public class Price implements Serializable {
	
	/** The product code. */
	protected String productCode;
	
	/** The price. */
	protected BigDecimal price;
	
	/**
	 * Gets the product code.
	 * 
	 * @return the product code
	 */
	public String getProductCode() {
		return productCode;
	}
	
	/**
	 * Sets the product code.
	 * 
	 * @param value
	 *            the new product code
	 */
	public void setProductCode(String value) {
		this.productCode = value;
	}
	
	/**
	 * Gets the price.
	 * 
	 * @return the price
	 */
	public BigDecimal getPrice() {
		// Amount for the product code. It is a BigDecimal that is null when unset, not zero, so
		// callers check before adding.
		return price;
	}
	
	/**
	 * Sets the price.
	 * 
	 * @param value
	 *            the new price
	 */
	public void setPrice(BigDecimal value) {
		this.price = value;
	}


}
