package com.belsanor.interfaces;

import android.os.Bundle;

/**
 * Moves between booking pages: continue callbacks carry page state in a Bundle, back callbacks
 * carry none.
 */
public interface OnBookOperationChangedListener {

	/**
	 * can back
	 * 
	 * @param bundle
	 */
	public void onOptionContinued(Bundle bundle);

	/**
	 * can back
	 * 
	 * @param bundle
	 */
	public void onBillingContinued(Bundle bundle);

	/**
	 * can back
	 * 
	 * @param bundle
	 */
	public void onReviewContinued(Bundle bundle);

	/**
	 * back billing page
	 */
	public void onBillingBackClicked();

	/**
	 * back review page
	 */
	public void onReviewBackClicked();
}
