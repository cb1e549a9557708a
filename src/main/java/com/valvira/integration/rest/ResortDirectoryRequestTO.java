/*
 * Serializable bean carrying one resort directory query and the CallbackId that tags it. Each
 * criterion is a plain field set through its setter, and nothing here checks which criteria are
 * filled or that they are consistent.
 */
package com.valvira.integration.rest;

import com.valvira.integration.common.CallbackId;

import java.io.Serializable;

/**
 * A resort directory lookup: by area, by keywords (a page at a time) or by resort code.
 */
public class ResortDirectoryRequestTO implements Serializable {

	protected CallbackId callBackId;
	protected String areaCode;
	protected String keywords;
	/**
	 * pageSize and pageNum stay 0 until they are set, so a keyword query should set both.
	 */
	protected int pageSize;
	protected int pageNum;
	protected String resortCode;

	public CallbackId getCallBackId() {
		return callBackId;
	}

	public void setCallBackId(CallbackId callBackId) {
		this.callBackId = callBackId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getResortCode() {
		return resortCode;
	}

	public void setResortCode(String resortCode) {
		this.resortCode = resortCode;
	}
}
