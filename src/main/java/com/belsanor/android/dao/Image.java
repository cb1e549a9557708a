/*
 * Holds one picture's URL, its size and its order, all as text, each field set on its own.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

/**
 * A resort picture. Sizes and sequence are kept as the text the server sent.
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 2950718318461290174L;

	private String height;

	private String imageUrl;

	/**
	 * Because this is text, sorting pictures by it as strings puts "10" before "2"; parse it to an
	 * integer to sort in numeric order.
	 */
	private String sequence;

	private String useRelativePath;

	private String width;

	public void setHeight(String height) {
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setUseRelativePath(String useRelativePath) {
		this.useRelativePath = useRelativePath;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
