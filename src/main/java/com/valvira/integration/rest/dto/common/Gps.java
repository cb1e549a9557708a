/*
 * A serializable latitude and longitude pair, read through getters; this class itself has no
 * setters.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Gps implements Serializable {

	protected double latitude;
	protected double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
