package com.valvira.integration.rest.dto.getaway;

import java.io.Serializable;

/**
 * One magazine issue: cover image, link, link text and year.
 */
public class MagazinesInfoData implements Serializable {

	protected String image;
	protected String url;
	protected String urltext;
	protected String year;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getUrltext() {
		return urltext;
	}

	public String getYear() {
		return year;
	}
}
