/*
 * ActiveAndroid model storing one resort per row of TableAllResorts; each public field is a column
 * named after it.
 */
package com.belsanor.android.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TableAllResorts")
public class TableAllResorts extends Model {

	@Column(name = "areaCode")
	public String areaCode;
	@Column(name = "city")
	public String city;
	/**
	 * Distance and coordinates are stored as text, so callers parse them before doing arithmetic
	 * or comparisons.
	 */
	@Column(name = "distanceInMiles")
	public String distanceInMiles;
	@Column(name = "latitude")
	public String latitude;
	@Column(name = "longitude")
	public String longitude;
	@Column(name = "regionCode")
	public String regionCode;
	@Column(name = "resortCode")
	public String resortCode;
	@Column(name = "resortName")
	public String resortName;
	@Column(name = "thumbnailUrl")
	public String thumbnailUrl;
	@Column(name = "tier")
	public String tier;
	@Column(name = "videoAvailable")
	public boolean videoAvailable;
}
