/*
 * A serializable holder for a resort-directory reply: the result status, the callback id of the
 * request it answers, the resorts as objects, and the same resorts as string maps for display.
 */
package com.valvira.integration.rest;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.Result;
import com.belsanor.android.dao.Resort;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ResortDirectoryResponseTO implements Serializable {
	
	/**
	 * This fixed id keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6243918948908965645L;

	protected  Result result;
    /**
     * Copied from the request so the receiver can tell which call this reply belongs to.
     */
    protected CallbackId callBackId;
    protected List<Resort> listResort;
    /**
     * One map per resort, keyed by display field names.
     */
    protected List <HashMap<String, String>> resortMapList;

    public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public CallbackId getCallBackId() {
        return callBackId;
    }
    public void setCallBackId(CallbackId callBackId) {
        this.callBackId = callBackId;
    }
    public List<Resort> getListResort() {
		return listResort;
	}
	public void setListResort(List<Resort> listResort) {
		this.listResort = listResort;
	}
	public List<HashMap<String, String>> getResortMapList() {
		return resortMapList;
	}
	public void setResortMapList(List<HashMap<String, String>> resortMapList) {
		this.resortMapList = resortMapList;
	}   


}
