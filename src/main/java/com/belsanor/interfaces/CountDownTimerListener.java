package com.belsanor.interfaces;

import com.valvira.integration.rest.dto.common.Hold;

/**
 * Callback that hands back the Hold whose unit should be released.
 */
public interface CountDownTimerListener {

	/**
	 * Notice to release the unit
	 * @param mHold
	 */
	void releaseUnit(Hold mHold);
}
