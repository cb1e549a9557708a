/*
 * Request body asking for resort codes for a list of Area values. The list is kept as given, not
 * copied.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.getaway.Area;

import java.io.Serializable;
import java.util.List;

public class GetResortCodesByAS400AreaRequestTO extends AbstractRequestTO implements Serializable {

	protected List<Area> areas;

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}
}
