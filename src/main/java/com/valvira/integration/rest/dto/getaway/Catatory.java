/*
 * Pairs a category description with a numeric rating; the rating is a primitive float, so an unset
 * value reads as 0 and cannot be told apart from a real zero rating.
 */
package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

public class Catatory implements Serializable{

	private static final long serialVersionUID = 4531579725361344900L;
	
	private String csiCategoryDescription;
    private float csiCategoryRating;

	public String getCsiCategoryDescription() {
		return csiCategoryDescription;
	}
	public void setCsiCategoryDescription(String csiCategoryDescription) {
		this.csiCategoryDescription = csiCategoryDescription;
	}
	public float getCsiCategoryRating() {
		return csiCategoryRating;
	}
	public void setCsiCategoryRating(float csiCategoryRating) {
		this.csiCategoryRating = csiCategoryRating;
	}
    

}
