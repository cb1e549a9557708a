/*
 * Carries a single cacheKey string in addition to whatever fields AbstractRequestTO holds.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class HoldUnitRequestTO extends AbstractRequestTO implements Serializable {

    protected String cacheKey;

    public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String value) {
		this.cacheKey = value;
	}

}
