/*
 * One fee with its amount, the tax on it and its type. The two BigDecimals are kept separate and
 * are not added together here.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

public class Fee implements Serializable {

	protected BigDecimal feeAmount;
	protected BigDecimal taxAmount;
	protected String feeType;

	public BigDecimal getFeeAmount() {
		return feeAmount;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public String getFeeType() {
		return feeType;
	}
}
