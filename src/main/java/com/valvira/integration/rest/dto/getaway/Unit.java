/*
 * Describes one unit offer: size, kitchen type, sleep capacity, priority viewing, discount,
 * prices, promotions and a cacheKey. The cacheKey matches HoldUnitRequestTO's field by name and
 * type. prices and promotions start as empty lists and matchedUnit starts as true, so a new Unit
 * counts as matched until set otherwise.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.Discount;
import com.valvira.integration.rest.dto.common.Price;
import com.valvira.integration.rest.dto.common.Promotion;
import com.valvira.integration.rest.dto.common.SleepCapacity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Unit implements Serializable {
	private Integer unitSize;
	private String kitchenType;
	private String cacheKey;
	private SleepCapacity sleepCapacity;
	private Boolean priorityViewing;
	private Discount discount;
    /**
     * An initial capacity of 0 keeps an unused list small; setPrices can still replace it, even
     * with null.
     */
    private List<Price> prices = new ArrayList<Price>(0);
    private List<Promotion> promotions = new ArrayList<Promotion>(0);
	/**
	 * Boxed, so setMatchedUnit(null) is allowed, and getMatchedUnit then returns null.
	 */
	private Boolean matchedUnit;

    /**
     * Sets matchedUnit to true; every other field keeps its field initializer or Java default.
     */
    public Unit() {
		matchedUnit = true;
	}

	public Boolean getMatchedUnit() {
		return matchedUnit;
	}

	public void setMatchedUnit(Boolean matchedUnit) {
		this.matchedUnit = matchedUnit;
	}

	public SleepCapacity getSleepCapacity() {
		return this.sleepCapacity;
	}

	public void setSleepCapacity(SleepCapacity sleepCapacity) {
		this.sleepCapacity = sleepCapacity;
	}

    public Boolean getPriorityViewing() {
        return this.priorityViewing;
    }
    
    public void setPriorityViewing(Boolean priorityViewing) {
        this.priorityViewing = priorityViewing;
    }
    
    public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}

	public Integer getUnitSize() {
		return unitSize;
	}

	public void setUnitSize(Integer value) {
		this.unitSize = value;
	}

	public String getKitchenType() {
		return kitchenType;
	}

	public void setKitchenType(String value) {
		this.kitchenType = value;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String value) {
		this.cacheKey = value;
	}

	public List<Price> getPrices() {
		return prices;
	}

	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
	
}
