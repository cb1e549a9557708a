/*
 * Holds one map marker's values as a plain serializable bean: setters fill it and getters read it
 * back, with nothing checked or derived on the way.
 */
package com.belsanor.android;

import java.io.Serializable;

/**
 * One place to mark on a map: its name, city and position.
 */
public class MapParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String city;
	/**
	 * A boxed Double, so a position that was never set reads back as null rather than zero.
	 */
	private Double latitude;
	private Double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
