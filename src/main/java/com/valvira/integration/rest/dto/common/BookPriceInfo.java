/*
 * Holds one booking's price breakdown: separate getaway, insurance, tax, guest certificate,
 * promotion and two membership fee amounts, a promotion type label, a guest certificate flag and a
 * total. Each value is set and read on its own through its accessor, and no method combines them.
 * The total must therefore come from the caller, and nothing checks it against the parts.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

public class BookPriceInfo implements Serializable {

	private static final long serialVersionUID = -591231701510156178L;

	private BigDecimal mGetawayFee;

	private BigDecimal mInsuranceFee;

	private BigDecimal mTaxesFee;

	private BigDecimal mGuestCerficateFee;

	private BigDecimal mPromotionFee;

	private BigDecimal mMembershipOneYearFee;

	private BigDecimal mMembershipGoldFee;

	private String mStrPromotionType;
	
	
	
	/**
	 * Primitive, so it reads false until set, while every fee field stays null until set.
	 */
	private boolean mIsGuestCertificateChecked;
	
	/**
	 * Not derived from the fee fields: setTotal stores whatever it is given. A caller that changes
	 * a fee must recompute the total and set it again, or the two will disagree.
	 */
	private BigDecimal total;

	public BigDecimal getmGetawayFee() {
		return mGetawayFee;
	}

	public void setmGetawayFee(BigDecimal mGetawayFee) {
		this.mGetawayFee = mGetawayFee;
	}

	public BigDecimal getmTaxesFee() {
		return mTaxesFee;
	}

	public void setmTaxesFee(BigDecimal mTaxesFee) {
		this.mTaxesFee = mTaxesFee;
	}

	public BigDecimal getmInsuranceFee() {
		return mInsuranceFee;
	}

	public void setmInsuranceFee(BigDecimal mInsuranceFee) {
		this.mInsuranceFee = mInsuranceFee;
	}

	public BigDecimal getmGuestCerficateFee() {
		return mGuestCerficateFee;
	}

	public void setmGuestCerficateFee(BigDecimal mGuestCerficateFee) {
		this.mGuestCerficateFee = mGuestCerficateFee;
	}

	public BigDecimal getmPromotionFee() {
		return mPromotionFee;
	}

	public void setmPromotionFee(BigDecimal mPromotionFee) {
		this.mPromotionFee = mPromotionFee;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getmStrPromotionType() {
		return mStrPromotionType;
	}

	public void setmStrPromotionType(String mStrPromotionType) {
		this.mStrPromotionType = mStrPromotionType;
	}

	/**
	 * The accessor names keep the m prefix of the fields. Bean introspection therefore sees
	 * properties named like mIsGuestCertificateChecked and mGetawayFee, with the prefix.
	 */
	public boolean ismIsGuestCertificateChecked() {
		return mIsGuestCertificateChecked;
	}

	public void setmIsGuestCertificateChecked(boolean mIsGuestCertificateChecked) {
		this.mIsGuestCertificateChecked = mIsGuestCertificateChecked;
	}

	public BigDecimal getmMembershipOneYearFee() {
		return mMembershipOneYearFee;
	}

	public void setmMembershipOneYearFee(BigDecimal mMembershipOneYearFee) {
		this.mMembershipOneYearFee = mMembershipOneYearFee;
	}

	public BigDecimal getmMembershipGoldFee() {
		return mMembershipGoldFee;
	}

	public void setmMembershipGoldFee(BigDecimal mMembershipGoldFee) {
		this.mMembershipGoldFee = mMembershipGoldFee;
	}

}
