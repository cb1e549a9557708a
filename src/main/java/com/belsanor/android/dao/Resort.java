/*
 * Holds one resort row as text fields, each with a getter and a setter. Nothing is parsed or
 * checked here, so any value, coordinates included, may be null when it was never set. GpsResort
 * extends it without adding fields, so both share this one set of values.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

/**
 * One resort row of the resort directory (by area, keyword or GPS). Coordinates and distance stay
 * as the text the server sent; keyword pages also carry the page totals.
 */
public class Resort implements Serializable {

	/**
	 * Part of the serialized form: changing it makes earlier serialized Resort objects, and those
	 * of its subclasses, fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4520379415162381146L;

	private String areaCode;

	private String city;

	private String regionCode;

	private String resortName;

	private String resortCode;

	private String distanceInMiles;

	private String tier;

	private String thumbnailUrl;

	/**
	 * Latitude and longitude are text, so turning them into a map position needs
	 * Double.parseDouble, which throws on null or non-numeric text.
	 */
	private String latitude;

	private String longitude;

	private String totalResorts;

	/**
	 * Text, so a caller must parse it, for example "3" to the int 3, before comparing it with a
	 * page number.
	 */
	private String totalNumberOfPages;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getResortName() {
		return resortName;
	}

	public void setResortName(String resortName) {
		this.resortName = resortName;
	}

	public String getResortCode() {
		return resortCode;
	}

	public void setResortCode(String resortCode) {
		this.resortCode = resortCode;
	}

	public String getDistanceInMiles() {
		return distanceInMiles;
	}

	public void setDistanceInMiles(String distanceInMiles) {
		this.distanceInMiles = distanceInMiles;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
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

	public void setTotalResorts(String totalResorts) {
		this.totalResorts = totalResorts;
	}

	public String getTotalNumberOfPages() {
		return totalNumberOfPages;
	}

	public void setTotalNumberOfPages(String totalNumberOfPages) {
		this.totalNumberOfPages = totalNumberOfPages;
	}
}
