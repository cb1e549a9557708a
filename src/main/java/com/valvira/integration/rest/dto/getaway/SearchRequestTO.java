/*
 * Base search request holding resort codes, area codes, destinations and unit sizes. Each getter
 * creates and stores an empty ArrayList when its field is null. Callers therefore fill the request
 * by adding to the returned lists; only unitSizes has a setter.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchRequestTO extends AbstractRequestTO implements Serializable
{
	
	private List<String> resortCodes;
	private List<String> areaCodes;
	private List<Destination> destinations;
	private List<Integer> unitSizes;
	public List<String> getResortCodes()
    {
        if (resortCodes == null) {
            resortCodes = new ArrayList<>();
        }
		return resortCodes;
	}

	public List<String> getAreaCodes() {
		if (areaCodes == null) {
			areaCodes = new ArrayList<>();
		}
		return areaCodes;
	}

    public List<Destination> getDestinations() {
        if (destinations == null) {
            destinations = new ArrayList<>();
        }
		return destinations;
	}

	public List<Integer> getUnitSizes() {
        if (unitSizes == null) {
            unitSizes = new ArrayList<>();
        }
		return unitSizes;
	}

	/**
	 * A null passed here is replaced by a new empty list on the next getUnitSizes call.
	 */
	public void setUnitSizes(List<Integer> unitSizes) {
		this.unitSizes = unitSizes;
	}
}
