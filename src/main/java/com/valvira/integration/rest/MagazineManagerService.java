/*
 * Calls the getMagazinesInfo path under GETAWAY_ENDPOINT, either as a plain GET that returns the
 * raw body or through the inherited jsonCall with a request object.
 */
package com.valvira.integration.rest;

import com.valvira.integration.rest.dto.getaway.GetMagazinesInfoRequestTO;
import com.valvira.integration.rest.dto.getaway.GetMagazinesInfoResponseTO;

public class MagazineManagerService extends BaseManagerService {

    private static final String GET_MAGAZINES_INFO = "getMagazinesInfo";
	
	public MagazineManagerService() {
		super();
	}

    public String getMagazineList() {
        // Returns the response body as a String, with no parsing.
        return httpConnectionManager.sendGetRequest(GETAWAY_ENDPOINT + "/" + GET_MAGAZINES_INFO);
    }

    public GetMagazinesInfoResponseTO getMagazinesInfo(GetMagazinesInfoRequestTO request) {
        // Same path, but the request object goes through jsonCall and the reply is mapped to
        // GetMagazinesInfoResponseTO.
        return jsonCall(GETAWAY_ENDPOINT + "/" + GET_MAGAZINES_INFO, request, GetMagazinesInfoResponseTO.class);
    }

}
