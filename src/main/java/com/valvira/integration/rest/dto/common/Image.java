/*
 * A serializable holder for one image URL, with a getter and a setter.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Image implements Serializable {

	protected String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
