/*
 * A titled list of Detail entries. There are only getters, so its values are filled outside this
 * class.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.List;

public class Advisement implements Serializable {

	protected String title;
	protected List<Detail> items;

	public String getTitle() {
		return title;
	}

	public List<Detail> getItems() {
		return items;
	}
}
