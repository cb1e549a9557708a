/*
 * Request that carries an array of message numbers; the array reference is stored and returned as
 * given.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

/**
 * Allianz Messages request 
 */
public class AllianzMessagesRequestTO extends AbstractRequestTO {
	protected int [] messageNumber;

	public int[] getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(int[] messageNumber) {
		this.messageNumber = messageNumber;
	}	
}
