package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

/**
 * A destination (area of interest) that holds resorts; resortCodes is a comma-separated list.
 * getType() stays 0.
 */
public class Destination extends Place implements Serializable {

	protected String id;
	protected String aoiId;
	protected String displayName;
	protected String resortCodes;

	public String getId() {
		return id;
	}

	public void setAoiId(String aoiId) {
		this.aoiId = aoiId;
	}

	public String getResortCodes() {
		return resortCodes;
	}

	public void setResortCodes(String resortCodes) {
		this.resortCodes = resortCodes;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
}
