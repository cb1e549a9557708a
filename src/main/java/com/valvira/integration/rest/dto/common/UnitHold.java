package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A held unit with its cache key, size, kitchen type and sleep capacity, plus lists of unit
 * details, advisements and products to renew.
 */
public class UnitHold implements Serializable {

    protected String cacheKey;
    /**
     * Integer, so a missing size stays null rather than reading as 0.
     */
    protected Integer unitSize;
    protected String kitchenType;
    protected SleepCapacity sleepCapacity;
    protected List<UnitDetail> unitDetails;
    protected List<Advisement> advisements;
	protected List<ProductToRenew> productsToRenew;

    /**
     * Gets the value of the cacheKey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Sets the value of the cacheKey property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCacheKey(String value) {
        this.cacheKey = value;
    }

    /**
     * Gets the value of the unitSize property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getUnitSize() {
        return unitSize;
    }

    /**
     * Sets the value of the unitSize property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setUnitSize(Integer value) {
        this.unitSize = value;
    }

    /**
     * Gets the value of the kitchenType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getKitchenType() {
        return kitchenType;
    }

    /**
     * Sets the value of the kitchenType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setKitchenType(String value) {
        this.kitchenType = value;
    }

    /**
     * Gets the value of the sleepCapacity property.
     * 
     * @return possible object is {@link SleepCapacity }
     * 
     */
    public SleepCapacity getSleepCapacity() {
        return sleepCapacity;
    }

    /**
     * Sets the value of the sleepCapacity property.
     * 
     * @param value
     *            allowed object is {@link SleepCapacity }
     * 
     */
    public void setSleepCapacity(SleepCapacity value) {
        this.sleepCapacity = value;
    }

    /**
     * Gets the value of the unitDetails property.
     * 
     * @return possible object is {@link UnitDetail }
     */
    public List<UnitDetail> getUnitDetails() {
        // Created on first access, so this getter never returns null. There is no setter, so
        // callers fill the list by adding to the returned reference.
        if (unitDetails == null) {
            unitDetails = new ArrayList<UnitDetail>();
        }
        return this.unitDetails;
    }

    /**
     * Gets the value of the advisements property.
     * 
     * @return possible object is {@link Advisement }
     */
    public List<Advisement> getAdvisements() {
        // Created lazily in the same way. The stored list is returned, so changes to it change
        // this hold.
        if (advisements == null) {
            advisements = new ArrayList<Advisement>();
        }
        return this.advisements;
    }

	/**
	 * Gets the value of the productsToRenew property.
	 * 
	 * @return possible object is {@link ProductToRenew }
	 */
	public List<ProductToRenew> getProductsToRenew() {
		// Also created lazily. An empty list means no products to renew were supplied.
		if (productsToRenew == null) {
			productsToRenew = new ArrayList<ProductToRenew>();
		}
		return this.productsToRenew;
	}
}
