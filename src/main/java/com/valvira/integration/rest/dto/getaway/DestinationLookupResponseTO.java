package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Destination lookup response
 *
 */
public class DestinationLookupResponseTO extends AbstractResponseTO implements Serializable {

    /**
     * Resorts, areas and destinations are each created as an empty list on first access. The
     * getters therefore never return null, and the lists they return are the stored ones.
     */
    protected List<Resort> resorts;
    protected List<Area> areas;
    protected List<Destination> destinations;

    /**
     * Gets the value of the resorts property.
     * 
     * @return possible object is {@link Resort }
     */
    public List<Resort> getResorts() {
        if (resorts == null) {
            resorts = new ArrayList<Resort>();
        }
        return this.resorts;
    }

    /**
     * Gets the value of the areas property.
     * 
     * @return possible object is {@link Area }
     */
    public List<Area> getAreas() {
        if (areas == null) {
            areas = new ArrayList<Area>();
        }
        return this.areas;
    }

    /**
     * Gets the value of the destinations property.
     * 
     * @return possible object is {@link Destination }
     */
    public List<Destination> getDestinations() {
        if (destinations == null) {
            destinations = new ArrayList<Destination>();
        }
        return this.destinations;
    }
}
