/*
 * A named place entry with a resort count and a selection flag.
 */
package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

public class Place implements Serializable {
	protected String name;
	protected Integer numberOfResorts;
	protected boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Integer getNumberOfResorts() {
		return numberOfResorts;
	}

	public void setNumberOfResorts(Integer numberOfResorts) {
		this.numberOfResorts = numberOfResorts;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Always returns 0, and getDisplayName simply returns name; both are non-final, so a subclass
	 * may override them.
	 */
	public int getType()
	{
		return 0;
	}

	public String getDisplayName()
	{
		return getName();
	}
}
