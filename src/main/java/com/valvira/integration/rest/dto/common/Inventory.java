package com.valvira.integration.rest.dto.common;

import com.valvira.integration.rest.dto.getaway.Unit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The units available at one resort, with the lowest price among them.
 */
public class Inventory implements Serializable {

	protected String resortCode;
	protected BigDecimal priceFrom;
	protected List<Unit> units;

	public String getResortCode() {
		return resortCode;
	}

	public BigDecimal getPriceFrom() {
		return priceFrom;
	}

	public List<Unit> getUnits() {
		return units;
	}
}
