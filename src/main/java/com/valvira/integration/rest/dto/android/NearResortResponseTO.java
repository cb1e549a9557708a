/*
 * Extends the resort directory response with GPS-located resorts. Each field has a plain getter
 * and setter, and no conversion or checking happens here.
 */
package com.valvira.integration.rest.dto.android;

import com.belsanor.android.dao.GpsResort;
import com.valvira.integration.rest.ResortDirectoryResponseTO;

import java.io.Serializable;
import java.util.List;

/**
 * The resorts near a position, and the position searched.
 */
public class NearResortResponseTO extends ResortDirectoryResponseTO implements Serializable {

	protected List<GpsResort> listGps;
	/**
	 * Coordinates are kept as strings, so the code that reads them has to parse them into numbers.
	 */
	protected String latitude;
	protected String longitude;

	public List<GpsResort> getListGps() {
		return listGps;
	}

	public void setListGps(List<GpsResort> listGps) {
		this.listGps = listGps;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
