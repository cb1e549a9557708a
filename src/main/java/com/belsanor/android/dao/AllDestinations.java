/*
 * Serializable holder for one destination: its area code, destination id and resort count, read
 * and written only through plain getters and setters.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

public class AllDestinations implements Serializable {

	/**
	 * Pinning the version id lets serialized copies load again after compatible edits.
	 */
	private static final long serialVersionUID = -2796057273231844699L;
	private String areaCode;
	private String destinationId;
	private int resortCount;
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getDestinationId() {
		return destinationId;
	}
	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}
	public int getResortCount() {
		return resortCount;
	}
	public void setResortCount(int resortCount) {
		this.resortCount = resortCount;
	}
}
