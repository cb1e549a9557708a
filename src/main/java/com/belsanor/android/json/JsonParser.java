/*
 * Turns the service responses fetched by JsonHelper into the app's model objects. Each public
 * method creates a fresh JsonHelper, makes one blocking GET through it, then walks the returned
 * JSONObject and copies named keys into Region/Area, Resort, GpsResort or ResortDetails instances.
 * No state is kept between calls, so the methods can be called in any order. Every key is read
 * with a throwing getter, so one missing or mistyped field aborts the whole call with a
 * JSONException. The four resort list methods return an empty list when the helper yields null.
 */
package com.belsanor.android.json;

import com.belsanor.android.dao.Amentity;
import com.belsanor.android.dao.Area;
import com.belsanor.android.dao.Attraction;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.Image;
import com.belsanor.android.dao.Region;
import com.belsanor.android.dao.Resort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.dao.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls.
 */
public class JsonParser {

	/**
	 * Converts json into Version.
	 * 
	 * @return Version Integer.
	 * @throws JSONException
	 */
	public int getVersion() throws JSONException {
		// Nothing is cached: each call issues a fresh request.
		JsonHelper jsonHelper = new JsonHelper();
		// The version arrives as a string and is parsed with Integer.parseInt, so "12" gives 12,
		// while "12.0" throws NumberFormatException, which is unchecked and not a JSONException.
		return Integer.parseInt(jsonHelper.getVersion().getString("version"));
	}

	/**
	 * Used to convert json into List for regions.
	 * 
	 * @return Region list.
	 * @throws JSONException
	 */
	public List<Region> getRegionList() throws JSONException {
		JsonHelper jsonHelper = new JsonHelper();
		JSONObject jsonObject = jsonHelper.getRegionAreaTree();
		// The regions value is fetched as text and parsed again into a JSONArray, so the key must
		// hold an array or its JSON text.
		JSONArray jsonRegionArray = new JSONArray(
				jsonObject.getString("regions"));
		List<Region> regionList = new ArrayList<Region>();
		// Regions and their areas keep the server's order; each region gets its own fresh area
		// list, built in the inner loop.
		for (int i = 0; i < jsonRegionArray.length(); i++) {
			JSONObject jsonRegionObject = jsonRegionArray.getJSONObject(i);
			Region region = new Region();
			// Only name and regionCode are taken from each region; areas supply name and areaCode.
			region.setName(jsonRegionObject.getString("name"));
			region.setRegionCode(jsonRegionObject.getString("regionCode"));
			List<Area> areaList = new ArrayList<Area>();
			JSONArray jsonAreaArray = new JSONArray(
					jsonRegionObject.getString("areas"));
			for (int j = 0; j < jsonAreaArray.length(); j++) {
				JSONObject jsonAreaObject = jsonAreaArray.getJSONObject(j);
				Area area = new Area();
				area.setName(jsonAreaObject.getString("name"));
				area.setAreaCode(jsonAreaObject.getString("areaCode"));
				areaList.add(area);
			}
			region.setAreaList(areaList);
			regionList.add(region);
		}
		return regionList;
	}

	/**
	 * Used to convert json to resort by area code.
	 * 
	 * @return Resort List.
	 * @throws JSONException
	 */
	public List<Resort> getResortListByAreaCode(String areaCode)
			throws JSONException {
		JsonHelper jsonHelper = new JsonHelper();
		List<Resort> resortList = new ArrayList<Resort>();
		// The helper returns null when the server answers "0", which leaves the list empty rather
		// than failing.
		JSONObject jsonObject = jsonHelper.getResortListByAreaCode(areaCode);
		if (jsonObject != null) {
			JSONArray jsonResortArray = new JSONArray(
					jsonObject.getString("resorts"));
			for (int i = 0; i < jsonResortArray.length(); i++) {
				JSONObject jsonRJsonObject = jsonResortArray.getJSONObject(i);
				Resort resort = new Resort();
				// Each listed key is required; if any resort lacks one, the JSONException discards
				// every resort parsed so far.
				resort.setAreaCode(jsonRJsonObject.getString("areaCode"));
				resort.setCity(jsonRJsonObject.getString("city"));
				resort.setRegionCode(jsonRJsonObject.getString("regionCode"));
				resort.setResortName(jsonRJsonObject.getString("resortName"));
				resort.setResortCode(jsonRJsonObject.getString("resortCode"));
				resort.setDistanceInMiles(jsonRJsonObject
						.getString("distanceInMiles"));
				resort.setTier(jsonRJsonObject.getString("tier"));
				resort.setThumbnailUrl(jsonRJsonObject
						.getString("thumbnailUrl"));
				resort.setLatitude(jsonRJsonObject.getString("latitude"));
				resort.setLongitude(jsonRJsonObject.getString("longitude"));
				resortList.add(resort);
			}
		}
		return resortList;
	}

