package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Product details held in wrapper types, so a value missing from the data stays null rather than
 * reading as false or zero.
 */
public class Product implements Serializable {
	protected Boolean autoRenew;
	protected Boolean coreProduct;
	protected String billingEntity;
	protected String code;
	protected String name;
	protected Calendar expirationDate;
	protected String transactionType;
	/**
	 * Held as an Integer here, while ProductToRenew holds terms as a String.
	 */
	protected Integer terms;
	protected CheckoutFee price;
	public Boolean getAutoRenew() {
		return autoRenew;
	}
	public void setAutoRenew(Boolean autoRenew) {
		this.autoRenew = autoRenew;
	}
	
	public Boolean getCoreProduct() {
		return coreProduct;
	}
	public void setCoreProduct(Boolean coreProduct) {
		this.coreProduct = coreProduct;
	}
	public String getBillingEntity() {
		return billingEntity;
	}
	public void setBillingEntity(String billingEntity) {
		this.billingEntity = billingEntity;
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
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCode(String value) {
		this.code = value;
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
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the expirationDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *     
	 */
	public Calendar getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Sets the value of the expirationDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Calendar }
	 *     
	 */
	public void setExpirationDate(Calendar value) {
		this.expirationDate = value;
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
	 * Gets the value of the terms property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
	public Integer getTerms() {
		return terms;
	}

	/**
	 * Sets the value of the terms property.
	 * 
	 * @param terms
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setTerms(Integer terms) {
		this.terms = terms;
	}

	/**
	 * Gets the value of the price property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link CheckoutFee }
	 *     
	 */
	public CheckoutFee getPrice() {
		return price;
	}

	/**
	 * Sets the value of the price property.
	 * 
	 * @param price
	 *     allowed object is
	 *     {@link CheckoutFee }
	 *     
	 */
	public void setPrice(CheckoutFee price) {
		this.price = price;
	}
    
	/**
	 * The constant is compared against the field, so a null billing entity gives false instead of
	 * throwing. The result is never null.
	 */
	public Boolean getIsCorporate() {
		return Product.BILLING_ENTITY_CORPORATE.equals(getBillingEntity());
	}
	
	/**
	 * True only when the code is exactly "CIG". Any other case, or a null code, gives false.
	 */
	public Boolean getIsCIG() {
		return Product.CORP_INCENTIVE_PRODUCT_CODE.equals(getCode());
	}
    
    /**
     * These are declared after the methods that read them. As static finals they are set when the
     * class loads, before any call.
     */
    private static final String BILLING_ENTITY_CORPORATE = "CORP";
    private static final String CORP_INCENTIVE_PRODUCT_CODE = "CIG";
	
}
