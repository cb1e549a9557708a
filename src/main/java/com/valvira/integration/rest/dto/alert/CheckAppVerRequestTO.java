/*
 * Request with no fields of its own, so everything it sends comes from AbstractRequestTO.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class CheckAppVerRequestTO extends AbstractRequestTO implements Serializable {
	
	private static final long serialVersionUID = -9066220183936435943L;
}
