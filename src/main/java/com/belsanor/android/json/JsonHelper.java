package com.belsanor.android.json;

import android.text.TextUtils;

import com.belsanor.android.util.Constants;
import com.belsanor.android.util.HttpConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds a URL on Constants.env.GETAWAY_ENDPOINT and issues a GET through the shared
 * HttpConnectionManager instance. Query values are appended exactly as passed in.
 */
public class JsonHelper {

	/**
	 * Used to get json data of region area tree.
	 * 
	 * @return Json Object.
	 * @throws JSONException
	 */
	public JSONObject getRegionAreaTree() throws JSONException {
		return getJson(Constants.env.GETAWAY_ENDPOINT
				+ "/resort/directory/getRegionAreaTree");
	}

	/**
	 * Used to get json from the http response.
	 * 
	 * @param url
	 * @return Json Object.
	 * @throws JSONException
	 */
	private JSONObject getJson(String url) throws JSONException {
		HttpConnectionManager httpConnectionManager = HttpConnectionManager
				.getInstance();
		String jsonStr = httpConnectionManager.sendGetRequest(url);
		// Throws JSONException when the body is not a JSON object.
		return new JSONObject(jsonStr);
	}

	/**
	 * Used to get the raw http response body.
	 * 
	 * @param url
	 * @return Response string.
	 * @throws JSONException
	 */
	private String getBody(String url) throws JSONException {
		HttpConnectionManager httpConnectionManager = HttpConnectionManager
				.getInstance();
		String jsonStr = httpConnectionManager.sendGetRequest(url);
		return jsonStr;
	}

	/**
	 * Used to get json for directory version.
	 * 
	 * @return Json Object.
	 * @throws JSONException
	 */
	public JSONObject getVersion() throws JSONException {
		return getJson(Constants.env.GETAWAY_ENDPOINT
				+ "/resort/directory/getMobileResortDirectoryVersion");
	}

	/**
	 * Used to get json for Resort list by area code.
	 * 
	 * @return Json Object, or null when the response is "0".
	 * @throws JSONException
	 */
	public JSONObject getResortListByAreaCode(String areaCode)
			throws JSONException {
		JSONObject jsonObject = null;
		HttpConnectionManager httpConnectionManager = HttpConnectionManager
				.getInstance();
		String jsonStr = httpConnectionManager.sendGetRequest(Constants.env.GETAWAY_ENDPOINT
				+ "/resort/directory/findResortsByArea?areaCode="
				+ areaCode);
		// A body of exactly "0" means no result and yields null. It is not parsed, because "0" is
		// not a JSON object and parsing would throw.
		if (!"0".equals(jsonStr)) {
			jsonObject = new JSONObject(jsonStr);
		}
		return jsonObject;
	}

	/**
	 * Used to get json for Resort list around a GPS position.
	 * 
	 * @return Json Object, or null when the response is "0".
	 * @throws JSONException
	 */
	public JSONObject getGpsResort(String latitude, String longitude,
			String radiusInMiles) throws JSONException {
		JSONObject jsonObject = null;
		HttpConnectionManager httpConnectionManager = HttpConnectionManager
				.getInstance();
		String jsonStr = httpConnectionManager.sendGetRequest(Constants.env.GETAWAY_ENDPOINT
				+ "/resort/directory/findResortsByGps?latitude=" + latitude
				+ "&longitude=" + longitude + "&radiusInMiles=" + radiusInMiles);
		// Same "0" rule as the area lookup.
		if (!"0".equals(jsonStr)) {
			jsonObject = new JSONObject(jsonStr);
		}
		return jsonObject;
	}

	/**
	 * Used to get json for Resort list by keyword.
	 * 
	 * @return Json Object, or null when the response is "0".
	 * @throws JSONException
	 */
	public JSONObject getKeywordResorts(String keywords) throws JSONException {
		JSONObject jsonObject = null;
		HttpConnectionManager httpConnectionManager = HttpConnectionManager
				.getInstance();
		String jsonStr = httpConnectionManager
				.sendGetRequest(Constants.env.GETAWAY_ENDPOINT
						+ "/resort/directory/findResortsByKeyword?keyword="
						+ keywords);
		// Same "0" rule as the area lookup.
		if (!"0".equals(jsonStr)) {
			jsonObject = new JSONObject(jsonStr);
		}
		return jsonObject;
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
	 * @return - Json Object, or null for an empty response or when the
	 *         service reports it is down.
	 * @throws JSONException
	 */
	public JSONObject getKeywordResortsByPage(String keywords, int pageSize,
			int pageNum) throws JSONException {
		HttpConnectionManager httpConnectionManager = HttpConnectionManager
				.getInstance();
		String jsonStr = httpConnectionManager
				.sendGetRequest(Constants.env.GETAWAY_ENDPOINT
						+ "/resort/directory/findResortsByKeyword?keyword="
						+ keywords + "&pageSize=" + pageSize + "&pageNumber="
						+ pageNum);
		
		JSONObject jsonObject = null;
		// A null or empty body yields null. "0" gets no special case here and would throw while
		// parsing.
		if (!TextUtils.isEmpty(jsonStr)) {
			jsonObject = new JSONObject(jsonStr);
			// The response is dropped only when serviceDown reads as the string "true". Any other
			// value keeps the response as it is.
			if (jsonObject.has("serviceDown")) {
				String serviceDown = jsonObject.getString("serviceDown");
				if ("true".equals(serviceDown)) {
					jsonObject = null;
				}
			}
		}
		return jsonObject;
	}

	/**
	 * Used to get json for Resort Details by resort code.
	 * 
	 * @return Json Object.
	 * @throws JSONException
	 */
	public JSONObject getResortByResortCode(String resortCode)
			throws JSONException {
		return getJson(Constants.env.GETAWAY_ENDPOINT
				+ "/resort/directory/getResortByResortCode?resortCode="
				+ resortCode);
	}

	/**
	 * Used to get json for all destinations.
	 * 
	 * @return Json string.
	 * @throws JSONException
	 */
	public String getAllDestinations() throws JSONException {
		// Unlike most calls here, this returns raw text rather than a JSONObject.
		return getBody(Constants.env.GETAWAY_ENDPOINT
				+ "/getAllDestinationInfos");
	}

	/**
	 * Used to get json for all resorts.
	 * 
	 * @return Json string.
	 * @throws JSONException
	 */
	public String getAllResorts() throws JSONException {
		return getBody(Constants.env.GETAWAY_ENDPOINT + "/getAllResorts");
	}

}
