/*
 * Response listing check-in dates, resort codes and unit sizes from a date search, split into
 * direct matches and surrounding ones. Lists are stored and returned as given and may be null. The
 * has methods wrap the null-and-empty test so callers need not repeat it.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class SearchDatesResponseTO extends AbstractResponseTO implements Serializable{
	private static final long serialVersionUID = -8417028825010814849L;
	private List<Calendar> surroundingCheckInDates;
	private List<String> surroundingResortCodes;
	private List<String> resortCodes;
	private List<Calendar> checkInDates;
	private List<Integer> unitSizes;

	public List<Calendar> getSurroundingCheckInDates() {
		return surroundingCheckInDates;
	}

	public void setSurroundingCheckInDates(List<Calendar> surroundingCheckInDates) {
		this.surroundingCheckInDates = surroundingCheckInDates;
	}

	public List<String> getSurroundingResortCodes() {
		return surroundingResortCodes;
	}

	public void setSurroundingResortCodes(List<String> surroundingResortCodes) {
		this.surroundingResortCodes = surroundingResortCodes;
	}

	public List<String> getResortCodes() {
		return resortCodes;
	}

	public void setResortCodes(List<String> resortCodes) {
		this.resortCodes = resortCodes;
	}

	public List<Calendar> getCheckInDates() {
		return checkInDates;
	}

	public void setCheckInDates(List<Calendar> checkInDates) {
		this.checkInDates = checkInDates;
	}
	
	public List<Integer> getUnitSizes() {
		return unitSizes;
	}

	public void setUnitSizes(List<Integer> unitSizes) {
		this.unitSizes = unitSizes;
	}

	/**
	 * True only for a non-null, non-empty list. A null list and an empty list both give false; a
	 * list with one date gives true.
	 */
	public boolean hasCheckInDates()
	{
		return (checkInDates != null && checkInDates.size() > 0);
	}
	
	public boolean hasSurroundingCheckInDates()
	{
		return (surroundingCheckInDates != null && surroundingCheckInDates.size() > 0);
	}

	/**
	 * Same test for resortCodes. There is no such helper for surroundingResortCodes or unitSizes.
	 */
	public boolean hasResortCodes() {
		return (resortCodes != null && resortCodes.size() > 0);
	}

}
