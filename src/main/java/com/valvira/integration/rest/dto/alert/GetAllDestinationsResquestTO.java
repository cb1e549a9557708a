/*
 * Request with no fields of its own, relying entirely on AbstractRequestTO.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

public class GetAllDestinationsResquestTO extends AbstractRequestTO {
	
	private static final long serialVersionUID = -4073924372509865219L;
	

}
