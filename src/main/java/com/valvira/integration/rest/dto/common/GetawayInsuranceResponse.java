package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The Class GetawayInsuranceResponse.
 */
public class GetawayInsuranceResponse implements Serializable {
	
	/**
	 * Insurance fee as a BigDecimal, null when none was supplied.
	 */
	protected BigDecimal fee;
	
	/** insuranceOfferHTML. */
	private String insuranceOfferHTML;
	

	/** activeChoice. */
	private String activeChoice;
	
	
	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	/**
	 * @return the insuranceOfferHTML
	 */
	public String getInsuranceOfferHTML() {
		// Returns the offer markup exactly as stored. No escaping is applied here.
		return insuranceOfferHTML;
	}
	
	/**
	 * @param insuranceOfferHTML the insuranceOfferHTML to set
	 */
	public void setInsuranceOfferHTML(String insuranceOfferHTML) {
		this.insuranceOfferHTML = insuranceOfferHTML;
	}
	
	/**
	 * @return the activeChoice
	 */
	public String getActiveChoice() {
		return activeChoice;
	}
	
	/**
	 * @param activeSelection the activeChoice to set
	 */
	public void setActiveChoice(String activeSelection) {
		// The parameter name differs, but the value goes into activeChoice.
		this.activeChoice = activeSelection;
	}

}