	/**
	 * Trims the keywords before the request, so a null argument throws NullPointerException.
	 * Unlike the area and paged searches, latitude and longitude are not read, so those Resort
	 * fields stay unset.
	 */
	public List<Resort> getKeywordResorts(String keywords) throws JSONException {
		JsonHelper jsonHelper = new JsonHelper();
		List<Resort> resortList = new ArrayList<Resort>();
		JSONObject jsonObject = jsonHelper.getKeywordResorts(keywords.trim());
		if (jsonObject != null) {
			JSONArray jsonResortArray = new JSONArray(
					jsonObject.getString("resorts"));
			for (int i = 0; i < jsonResortArray.length(); i++) {
				JSONObject jsonRJsonObject = jsonResortArray.getJSONObject(i);
				Resort resort = new Resort();
				resort.setAreaCode(jsonRJsonObject.getString("areaCode"));
				resort.setCity(jsonRJsonObject.getString("city"));
				resort.setRegionCode(jsonRJsonObject.getString("regionCode"));
				resort.setResortName(jsonRJsonObject.getString("resortName"));
				resort.setResortCode(jsonRJsonObject.getString("resortCode"));
				resort.setDistanceInMiles(jsonRJsonObject
						.getString("distanceInMiles"));
				resort.setTier(jsonRJsonObject.getString("tier"));
				resort.setThumbnailUrl(jsonRJsonObject
						.getString("thumbnailUrl"));
				resortList.add(resort);
			}
		}
		return resortList;
	}

	/**
	 * Gives resort list for specific keyword and set of pagination data.
	 * 
	 * @param keywords
	 *            - search keyword.
	 * @param pageSize
	 *            - number of distinct resort items.
	 * @param pageNum
	 *            - page number.
	 * @return - Resort List.
	 * @throws JSONException
	 */
	public List<Resort> getKeywordResortsByPage(String keywords, int pageSize,
			int pageNum) throws JSONException {
		JsonHelper jsonHelper = new JsonHelper();
		List<Resort> resortList = new ArrayList<Resort>();
		// Keywords are trimmed first; the helper returns null for an empty body or a serviceDown
		// value of "true", and both cases give an empty list.
		JSONObject jsonObject = jsonHelper.getKeywordResortsByPage(
				keywords.trim(), pageSize, pageNum);
		if (jsonObject != null) {
			JSONArray jsonResortArray = new JSONArray(
					jsonObject.getString("resorts"));
			// Read once before the loop, so this key is required even when the resorts array is
			// empty.
			String totalResorts = jsonObject.getString("totalEntries");
			for (int i = 0; i < jsonResortArray.length(); i++) {
				JSONObject jsonRJsonObject = jsonResortArray.getJSONObject(i);
				Resort resort = new Resort();
				resort.setAreaCode(jsonRJsonObject.getString("areaCode"));
				resort.setCity(jsonRJsonObject.getString("city"));
				resort.setRegionCode(jsonRJsonObject.getString("regionCode"));
				resort.setResortName(jsonRJsonObject.getString("resortName"));
				resort.setResortCode(jsonRJsonObject.getString("resortCode"));
				resort.setDistanceInMiles(jsonRJsonObject
						.getString("distanceInMiles"));
				resort.setTier(jsonRJsonObject.getString("tier"));
				resort.setThumbnailUrl(jsonRJsonObject
						.getString("thumbnailUrl"));
				// Unlike the unpaged keyword search, this variant also reads latitude and
				// longitude.
				resort.setLatitude(jsonRJsonObject.getString("latitude"));
				resort.setLongitude(jsonRJsonObject.getString("longitude"));
				// Every resort on the page carries the same totals, so a caller can read them from
				// any item; for example, pageSize 10 and pageNum 2 ask for the second page of ten.
				resort.setTotalResorts(totalResorts);
				// Looked up on each pass but the same value every time; unlike totalEntries, it is
				// only required when at least one resort is present.
				resort.setTotalNumberOfPages(jsonObject.getString("totalNumberOfPages"));
				resortList.add(resort);
			}
		}
		return resortList;
	}

