package com.belsanor.android.dao;

/**
 * An area of the resort directory; id is its row id in the local area table.
 */
public class Area {

	private int id;

	private String name;

	private String areaCode;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
}
