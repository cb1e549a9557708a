/*
 * Describes a deal offered for lists of resort codes, area codes and destinations, with header and
 * detail text, an image, a date range kept as plain strings and a list of from-prices. The two
 * derived price getters read that list by position rather than by currency code.
 */
package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Deal implements Serializable {

    protected List<String> resortCodes;
    protected List<String> areaCodes;
    protected List<String> destinations;
    protected String header;
    protected String details;
    protected List<FromPrice> prices;
    protected String fromDate;
    protected String toDate;
    private String image;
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

    public List<FromPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<FromPrice> value) {
        this.prices = value;
    }

    /**
     * Reads the first entry of prices; with no check before get(0), a null list throws
     * NullPointerException and an empty one throws IndexOutOfBoundsException.
     */
    public BigDecimal getFromPrice() {
        return prices.get(0).getFromPrice();
    }

    /**
     * Returns the second price only when there are at least two: size 2 gives prices.get(1), size
     * 1 gives null; a null list still throws.
     */
    public BigDecimal getFromPriceLocal() {
        return prices.size() > 1 ? prices.get(1).getFromPrice() : null;
    }

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
