package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The booking's confirmation number and total, and the insurance policy when one was bought
 * (insuranceErrorMessage says why it could not be).
 */
public class CompleteCheckoutResponseTO extends AbstractResponseTO implements Serializable {

	protected String confirmationNumber;
	protected BigDecimal total;
	protected String insurancePolicyNumber;
	protected String insuranceAmount;
	protected String insuranceErrorMessage;

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public String getInsurancePolicyNumber() {
		return insurancePolicyNumber;
	}

	public String getInsuranceAmount() {
		return insuranceAmount;
	}

	public String getInsuranceErrorMessage() {
		return insuranceErrorMessage;
	}
}
