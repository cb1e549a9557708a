package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * A unit's discount; the app reads none of its fields.
 */
public class Discount implements Serializable {
}
