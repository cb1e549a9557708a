/*
 * A Place with a code, city, state, country, tier and thumbnail URL, and getType overridden to
 * return the constant 1. The state and country fields have setters but no getters, so they cannot
 * be read back through this class. The other fields have both.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.Country;

import java.io.Serializable;

/**
 * A resort, listed with the destinations; getType() is 1.
 */
public class Resort extends Place implements Serializable {

	protected String code;
	protected String city;
	protected String state;
	protected Country country;
	protected String tier;
	protected String thumbnailImageUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}

	/**
	 * The value is fixed at 1 whatever the fields hold, so callers that branch on getType can pick
	 * out resorts without an instanceof check.
	 */
	@Override
	public int getType() {
		return 1;
	}
}
