/*
 * Holds the popup data for one marker, stored in the map fragment's marker-id table. It is filled
 * when markers are added and read on each tap.
 */
package com.belsanor.map;

import java.io.Serializable;

public class MarkerParseParams implements Serializable{

	private static final long serialVersionUID = -473671149053311207L;
	private String imaUrl;
	/**
	 * Resort code, shown in the popup and passed on as "resortCode".
	 */
	private String titileCode;
	private String code;
	private String resortName;
	private String location;
	/**
	 * These Boolean fields stay null unless set, and they are set only in favorites mode.
	 */
	private Boolean isTierShow;
	private String tier;
	private Boolean isIconAllInclusive;
	private Boolean isGolfInclude;
	/**
	 * Selection state, changed by the popup checkbox.
	 */
	private Boolean isChecked;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitileCode() {
		return titileCode;
	}
	public void setTitileCode(String titileCode) {
		this.titileCode = titileCode;
	}
	public String getImaUrl() {
		return imaUrl;
	}
	public void setImaUrl(String imaUrl) {
		this.imaUrl = imaUrl;
	}
	public String getResortName() {
		return resortName;
	}
	public void setResortName(String resortName) {
		this.resortName = resortName;
	}
	public Boolean getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public Boolean getIsIconAllInclusive() {
		return isIconAllInclusive;
	}
	public void setIsIconAllInclusive(Boolean isIconAllInclusive) {
		this.isIconAllInclusive = isIconAllInclusive;
	}
	public Boolean getIsGolfInclude() {
		return isGolfInclude;
	}
	public void setIsGolfInclude(Boolean isGolfInclude) {
		this.isGolfInclude = isGolfInclude;
	}
	public String getTier() {
		return tier;
	}
	public void setTier(String tier) {
		this.tier = tier;
	}
	public Boolean getIsTierShow() {
		return isTierShow;
	}
	public void setIsTierShow(Boolean isTierShow) {
		this.isTierShow = isTierShow;
	}
	/**
	 * Returns the serialization constant declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
