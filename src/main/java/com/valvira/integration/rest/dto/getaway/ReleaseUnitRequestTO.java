/*
 * Request to release a unit. Besides the AbstractRequestTO fields, it holds only a Hold, the same
 * type HoldUnitResponseTO returns.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.Hold;

import java.io.Serializable;

public class ReleaseUnitRequestTO extends AbstractRequestTO implements Serializable {
	private static final long serialVersionUID = -2197441528550157343L;
	protected Hold hold;

	public Hold getHold() {
		return hold;
	}

	public void setHold(Hold hold) {
		this.hold = hold;
	}
}
