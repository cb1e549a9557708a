/*
 * Adds nothing: a recalculation response reuses every StartCheckoutResponseTO field.
 */
package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

public class RecalculateCheckoutResponseTO extends StartCheckoutResponseTO implements Serializable {
	
}
