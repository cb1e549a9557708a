package com.belsanor.android.dao;

/**
 * Links an area row to its region row in the local resort directory tables.
 */
public class Mapping {

	private long areaId;

	private long regionId;

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	public long getRegionId() {
		return regionId;
	}

	public void setRegionId(long regionId) {
		this.regionId = regionId;
	}
}
