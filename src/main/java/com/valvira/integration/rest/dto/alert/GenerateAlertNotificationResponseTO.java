/*
 * Response type that adds nothing to AbstractResponseTO beyond its serialVersionUID.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

public class GenerateAlertNotificationResponseTO extends AbstractResponseTO {

	private static final long serialVersionUID = -351506652472607263L;

}
