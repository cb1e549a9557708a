package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * Sleeping capacity split into public and private counts.
 */
public class SleepCapacity implements Serializable {

	/**
	 * Integer rather than int, so null means the count was not supplied, which is distinct from a
	 * count of zero.
	 */
	protected Integer publicSleepCapacity;
	protected Integer privateSleepCapacity;
	
	/**
	 * Gets the value of the publicSleepCapacity property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
	public Integer getPublicSleepCapacity() {
		return publicSleepCapacity;
	}
	/**
	 * Sets the value of the publicSleepCapacity property.
	 * 
	 * @param publicSleepCapacity
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setPublicSleepCapacity(Integer publicSleepCapacity) {
		this.publicSleepCapacity = publicSleepCapacity;
	}
	/**
	 * Gets the value of the privateSleepCapacity property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
	public Integer getPrivateSleepCapacity() {
		return privateSleepCapacity;
	}
	/**
	 * Sets the value of the privateSleepCapacity property.
	 * 
	 * @param privateSleepCapacity
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setPrivateSleepCapacity(Integer privateSleepCapacity) {
		this.privateSleepCapacity = privateSleepCapacity;
	}
	
	
}
