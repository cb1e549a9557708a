/*
 * Holds one alert's search criteria as a serializable bean: resort codes, unit sizes and a
 * check-in date window, plus id, name and status. The two list getters create and keep an empty
 * ArrayList when the field is null, so callers can add to the returned list directly. The setters
 * store whatever is passed, including null, which the next get then replaces with a new empty
 * list.
 */
package com.valvira.integration.rest.dto.alert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Alert implements Serializable {

	private static final long serialVersionUID = -6320257515351565583L;

	
	

	private List<String> resortCodes;
	private List<Integer> unitSizes;
	private Long id;
	private String name;
	/**
	 * The earliest and latest dates form a window; this class does not enforce their order or
	 * require either to be set.
	 */
	private Calendar earliestCheckInDate;
	private Calendar latestCheckInDate;
	private String status;
	
	



	public List<Integer> getUnitSizes() {
		if (unitSizes == null) {
			unitSizes = new ArrayList<Integer>();
		}
		return unitSizes;
	}



	public void setUnitSizes(List<Integer> unitSizes) {
		this.unitSizes = unitSizes;
	}



	public List<String> getResortCodes() {
		if(resortCodes==null){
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
