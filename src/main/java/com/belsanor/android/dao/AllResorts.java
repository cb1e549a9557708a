/*
 * Carries one resort of a list answer as read-only values. With no setters, the fields can only be
 * filled by reflection, and every value except the video flag stays as text.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

/**
 * One entry of the getAllResorts answer, filled by Gson; field names are the JSON keys.
 */
public class AllResorts implements Serializable {

	private static final long serialVersionUID = -6105526823019357470L;

	private String areaCode;

	private String city;

	/**
	 * Kept as text, so a missing key reads back as null and nothing here checks its format.
	 */
	private String distanceInMiles;

	private String latitude;

	private String longitude;

	private String regionCode;

	private String resortCode;

	private String resortName;

	private String thumbnailUrl;

	private String tier;

	/**
	 * A primitive, so a missing key leaves it false.
	 */
	private boolean videoAvailable;

	public String getAreaCode() {
		return areaCode;
	}

	public String getCity() {
		return city;
	}

	public String getDistanceInMiles() {
		return distanceInMiles;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getResortCode() {
		return resortCode;
	}

	public String getResortName() {
		return resortName;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getTier() {
		return tier;
	}

	public boolean isVideoAvailable() {
		return videoAvailable;
	}
}
