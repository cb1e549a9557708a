/*
 * Serializable value object describing one video: ids, name, type, flags and image URLs, all set
 * and read through getters and setters with no validation or derived values.
 */
package com.belsanor.android.dao;

import java.io.Serializable;

public class Video implements Serializable {

	/**
	 * A fixed version id keeps serialized copies loadable after compatible class edits.
	 */
	private static final long serialVersionUID = -6890892395494583150L;

	/**
	 * Both flags default to false until set.
	 */
	private boolean destinationVideo;

	private boolean featured;

	/**
	 * Stored as a long so ids beyond int range fit.
	 */
	private long ID;

	private int duration;

	private String externalRefId;

	private String type;

	private String resortCode;

	private String name;

	private String thumbnailImageUrl;

	/**
	 * Still image URL, kept separate from the thumbnail URL.
	 */
	private String stillURL;

	public String getExternalRefId() {
		return externalRefId;
	}

	public void setExternalRefId(String externalRef) {
		this.externalRefId = externalRef;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStillURL() {
		return stillURL;
	}

	public void setStillURL(String stillURL) {
		this.stillURL = stillURL;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailURL) {
		this.thumbnailImageUrl = thumbnailURL;
	}

	public String getResortCode() {
		return resortCode;
	}

	/**
	 * Whatever the parameter is called, its value is stored as the resort code.
	 */
	public void setResortCode(String shortDescription) {
		this.resortCode = shortDescription;
	}

	public String getType() {
		return type;
	}

	/**
	 * The argument becomes the video type.
	 */
	public void setType(String longDescription) {
		this.type = longDescription;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public boolean isDestinationVideo() {
		return destinationVideo;
	}

	public void setDestinationVideo(boolean destinationVideo) {
		this.destinationVideo = destinationVideo;
	}
}
