package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

/**
 * One text of the insurance provider, by its message number.
 */
public class AllianzMessage implements Serializable {

	protected int messageNumber;
	protected String messageText;

	public int getMessageNumber() {
		return messageNumber;
	}

	public String getMessageText() {
		return messageText;
	}
}
