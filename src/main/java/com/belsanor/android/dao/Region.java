package com.belsanor.android.dao;

import java.util.List;

/**
 * A region of the resort directory with its areas; id is its row id in the local region table.
 */
public class Region {

	private int id;

	private String name;

	private String regionCode;

	private List<Area> areaList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public List<Area> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<Area> areaList) {
		this.areaList = areaList;
	}
}
