/*
 * Request that adds a single marketing locale string to the base request fields, passed through
 * unchanged by its accessors.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class GetDealsRequestTO extends AbstractRequestTO implements Serializable {
    protected String marketingLocale;

    public String getMarketingLocale() {
        return marketingLocale;
    }

    public void setMarketingLocale(String value) {
        this.marketingLocale = value;
    }
}
