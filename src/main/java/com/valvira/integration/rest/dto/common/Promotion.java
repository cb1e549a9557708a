/*
 * Describes one promotion: an offer name, a BigDecimal amount, a reward type string and the
 * OfferContent that carries its text. It is a plain serializable bean with a getter and a setter
 * for each field, and none of them checks its value. Any of the four may be null until it is set.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

public class Promotion implements Serializable {

	protected String offerName;
	protected BigDecimal amount;
	protected String rewardType;
	protected OfferContent offerContent;

	public String getOfferName() {
		return offerName;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public OfferContent getOfferContent() {
		return offerContent;
	}

	public void setOfferContent(OfferContent offerContent) {
		this.offerContent = offerContent;
	}
}
