/*
 * One tax line with a BigDecimal amount and a type string. The type can be written but not read
 * back here.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

public class CheckoutTax implements Serializable {

	protected BigDecimal amount;
	protected String type;

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setType(String type) {
		this.type = type;
	}
}
