/*
 * Rating summary for a resort's units. It holds a rating range from csiRateFrom to csiRateTo, a
 * list of Catatory entries, the number of responses and a resort description, on top of the
 * AbstractResponseTO fields.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.List;

public class UnitsMemberRatingResponseTo extends AbstractResponseTO implements Serializable{
 
	private static final long serialVersionUID = 79388560162041338L;
	
	/**
	 * Primitive floats, so an unset range reads as 0.0 rather than null.
	 */
	private float csiRateFrom;
	private float csiRateTo;
	private List<Catatory> catatory;
	/**
	 * A primitive int that defaults to 0. The catatory list has no default and stays null until
	 * set.
	 */
	private int numberOfResponses;
	private String resortDescription;

	public float getCsiRateFrom() {
		return csiRateFrom;
	}

	public void setCsiRateFrom(float csiRateFrom) {
		this.csiRateFrom = csiRateFrom;
	}

	public float getCsiRateTo() {
		return csiRateTo;
	}

	public void setCsiRateTo(float csiRateTo) {
		this.csiRateTo = csiRateTo;
	}

	public List<Catatory> getCatatory() {
		return catatory;
	}

	public void setCatatory(List<Catatory> catatory) {
		this.catatory = catatory;
	}

	public int getNumberOfResponses() {
		return numberOfResponses;
	}

	public void setNumberOfResponses(int numberOfResponses) {
		this.numberOfResponses = numberOfResponses;
	}

	public String getResortDescription() {
		return resortDescription;
	}

	public void setResortDescription(String resortDescription) {
		this.resortDescription = resortDescription;
	}
	
	
}
