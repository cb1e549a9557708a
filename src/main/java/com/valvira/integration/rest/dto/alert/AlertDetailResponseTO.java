package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Carries the same fields as Alert inside an AbstractResponseTO subclass, so a single alert's
 * details go back with whatever that base type adds.
 */
public class AlertDetailResponseTO extends AbstractResponseTO implements Serializable {
	
	private static final long serialVersionUID = -1040361193378313L;
	
	private Long id;
	private String name;
	private List<String> resortCodes;
	private List<Integer> unitSizes;
	private Calendar earliestCheckInDate;
	private Calendar latestCheckInDate;
	private String status;

	/**
	 * On the first call with a null field this creates an empty list and stores it, so later calls
	 * return that same list and anything the caller adds stays in this object.
	 */
	public List<Integer> getUnitSizes() {
		if (unitSizes == null) {
			unitSizes = new ArrayList<Integer>();
		}
		return unitSizes;
	}

	public void setUnitSizes(List<Integer> unitSizes) {
		this.unitSizes = unitSizes;
	}

	/**
	 * Uses the same lazy creation as getUnitSizes; passing null to setResortCodes makes the next
	 * call create a fresh empty list.
	 */
	public List<String> getResortCodes() {
		if (resortCodes == null) {
			resortCodes = new ArrayList<String>();
		}
		return resortCodes;
	}

	public void setResortCodes(List<String> resortCodes) {
		this.resortCodes = resortCodes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getEarliestCheckInDate() {
		return earliestCheckInDate;
	}

	public void setEarliestCheckInDate(Calendar earliestCheckInDate) {
		this.earliestCheckInDate = earliestCheckInDate;
	}

	public Calendar getLatestCheckInDate() {
		return latestCheckInDate;
	}

	public void setLatestCheckInDate(Calendar latestCheckInDate) {
		this.latestCheckInDate = latestCheckInDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
