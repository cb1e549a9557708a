/*
 * Holds one amenity as text fields filled through setters; no value is parsed or checked here.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

/**
 * A resort amenity. The nearby and onsite flags are kept as the text "true" or "false".
 */
public class Amentity implements Serializable {

	private static final long serialVersionUID = -1571029537282906411L;

	private String code;

	private String imageUrl;

	private String name;

	/**
	 * This is text, not a boolean, so reading it as a flag needs a string comparison such as
	 * "true".equals(getNearby()), which also treats null as false.
	 */
	private String nearby;

	/**
	 * Same text form as nearby.
	 */
	private String onsite;

	private String useRelativePath;

	public void setCode(String code) {
		this.code = code;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNearby() {
		return nearby;
	}

	public void setNearby(String nearby) {
		this.nearby = nearby;
	}

	public String getOnsite() {
		return onsite;
	}

	public void setOnsite(String onsite) {
		this.onsite = onsite;
	}

	public void setUseRelativePath(String useRelativePath) {
		this.useRelativePath = useRelativePath;
	}
}
