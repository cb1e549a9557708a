/*
 * A read-only response for one inventory search. It holds the per-resort Inventory entries, the
 * ResortData list, a currency code, a BigDecimal priceFrom and the check-in and check-out
 * Calendars. Every getter returns the stored reference. A caller that edits a returned list or
 * Calendar therefore changes this response too.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Inventory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * The inventory of one check-in date: the units by resort, the resorts themselves and the lowest
 * price.
 */
public class SearchInventoryResponseTO extends AbstractResponseTO implements Serializable {

	protected List<Inventory> inventories;
	protected List<ResortData> resorts;
	protected String currencyCode;
	protected BigDecimal priceFrom;
	protected Calendar checkInDate;
	protected Calendar checkOutDate;

	public List<Inventory> getInventories() {
		return inventories;
	}

	public List<ResortData> getResorts() {
		return resorts;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public BigDecimal getPriceFrom() {
		return priceFrom;
	}

	public Calendar getCheckInDate() {
		return checkInDate;
	}

	public Calendar getCheckOutDate() {
		return checkOutDate;
	}
}
