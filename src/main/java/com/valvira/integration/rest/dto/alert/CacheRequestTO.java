/*
 * Request with no fields of its own beyond those inherited from AbstractRequestTO.
 */
package com.valvira.integration.rest.dto.alert;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

public class CacheRequestTO extends AbstractRequestTO {

	private static final long serialVersionUID = 3664553629794675098L;

}
