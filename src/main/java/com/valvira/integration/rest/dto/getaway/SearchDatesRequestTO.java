package com.valvira.integration.rest.dto.getaway;

import com.belsanor.android.util.OmnitureUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Asks for the check-in dates between fromDate and toDate.
 */
public class SearchDatesRequestTO extends SearchRequestTO implements Serializable {

	protected Calendar fromDate;
	protected Calendar toDate;

	public Calendar getFromDate() {
		return fromDate;
	}

	public void setFromDate(Calendar fromDate) {
		this.fromDate = fromDate;
	}

	public Calendar getToDate() {
		return toDate;
	}

	public void setToDate(Calendar toDate) {
		this.toDate = toDate;
	}

	/**
	 * The number of days from fromDate to toDate, both counted, e.g. "3" for Mar 1 to Mar 3.
	 */
	public String calcSearchWindow() {
		return OmnitureUtils.calcDateWindow(fromDate, toDate);
	}
}
