/*
 * Response data for a unit hold. Besides the AbstractResponseTO fields, it carries the currency
 * code, the resort and unit hold details, the Hold itself and a terms-and-conditions text. Each is
 * exposed through a plain getter and setter, with no checks or defaults.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Hold;
import com.valvira.integration.rest.dto.common.ResortHold;
import com.valvira.integration.rest.dto.common.UnitHold;

public class HoldUnitResponseTO extends AbstractResponseTO {

	private static final long serialVersionUID = 9113612041273744259L;
    protected String currencyCode;
    protected ResortHold resort;
    protected UnitHold unit;
    /**
     * Of the same Hold type that ReleaseUnitRequestTO carries, so this object can be placed into a
     * release request as is.
     */
    protected Hold hold;
    private String termsAndConditions;

    public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String value) {
		this.currencyCode = value;
	}

    
	public Hold getHold() {
		return hold;
	}

	public void setHold(Hold hold) {
		this.hold = hold;
	}

	public ResortHold getResort() {
        return resort;
    }

    public void setResort(ResortHold value) {
        this.resort = value;
    }

    public UnitHold getUnit() {
		return unit;
	}

	public void setUnit(UnitHold value) {
		this.unit = value;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
}
