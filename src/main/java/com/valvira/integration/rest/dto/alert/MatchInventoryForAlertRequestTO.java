/*
 * Request describing one piece of inventory by type, resort code, check-in date and unit size.
 * These match the criteria that Alert holds as resort code and unit size lists and a check-in
 * window. Each field is null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;
import java.util.Calendar;

public class MatchInventoryForAlertRequestTO extends AbstractRequestTO implements Serializable {

	private static final long serialVersionUID = 1047945467411367182L;

	/**
	 * This is a free-form string, and this class defines no set of allowed values.
	 */
	private String inventoryType;
	private String resortCode;
	private Calendar checkInDate;
	/**
	 * As an Integer it can be null, and unboxing it to an int while unset throws
	 * NullPointerException.
	 */
	private Integer unitSize;

	public String getInventoryType() {
		return inventoryType;
	}

	public void setInventoryType(String inventoryType) {
		this.inventoryType = inventoryType;
	}

	public String getResortCode() {
		return resortCode;
	}

	public void setResortCode(String resortCode) {
		this.resortCode = resortCode;
	}

	public Calendar getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(Calendar checkInDate) {
		this.checkInDate = checkInDate;
	}

	public Integer getUnitSize() {
		return unitSize;
	}

	public void setUnitSize(Integer unitSize) {
		this.unitSize = unitSize;
	}
}
