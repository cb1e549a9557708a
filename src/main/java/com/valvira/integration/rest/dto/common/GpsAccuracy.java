/*
 * Gives an accuracy level as an integer, 0 until set, alongside a percentage kept as an exact
 * BigDecimal.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

public class GpsAccuracy implements Serializable{

	protected int level;
	protected BigDecimal percent;
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		this.level = value;
	}

	public BigDecimal getPercent() {
		return percent;
	}

	public void setPercent(BigDecimal value) {
		this.percent = value;
	}

}
