/*
 * Holds fixed string keys shared by code that stores and reads values, plus a nested Purpose class
 * of fixed string values. A lookup matches only when both sides use the same constant.
 */
package com.belsanor.android.util;

public class ConstantData {
	public final static String TAG_FAVORITE = "tagFavorite";	
	public static final String IS_FAVORITE = "isFavorite";
	public static final String IS_FROM_FAVORITE = "isFromFavorite";
	public static final String RESORT_CODES_SELECTED = "selectedResortCodes";
	public static final String RESORTS_SELECTED = "selectedResorts";
	public static final String DESTINATIONS_SELECTED = "selectedDestinations";
	/**
	 * The stored text differs from the constant's name, so lookups must go through this constant
	 * rather than a retyped string.
	 */
	public static final String RESORT_DETAILS_SELECTED = "selectedResortDetails2ActivityDetails";
	public static final String IS_FROM_DESTINATION = "isFromDestination";
	
	
	public static final String RESORT_CODE = "resortCode";
	public static final String RESORT_TITLE = "resortTitle";
	public static final String RESORT_NAME = "resortName";
	public static final String PURPOSE = "purpose";
	
	public class Purpose{
		public static final String SEARCH_GETAWAY_FROM_FAVORITE = "search_getaway_from_favorite";
		public static final String SEARCH_GETAWAY_FROM_DETAILS = "search_getaway_from_details";
		public static final String CREATE_ALERT_FOR_GETAWAY_SEARCH = "create_alert_for_getaway_search";
		/**
		 * The constant names here spell SERACH while their text reads search, so compare against
		 * the constant, never against its name.
		 */
		public static final String GETAWAY_SERACH_FROM_AVAILABLE_ALERTS = "getaway_search_from_available_alerts";
		public static final String START_NEW_GETAWAY_SERACH_FROM_ALERTS = "start_new_getaway_search_from_alerts";
		
		
	}
	
}
