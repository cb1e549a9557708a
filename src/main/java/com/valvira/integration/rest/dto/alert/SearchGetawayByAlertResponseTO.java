/*
 * Response that returns check-in dates, resort codes and unit sizes as three separate lists.
 * Nothing in this class ties an index in one list to the same index in another, and each list is
 * null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.util.Calendar;
import java.util.List;

public class SearchGetawayByAlertResponseTO extends AbstractResponseTO {
	
	private static final long serialVersionUID = 6395678065762621584L;
	
	/**
	 * The getter returns the stored list and its Calendar entries without copying, so changes made
	 * by callers show up in this response.
	 */
	private List<Calendar> checkInDates;
	private List<String> resortCodes;
	private List<Integer> unitSizes;

	public List<Calendar> getCheckInDates() {
		return checkInDates;
	}
	public void setCheckInDates(List<Calendar> checkInDates) {
		this.checkInDates = checkInDates;
	}
	public List<String> getResortCodes() {
		return resortCodes;
	}
	public void setResortCodes(List<String> resortCodes) {
		this.resortCodes = resortCodes;
	}
	public List<Integer> getUnitSizes() {
		return unitSizes;
	}
	public void setUnitSizes(List<Integer> unitSizes) {
		this.unitSizes = unitSizes;
	}
}
