/*
 * Holds one attraction as four text fields, each set on its own; the distance is text, not a
 * number.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

/**
 * An attraction near a resort.
 */
public class Attraction implements Serializable {

	/**
	 * Fixed so that objects serialized before a compatible field change still deserialize.
	 */
	private static final long serialVersionUID = 8127046203342817905L;

	private String code;

	private String description;

	private String distanceInMiles;

	private String name;

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistanceInMiles(String distanceInMiles) {
		this.distanceInMiles = distanceInMiles;
	}

	public void setName(String name) {
		this.name = name;
	}
}
