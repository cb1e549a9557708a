/*
 * Request carrying an Android ContentValues map of parameters alongside the base request fields;
 * the map is stored by reference, so later changes to it show through getParameters.
 */
package com.valvira.integration.rest.dto.getaway;

import android.content.ContentValues;

import com.valvira.integration.rest.dto.common.AbstractRequestTO;

import java.io.Serializable;

public class CommonGetRequestTO extends AbstractRequestTO implements Serializable {

    private static final long serialVersionUID = 5182078189686244573L;

    protected ContentValues parameters;

    public ContentValues getParameters() {
        return parameters;
    }

    public void setParameters(ContentValues parameters) {
        this.parameters = parameters;
    }
}
