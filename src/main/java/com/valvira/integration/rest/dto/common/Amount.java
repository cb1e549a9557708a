package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * One charge of a payment; the app reads none of its fields.
 */
public class Amount implements Serializable {
}
