/*
 * Response holding a list of messages; the accessor pair is named AllianzMessageList while the
 * field is named messages, and the getter returns null until set.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.util.List;

/**
 * Allianz Messages response
 */
public class AllianzMessagesResponseTO extends AbstractResponseTO {
	private List<AllianzMessage> messages;

	public List<AllianzMessage> getAllianzMessageList() {
		return messages;
	}

	public void setAllianzMessageList(List<AllianzMessage> allianzMessageList) {
		messages = allianzMessageList;
	}
}
