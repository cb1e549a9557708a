/*
 * Describes one deal: a header, details text and a starting price, together with the resort codes,
 * area codes and destinations it applies to. The lists stay null until set. Each getter returns
 * the stored list itself, so changes made through it show in the deal.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Deal implements Serializable {

    protected List<String> resortCodes;
    protected List<String> areaCodes;
    protected List<String> destinations;
    protected String header;
    protected String details;
    /**
     * BigDecimal keeps the starting price exact. The field stays null when no price was set, so
     * callers must check before doing arithmetic.
     */
    protected BigDecimal fromPrice;

    public List<String> getResortCodes() {
        return resortCodes;
    }

    public void setResortCodes(List<String> value) {
        this.resortCodes = value;
    }

    public List<String> getAreaCodes() {
        return areaCodes;
    }

    public void setAreaCodes(List<String> value) {
        this.areaCodes = value;
    }

    public List<String> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<String> value) {
        this.destinations = value;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String value) {
        this.header = value;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String value) {
        this.details = value;
    }

    public BigDecimal getFromPrice() {
        return fromPrice;
    }

    public void setFromPrice(BigDecimal value) {
        this.fromPrice = value;
    }
}
