/*
 * Request naming one inventory slot by check-in date, resort code and unit size. All three fields
 * are reference types that stay null until set.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;
import java.util.Calendar;

public class ConfirmGetawayInventoryRequestTO extends AbstractRequestTO implements Serializable {
	

	private static final long serialVersionUID = -4873304874982995353L;

	
	private Calendar checkInDate;
	private String resortCode;
	/**
	 * Because this is an Integer, reading it into an int while it is unset throws
	 * NullPointerException through unboxing.
	 */
	private Integer unitSize;

	public Calendar getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(Calendar checkInDate) {
		this.checkInDate = checkInDate;
	}

	public String getResortCode() {
		return resortCode;
	}

	public void setResortCode(String resortCode) {
		this.resortCode = resortCode;
	}

	public Integer getUnitSize() {
		return unitSize;
	}

	public void setUnitSize(Integer unitSize) {
		this.unitSize = unitSize;
	}
}
