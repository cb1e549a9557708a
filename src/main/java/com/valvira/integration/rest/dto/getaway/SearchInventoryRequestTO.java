/*
 * A search request narrowed to one check-in date. It adds surrounding resort codes to the resort,
 * area, destination and unit-size lists inherited from SearchRequestTO.
 */
package com.valvira.integration.rest.dto.getaway;

import java.util.Calendar;
import java.util.List;

public class SearchInventoryRequestTO extends SearchRequestTO {
	private static final long serialVersionUID = -3750638646830263404L;
	private Calendar checkInDate;
	private List<String> surroundingResortCodes;

	/**
	 * Unlike the inherited list getters, this returns null until it is set.
	 */
	public List<String> getSurroundingResortCodes() {
		return this.surroundingResortCodes;
	}

	public void setSurroundingResortCodes(List<String> surroundingResortCodes) {
		this.surroundingResortCodes = surroundingResortCodes;
	}

	public Calendar getCheckInDate() {
		return this.checkInDate;
	}

	public void setCheckInDate(Calendar checkInDate) {
		this.checkInDate = checkInDate;
	}
}
