/*
 * One category of unit details, with a title, a description and a list of Detail items, all
 * read-only here. The items list is returned as stored and is null when unset.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.List;

public class UnitDetail implements Serializable {

	protected String category;
	protected String title;
	protected String description;
	protected List<Detail> items;

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<Detail> getItems() {
		return items;
	}
}
