/*
 * Holds the full details of one resort as a bean: text fields for address, contact and times,
 * three boolean flags, and five lists for amenities, attractions, full-size images, thumbnails and
 * videos. Every field has a setter, but only some have getters. Because it extends
 * ResortDirectoryResponseTO, it can be passed wherever that type is expected, along with whatever
 * that class adds. Nothing is parsed, checked or copied, and the list setters store the caller's
 * list itself.
 */
package com.belsanor.android.dao;

import com.valvira.integration.rest.ResortDirectoryResponseTO;

import java.io.Serializable;
import java.util.List;

/**
 * Full details of one resort, as read from the resort directory or from the favorite table. It
 * travels as a ResortDirectoryResponseTO, so it carries the callback id of its request.
 */
public class ResortDetails extends ResortDirectoryResponseTO implements Serializable {

	/**
	 * Part of the serialized form. Java writes the fields of ResortDirectoryResponseTO along with
	 * this object only if that class itself implements Serializable; otherwise they are rebuilt by
	 * its no-argument constructor when the object is read back.
	 */
	private static final long serialVersionUID = 1749960250113725204L;

	private String additionalCharges;

	private String areaCode;

	/**
	 * Check-in and check-out times are plain text, with no format enforced here.
	 */
	private String checkInTime;

	private String checkOutTime;

	private String city;

	private String code;

	private String companyId;

	private String country;

	private String description;

	private String devProfCode;

	private String fax;

	private String geoCodeAccuracyLevel;

	private String geoCodeAccuracyScore;

	private String geoCodeVerified;

	/**
	 * Coordinates are text. Moving them into a MapParams, which takes Double, needs
	 * Double.valueOf, and that throws on null or non-numeric text.
	 */
	private String latitude;

	private String longitude;

	private String name;

	private String parentCode;

	private String phone;

	private String postalCode;

	private String postalCodeExtension;

	/**
	 * The rating is kept as text next to its code, and neither is checked against the other.
	 */
	private String qualityRating;

	private String qualityRatingCode;

	private String religionCode;

	private String stateOrProvince;

	private String streetAddress1;

	private String streetAddress2;

	private String tdiChartUrl;

	private String tier;

	private String url;

	/**
	 * Primitive flags default to false, so an object built without calling setGolf,
	 * setAllInclusive or setSelectedToGetaways reports all three as false.
	 */
	private boolean golf;

	private boolean allInclusive;

	private boolean selectedToGetaways;

	/**
	 * The lists stay null until their setters run, so getAmentities() on a fresh object returns
	 * null, not an empty list; check for null before iterating.
	 */
	private List<Amentity> amentities;

	private List<Attraction> attractions;

	private List<Image> fullSizeImages;

	private List<Image> thumbnailImages;

	private List<Video> videos;

	public void setAdditionalCharges(String additionalCharges) {
		this.additionalCharges = additionalCharges;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDevProfCode(String devProfCode) {
		this.devProfCode = devProfCode;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setGeoCodeAccuracyLevel(String geoCodeAccuracyLevel) {
		this.geoCodeAccuracyLevel = geoCodeAccuracyLevel;
	}

	public void setGeoCodeAccuracyScore(String geoCodeAccuracyScore) {
		this.geoCodeAccuracyScore = geoCodeAccuracyScore;
	}

	public void setGeoCodeVerified(String geoCodeVerified) {
		this.geoCodeVerified = geoCodeVerified;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setPostalCodeExtension(String postalCodeExtension) {
		this.postalCodeExtension = postalCodeExtension;
	}

	public void setQualityRating(String qualityRating) {
		this.qualityRating = qualityRating;
	}

	public void setQualityRatingCode(String qualityRatingCode) {
		this.qualityRatingCode = qualityRatingCode;
	}

	public void setReligionCode(String religionCode) {
		this.religionCode = religionCode;
	}

	public String getStateOrProvince() {
		return stateOrProvince;
	}

	public void setStateOrProvince(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}

	public String getStreetAddress1() {
		return streetAddress1;
	}

	public void setStreetAddress1(String streetAddress1) {
		this.streetAddress1 = streetAddress1;
	}

	/**
	 * The second street line is held apart from the first and may be null, so joining the two for
	 * display needs a null check, for example showing only the first line when the second is null.
	 */
	public String getStreetAddress2() {
		return streetAddress2;
	}

	public void setStreetAddress2(String streetAddress2) {
		this.streetAddress2 = streetAddress2;
	}

	public String getTdiChartUrl() {
		return tdiChartUrl;
	}

	public void setTdiChartUrl(String tdiChartUrl) {
		this.tdiChartUrl = tdiChartUrl;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getGolf() {
		return golf;
	}

	public void setGolf(boolean golf) {
		this.golf = golf;
	}

	public boolean getAllInclusive() {
		return allInclusive;
	}

	public void setAllInclusive(boolean allInclusive) {
		this.allInclusive = allInclusive;
	}

	public boolean isSelectedToGetaways() {
		return selectedToGetaways;
	}

	public void setSelectedToGetaways(boolean selectedToGetaways) {
		this.selectedToGetaways = selectedToGetaways;
	}

	public List<Amentity> getAmentities() {
		return amentities;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show here too;
	 * pass a copy to keep the two apart.
	 */
	public void setAmentities(List<Amentity> amentities) {
		this.amentities = amentities;
	}

	public void setAttractions(List<Attraction> attractions) {
		this.attractions = attractions;
	}

	public List<Image> getFullSizeImages() {
		return fullSizeImages;
	}

	/**
	 * Full-size and thumbnail images are separate lists with no link kept between them, so an
	 * index in one need not match the same index in the other.
	 */
	public void setFullSizeImages(List<Image> fullSizeImages) {
		this.fullSizeImages = fullSizeImages;
	}

	public List<Image> getThumbnailImages() {
		return thumbnailImages;
	}

	public void setThumbnailImages(List<Image> thumbnailImages) {
		this.thumbnailImages = thumbnailImages;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}
}
