package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

/**
 * The resort part of a hold; the app reads none of its fields.
 */
public class ResortHold implements Serializable {
}