	/**
	 * Used to convert json into Resort Details.
	 * 
	 * @return Resort details.
	 * @throws JSONException
	 */
	public ResortDetails getResortByResortCode(String resortCode)
			throws JSONException {
		JsonHelper jsonHelper = new JsonHelper();
		// getJson always builds a JSONObject, so a "0" or empty body throws JSONException here
		// instead of yielding null.
		JSONObject jsonObject = jsonHelper.getResortByResortCode(resortCode);
		ResortDetails resortDetails = new ResortDetails();
		resortDetails
				.setAdditionalCharges(jsonObject.getString("additionalCharges"));
		resortDetails.setAreaCode(jsonObject.getString("areaCode"));
		resortDetails.setCheckInTime(jsonObject.getString("checkInTime"));
		resortDetails.setCheckOutTime(jsonObject.getString("checkOutTime"));
		resortDetails.setCity(jsonObject.getString("city"));
		resortDetails.setCode(jsonObject.getString("code"));
		resortDetails.setCompanyId(jsonObject.getString("companyId"));
		resortDetails.setCountry(jsonObject.getString("country"));
		resortDetails.setDescription(jsonObject.getString("description"));
		resortDetails.setDevProfCode(jsonObject.getString("devProfCode"));
		resortDetails.setFax(jsonObject.getString("fax"));
		resortDetails.setGeoCodeAccuracyLevel(jsonObject
				.getString("geoCodeAccuracyLevel"));
		resortDetails.setGeoCodeAccuracyScore(jsonObject
				.getString("geoCodeAccuracyScore"));
		resortDetails
				.setGeoCodeVerified(jsonObject.getString("geoCodeVerified"));
		// The golf and all-inclusive flags are the only scalar fields read as booleans; a value
		// that is neither a boolean nor a true/false string throws.
		resortDetails.setGolf(jsonObject.getBoolean("golfResort"));
		resortDetails.setAllInclusive(jsonObject.getBoolean("allInclusiveFlag"));
		resortDetails.setLatitude(jsonObject.getString("latitude"));
		resortDetails.setLongitude(jsonObject.getString("longitude"));
		resortDetails.setName(jsonObject.getString("name"));
		resortDetails.setParentCode(jsonObject.getString("parentCode"));
		resortDetails.setPhone(jsonObject.getString("phone"));
		resortDetails.setPostalCode(jsonObject.getString("postalCode"));
		resortDetails.setPostalCodeExtension(jsonObject
				.getString("postalCodeExtension"));
		resortDetails.setQualityRating(jsonObject.getString("qualityRating"));
		resortDetails.setQualityRatingCode(jsonObject
				.getString("qualityRatingCode"));
		resortDetails.setStateOrProvince(jsonObject
				.getString("stateOrProvince"));
		resortDetails.setStreetAddress1(jsonObject.getString("streetAddress1"));
		resortDetails.setStreetAddress2(jsonObject.getString("streetAddress2"));
		resortDetails.setTdiChartUrl(jsonObject.getString("tdiChartUrl"));
		resortDetails.setTier(jsonObject.getString("tier"));
		resortDetails.setUrl(jsonObject.getString("url"));
		// Each list sits inside a wrapper object (amenities holds amenity, attractions holds
		// attraction, the image groups hold image, videos holds video), and the inner value is
		// reparsed as a JSONArray, so a single object there instead of an array throws.
		JSONObject amenityObject = new JSONObject(
				jsonObject.getString("amenities"));
		JSONArray amenityArray = new JSONArray(amenityObject
				.getString("amenity"));
		// Amenity fields, including nearby and onsite, are copied as strings without
		// interpretation.
		List<Amentity> amentityList = new ArrayList<Amentity>();
		for (int i = 0; i < amenityArray.length(); i++) {
			JSONObject amenityJsonObject = amenityArray.getJSONObject(i);
			Amentity amentity = new Amentity();
			amentity.setCode(amenityJsonObject.getString("code"));
			amentity.setImageUrl(amenityJsonObject.getString("imageUrl"));
			amentity.setName(amenityJsonObject.getString("name"));
			amentity.setNearby(amenityJsonObject.getString("nearby"));
			amentity.setOnsite(amenityJsonObject.getString("onsite"));
			amentity.setUseRelativePath(amenityJsonObject
					.getString("useRelativePath"));
			amentityList.add(amentity);
		}
		// An empty amenity array attaches an empty list.
		resortDetails.setAmentities(amentityList);
		JSONObject attractionObject = new JSONObject(
				jsonObject.getString("attractions"));
		JSONArray attractionArray = new JSONArray(
				attractionObject.getString("attraction"));
		// Attraction distances are kept as strings, like the resort-level distances.
		List<Attraction> attractionList = new ArrayList<Attraction>();
		for (int i = 0; i < attractionArray.length(); i++) {
			JSONObject attractionJsonObject = attractionArray.getJSONObject(i);
			Attraction attraction = new Attraction();
			attraction.setCode(attractionJsonObject.getString("code"));
			attraction.setDescription(attractionJsonObject
					.getString("description"));
			attraction.setDistanceInMiles(attractionJsonObject
					.getString("distanceInMiles"));
			attraction.setName(attractionJsonObject.getString("name"));
			attractionList.add(attraction);
		}
		resortDetails.setAttractions(attractionList);
		// High-resolution images become the full-size image list; the thumbnail block below has
		// the same shape and fills a separate list.
		JSONObject hignImageObject = new JSONObject(
				jsonObject.getString("highResolutionImages"));
		JSONArray hignImageArray = new JSONArray(hignImageObject
				.getString("image"));
		List<Image> hignImageList = new ArrayList<Image>();
		for (int i = 0; i < hignImageArray.length(); i++) {
			JSONObject hignImageJsonObject = hignImageArray.getJSONObject(i);
			Image image = new Image();
			image.setHeight(hignImageJsonObject.getString("height"));
			image.setImageUrl(hignImageJsonObject.getString("url"));
			image.setSequence(hignImageJsonObject.getString("sequence"));
			image.setUseRelativePath(hignImageJsonObject
					.getString("useRelativePath"));
			image.setWidth(hignImageJsonObject.getString("width"));
			hignImageList.add(image);
		}
		resortDetails.setFullSizeImages(hignImageList);
		JSONObject thumbnailImageObject = new JSONObject(
				jsonObject.getString("thumbnailImages"));
		JSONArray thumbnailImageArray = new JSONArray(
				thumbnailImageObject.getString("image"));
		List<Image> thumbnailImageList = new ArrayList<Image>();
		for (int i = 0; i < thumbnailImageArray.length(); i++) {
			JSONObject thumbnailImageJsonObject = thumbnailImageArray
					.getJSONObject(i);
			Image image = new Image();
			image.setHeight(thumbnailImageJsonObject.getString("height"));
			image.setImageUrl(thumbnailImageJsonObject.getString("url"));
			image.setSequence(thumbnailImageJsonObject.getString("sequence"));
			image.setUseRelativePath(thumbnailImageJsonObject
					.getString("useRelativePath"));
			image.setWidth(thumbnailImageJsonObject.getString("width"));
			thumbnailImageList.add(image);
		}
		resortDetails.setThumbnailImages(thumbnailImageList);
		// Videos use the same wrapper-then-array shape, and an empty video array gives an empty
		// list.
		JSONObject videosObject = new JSONObject(jsonObject.getString("videos"));
		JSONArray videoArray = new JSONArray(videosObject.getString("video"));
		List<Video> videoList = new ArrayList<Video>();
		for (int i = 0; i < videoArray.length(); i++) {
			JSONObject videoJsonObject = videoArray.getJSONObject(i);
			Video video = new Video();
			// Only the external reference id, id, name and type are set, so the other Video fields
			// keep their defaults: false, zero or null.
			video.setExternalRefId(videoJsonObject.getString("externalRefId"));
			// Read with getLong, so an id outside int range keeps its full value.
			video.setID(videoJsonObject.getLong("id"));
			video.setName(videoJsonObject.getString("name"));
			video.setType(videoJsonObject.getString("type"));
			videoList.add(video);
		}
		resortDetails.setVideos(videoList);
		// Returned only when every section has parsed; any failure above yields no partial object.
		return resortDetails;
	}

