package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

/**
 * Destination lookup request
 *
 */
public class DestinationLookupRequestTO extends AbstractRequestTO implements Serializable {

    /**
     * The text to look up, sent as given. No trimming or case change happens here.
     */
    protected String searchString;

    /**
     * Gets the value of the searchString property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSearchString() {
        return searchString;
    }

    /**
     * Sets the value of the searchString property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSearchString(String value) {
        this.searchString = value;
    }
}
