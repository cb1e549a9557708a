package com.valvira.integration.rest.dto.common;

import com.google.gson.Gson;
import com.valvira.integration.common.CallbackId;

import java.io.Serializable;

/**
 * The Class AbstractRequestTO.
 */
public class AbstractRequestTO implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5180497925132408147L;

	/** The callback id. */
	protected transient CallbackId callbackId;

	/** The product line. */
	protected String productLine;

	/** The client. */
	protected Client client;

	/** The language code. */
	protected String languageCode;

	/** The transaction channel. */
	protected String transactionChannel;

	/**
	 * Request identifier, stored and returned as given with no format check.
	 */
	protected String requestGuid;

	/** The interaction type. */
	protected String interactionType;

	/**
	 * Member number kept as a plain string, so leading zeros and any formatting are preserved.
	 */
	protected String memberNumber;

	/**
	 * Contact identifier sent with the request alongside the member number.
	 */
	protected String contactId;

	/** The user id. */
	protected String userId;

	/**
	 * Gets the callback id.
	 * 
	 * @return the callback id
	 */
	public CallbackId getCallbackId() {
		// callbackId is transient. Java deserialization leaves it null, and Gson leaves it out of
		// the toString output.
		return callbackId;
	}

	/**
	 * Sets the callback id.
	 * 
	 * @param callbackId
	 *            the new callback id
	 */
	public void setCallbackId(CallbackId callbackId) {
		this.callbackId = callbackId;
	}

	/**
	 * Gets the product line.
	 * 
	 * @return the product line
	 */
	public String getProductLine() {
		return productLine;
	}

	/**
	 * Sets the product line.
	 * 
	 * @param productLine
	 *            the new product line
	 */
	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}

	/**
	 * Gets the client.
	 * 
	 * @return the client
	 */
	public Client getClient() {
		return client;
	}

	/**
	 * Sets the client.
	 * 
	 * @param client
	 *            the client
	 */
	public void setClient(Client client) {
		this.client = client;
	}

	/**
	 * Gets the language code.
	 * 
	 * @return the language code
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * Sets the language code.
	 * 
	 * @param languageCode
	 *            the new language code
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * Gets the transaction channel.
	 * 
	 * @return the transaction channel
	 */
	public String getTransactionChannel() {
		return transactionChannel;
	}

	/**
	 * Sets the transaction channel.
	 * 
	 * @param transactionChannel
	 *            the new transaction channel
	 */
	public void setTransactionChannel(String transactionChannel) {
		this.transactionChannel = transactionChannel;
	}

	/**
	 * Gets the request guid.
	 * 
	 * @return the requestGuid
	 */
	public String getRequestGuid() {
		return requestGuid;
	}

	/**
	 * Sets the request guid.
	 * 
	 * @param requestGuid
	 *            the requestGuid to set
	 */
	public void setRequestGuid(String requestGuid) {
		this.requestGuid = requestGuid;
	}

	/**
	 * Interaction type is a free string; no set of allowed values is enforced here.
	 */
	public String getInteractionType() {
		return interactionType;
	}

	public void setInteractionType(String interactionType) {
		this.interactionType = interactionType;
	}

	/**
	 * Gets the member number.
	 *
	 * @return the memberNumber
	 */
	public String getMemberNumber() {
		return memberNumber;
	}

	/**
	 * Sets the member number.
	 *
	 * @param memberNumber the memberNumber to set
	 */
	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}

	/**
	 * Gets the contact id.
	 *
	 * @return the contactId
	 */
	public String getContactId() {
		return contactId;
	}

	/**
	 * Sets the contact id.
	 *
	 * @param contactId the contactId to set
	 */
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	/**
	 * Gets the user id.
	 *
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Sets the user id.
	 *
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	/**
	 * Convert json response.
	 * 
	 * @param json
	 *            the json
	 * @return the string
	 */
	public String convertJsonResponse(String json) {
		// Base behaviour returns the JSON unchanged. Subclasses can override this to reshape a
		// body.
		return json;
	}

	/**
	 * Renders the request as JSON with Gson's default settings. Null fields and the transient
	 * callbackId are omitted.
	 */
	@Override
	public String toString() {
		// A fresh Gson is built on every call, so no state carries over between calls.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