	/**
	 * Used to convert json to resort list around a GPS position.
	 * 
	 * @return List GpsResort.
	 * @throws JSONException
	 */
	public List<GpsResort> getGpsResort(String latitude, String longitude,
			String radiusInMiles) throws JSONException {
		JsonHelper jsonHelper = new JsonHelper();
		List<GpsResort> resortList = new ArrayList<GpsResort>();
		// Coordinates and radius pass through as strings unchanged; a "0" reply makes the helper
		// return null, which gives an empty list.
		JSONObject jsonObject = jsonHelper.getGpsResort(latitude, longitude,
				radiusInMiles);
		if (jsonObject != null) {
			JSONArray jsonResortArray = new JSONArray(
					jsonObject.getString("resorts"));
			// Read before the loop, so the key is required even when no resorts come back.
			String totalResorts = jsonObject.getString("totalEntries");
			for (int i = 0; i < jsonResortArray.length(); i++) {
				JSONObject jsonRJsonObject = jsonResortArray.getJSONObject(i);
				GpsResort resort = new GpsResort();
				resort.setAreaCode(jsonRJsonObject.getString("areaCode"));
				resort.setCity(jsonRJsonObject.getString("city"));
				resort.setRegionCode(jsonRJsonObject.getString("regionCode"));
				resort.setResortName(jsonRJsonObject.getString("resortName"));
				resort.setResortCode(jsonRJsonObject.getString("resortCode"));
				resort.setDistanceInMiles(jsonRJsonObject
						.getString("distanceInMiles"));
				resort.setTier(jsonRJsonObject.getString("tier"));
				resort.setThumbnailUrl(jsonRJsonObject
						.getString("thumbnailUrl"));
				// Each GpsResort carries the server's total count, so a caller can show it from
				// any item.
				resort.setTotalResorts(totalResorts);
				resort.setLatitude(jsonRJsonObject.getString("latitude"));
				resort.setLongitude(jsonRJsonObject.getString("longitude"));
				resortList.add(resort);
			}

		}
		return resortList;
	}
}
