package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

public class GetMagazinesInfoRequestTO extends AbstractRequestTO {

    private static final long serialVersionUID = -3775435104729549606L;
    
    // A bare JSON array is wrapped into an object under "infoDataList"
    @Override
    public String convertJsonResponse(String json) {
        // The trim is used only for the check, and the untrimmed json is what gets wrapped. A null
        // json throws. For example, "[1]" becomes {"infoDataList":[1]}.
        String trimmed = json.trim();
        if (trimmed.startsWith("[")) {
            return "{\"infoDataList\":" + json + "}";
        }
        return json;
    }

}
