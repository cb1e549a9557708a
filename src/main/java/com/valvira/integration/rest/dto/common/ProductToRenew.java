package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A product offered for renewal. It carries both the current and the new expiration date.
 */
public class ProductToRenew implements Serializable {

	protected String transactionType;
	/**
	 * Primitive, so a missing value reads as false and cannot be told apart from an explicit
	 * false.
	 */
	protected boolean core;
	protected String code;
	protected String name;
	/**
	 * Kept as a String, unlike the Integer terms in Product, so convert it before any arithmetic.
	 */
	protected String terms;
	protected Fee fee;
	
	/**
	 * Calendar is mutable and both dates are stored by reference. Changing a Calendar obtained
	 * from a getter changes this object too.
	 */
	protected Calendar newExpirationDate;
	
	protected Calendar currentExpirationDate;
	
	/**
	 * Defaults to false. As with core, a missing value reads as false.
	 */
	protected boolean forceRenew;

	/**
	 * Gets the value of the forceRenew property.
	 * 
	 * @return boolean
	 */
	public boolean isForceRenew() {
		return forceRenew;
	}

	/**
	 * Sets the value of the forceRenew property.
	 * 
	 * @param forceRenew
	 */
	public void setForceRenew(boolean forceRenew) {
		this.forceRenew = forceRenew;
	}
	
	/**
	 * Gets the value of the transactionType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * Sets the value of the transactionType property.
	 * 
	 * @param transactionType
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Gets the value of the core property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link boolean }
	 *     
	 */
	public boolean isCore() {
		return core;
	}

	/**
	 * Sets the value of the core property.
	 * 
	 * @param isCore
	 *     allowed object is
	 *     {@link boolean }
	 *     
	 */
	public void setCore(boolean isCore) {
		this.core = isCore;
	}

	/**
	 * Gets the value of the code property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the value of the code property.
	 * 
	 * @param code
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param name
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the value of the terms property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTerms() {
		return terms;
	}

	/**
	 * Sets the value of the terms property.
	 * 
	 * @param terms
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTerms(String terms) {
		this.terms = terms;
	}

	/**
	 * Gets the value of the fee property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Fee }
	 *     
	 */
	public Fee getFee() {
		return fee;
	}

	/**
	 * Sets the value of the fee property.
	 * 
	 * @param fee
	 *     allowed object is
	 *     {@link Fee }
	 *     
	 */
	public void setFee(Fee fee) {
		this.fee = fee;
	}

	/**
	 * Gets the value of the newExpirationDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *     
	 */
	public Calendar getNewExpirationDate() {
		return newExpirationDate;
	}

	/**
	 * Sets the value of the newExpirationDate property.
	 * 
	 * @param newExpirationDate
	 *     allowed object is
	 *     {@link Calendar }
	 *     
	 */
	public void setNewExpirationDate(Calendar newExpirationDate) {
		this.newExpirationDate = newExpirationDate;
	}

	
	/**
	 * Gets the value of the currentExpirationDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *     
	 */
	public Calendar getCurrentExpirationDate() {
		return currentExpirationDate;
	}

	/**
	 * Sets the value of the currentExpirationDate property.
	 * 
	 * @param currentExpirationDate
	 *     allowed object is
	 *     {@link Calendar }
	 *     
	 */
	public void setCurrentExpirationDate(Calendar currentExpirationDate) {
		this.currentExpirationDate = currentExpirationDate;
	}
	
}
