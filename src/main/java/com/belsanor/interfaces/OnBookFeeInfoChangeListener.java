/*
 * Callbacks for fee information: onInit passes all starting amounts together, and each other
 * method reports one changed amount or toggled option.
 */
package com.belsanor.interfaces;

import java.math.BigDecimal;

public interface OnBookFeeInfoChangeListener {

	public void onPromotionsChanged(BigDecimal promotions);

	public void onTaxesChanged(BigDecimal taxes);

	public void onInsuranceChanged(boolean selected);

	public void onGuestCertificateChanged(boolean selected);

	public void onInit(BigDecimal base, BigDecimal taxes, BigDecimal promotions,
			BigDecimal insurance, BigDecimal deposit);
}
