/*
 * Gathers app-wide settings in one place. The shared env object is filled once from an
 * env.properties asset by initializeEnvironment, and its fields read null until that call
 * succeeds. Fixed web addresses, session and hold timeouts, and page-name strings sit alongside
 * it. The class also creates the two process-wide countdown timers, one for the login session and
 * one for a held unit, from the timeout and interval values declared above them.
 */
package com.belsanor.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Constants {
	
	
	/**
	 * Plain holder of endpoints and settings read from the properties asset, with public mutable
	 * fields so initializeEnvironment can assign them directly.
	 */
	public static final class Environment {
		
		
		/**
		 * Set to a fixed marker only after a successful load, and acts as the loaded-once flag
		 * checked by initializeEnvironment.
		 */
		public String env;
		public String ENV_ID;
		public String GETAWAY_ENDPOINT;
		public String GETAWAY_ENDPOINT_LOGIN;
		public String GETAWAY_ENDPOINT_EIW;
        public String GETAWAY_ENDPOINT_BPM;
        public String CONTENT_ENDPOINT;
        public String OAUTH_PROVIDER_ENDPOINT;
        public String API_ENV_ID;
        public String API_CLIENT_SECRET;
        public String DARWIN_API_ENDPOINT;
        public String TOKENIZE_API_ENDPOINT;
        public String PARTNER_ID;
        public String TRACKING_RSID;
        public String TRACKING_SERVER;
        /**
         * Holds false when the key is absent or its text is anything but true, ignoring case,
         * because Boolean.parseBoolean treats null and other text as false.
         */
        public Boolean CREDIT_CARD_TOKENIZATION_ACTIVE;
	}
	

	/**
	 * One shared instance for the whole process, so every reader sees the values from the single
	 * load.
	 */
	public static final Environment env = new Environment();
	
	/**
	 * Loads the properties asset into env unless it is already loaded. It never throws on a read
	 * failure, which leaves the fields as they were and lets a later call retry.
	 */
	public static void initializeEnvironment(Resources res) {
		
		String envConfig = "configurationENV";
		
		// Skips the asset read once the marker is in place, so repeated calls from several screens
		// cost nothing.
		if(!envConfig.equals(env.env)) {
			
			AssetManager assetManager = res.getAssets();
			
			 InputStream inputStream = null;
			 
			 try {
				 // A missing asset raises IOException here and goes straight to the catch, with
				 // env untouched.
				 inputStream = assetManager.open("env.properties");
				 	
		            Properties properties = new Properties();
		            properties.load(inputStream);
				
		            // Read properties and keep them in the env object
		            env.env = envConfig;
		            // Properties.getProperty returns null for an absent key, so each missing entry
		            // leaves its field null rather than empty.
		            env.ENV_ID = properties.getProperty("env");
		            env.GETAWAY_ENDPOINT = properties.getProperty("http.host.getaway");
					env.GETAWAY_ENDPOINT_LOGIN = properties.getProperty("http.host.getaway.login");
					env.GETAWAY_ENDPOINT_EIW = properties.getProperty("http.host.getaway.eiw");
					env.GETAWAY_ENDPOINT_BPM = properties.getProperty("http.host.getaway.bpm");
					env.CONTENT_ENDPOINT = properties.getProperty("http.host.content");
					env.OAUTH_PROVIDER_ENDPOINT = properties.getProperty("http.host.oauth.provider");
					env.API_ENV_ID = properties.getProperty("api.env");
					env.API_CLIENT_SECRET = properties.getProperty("api.client.secret");
					env.DARWIN_API_ENDPOINT = properties.getProperty("http.host.darwin.api");
					env.TOKENIZE_API_ENDPOINT = properties.getProperty("http.host.tokenize.api");
					env.PARTNER_ID = properties.getProperty("pinterest.partner_id");
					env.TRACKING_RSID = properties.getProperty("omniture.tracking.rsid");
					env.TRACKING_SERVER = properties.getProperty("omniture.tracking.server");
					env.CREDIT_CARD_TOKENIZATION_ACTIVE = Boolean.parseBoolean(properties.getProperty("cctokenization.active"));
					
					
					
					// Prints only the key names, not their values.
					System.out.println("The properties are now loaded");
		            System.out.println("properties: " + properties.stringPropertyNames());
		            
			 } catch( IOException ex ) {
		            // Reports the failure and returns normally, so callers get no signal and must
		            // treat null fields as not loaded.
		            System.err.println("Failed to open env property file");
		            ex.printStackTrace();
		        } finally {
		            // inputStream stays null when open itself failed, and this check avoids
		            // calling close on it.
		            if (inputStream != null) {
		                try {
		                    inputStream.close();
		                } catch (IOException closeEx) {
		                    closeEx.printStackTrace();
		                }
		            }
		        }
			 
		}
	
	}
	
	
	public static final int MAX_NUM_OF_SELECTIVE_RESORTS = 100;
	
	public static final String EMAIL_US = "http://www.resortsite.example/web/cs?a=80";
	public static final String TERMS_CONDITIONS = "https://docs.google.com/viewer?url=http://www.resortsite.example/iimedia/pdf/iw/buyers-guide.pdf";
	/**
	 * Prefix for viewing a document online by appending its address after url=; TERMS_CONDITIONS
	 * is exactly ENABLE_PDF followed by TERMS_PDF.
	 */
	public static final String ENABLE_PDF = "https://docs.google.com/viewer?url=";
	
	/**
	 * Same document through the embedded viewer form: TERMS_CONDITIONS_NEW is exactly
	 * ENABLE_PDF_NEW followed by TERMS_PDF, so a change to TERMS_PDF must be copied into both
	 * links.
	 */
	public static final String TERMS_CONDITIONS_NEW = "http://docs.google.com/gview?embedded=true&url=http://www.resortsite.example/iimedia/pdf/iw/buyers-guide.pdf";
	public static final String ENABLE_PDF_NEW = "http://docs.google.com/gview?embedded=true&url=";



	public static final String INTERVAL_WORLD = "http://www.resortsite.example/iimedia/magazine/ii/iwna2013fall/index.html";
	
	public static final String LOGIN_HELP = "https://www.resortsite.example/web/my/account/forgotSignInInfo";
	public static final String OUR_OFFICES = "http://www.resortsite.example/web/cs?a=60&p=offices";
	public static final String PRIVACY_POLICY = "http://www.resortsite.example/web/cs?a=60&p=privacy-policy";
	public static final String LEGAL_NOTICES = "http://www.resortsite.example/web/cs?a=60&p=legal";
	
	public static final String TERMS_PDF = "http://www.resortsite.example/iimedia/pdf/iw/buyers-guide.pdf";
	
	public static final String URL_UNAVAILABLE_IMG = "http://resortsite.example/images/not_available.jpg";
	
	public static final String LEGACY_USER_AGENT = "AndroidGetawaysApp";
	
	/**
	 * Worked value: 20 × 60 × 1000 = 1,200,000 ms; the cast makes the product a long for the timer
	 * constructors.
	 */
	public static final long LOGIN_TIMEOUT_MILLIS = (long) 20 * 60 * 1000; // 20 minute
    /**
     * 18 × 60 × 1000 = 1,080,000 ms, two minutes shorter than the login timeout.
     */
    public static final long HOLDUNIT_TIMEOUT_MILLIS = (long) 18 * 60 * 1000; // 18 minute
	/**
	 * 60,000 ms between ticks for both timers, so the hold countdown ticks about once a minute
	 * across its 18 minutes.
	 */
	public static final long COUNTDOWN_INTERVAL = (long) 1 * 60 * 1000; // 1 minute : update countdown every 1 minute


	

	/**
	 * Builds a label of version name and code, for example name 2.1 and code 15 give 2.1(15). It
	 * never throws; any failure yields a fixed fallback text instead.
	 */
	public static String getVersion(Context context) {
        String version;

        try {

            PackageManager getawayPM = context.getPackageManager();
            // Flag 0 asks the package manager for the basic package record only, which already
            // carries versionName and versionCode.
            PackageInfo getawayPI = getawayPM.getPackageInfo(context.getPackageName(), 0);
            version = getawayPI.versionName + "(" + getawayPI.versionCode + ")";

        } catch (Exception e)
        {
            e.printStackTrace();
            version = "Can't find version";
        }

        return version;
    }

    /**
     * Fixed page and step names. Several constant names are misspelled (FORGOR, PHOTEOS, PRICACY)
     * while their text is spelled correctly, so search by constant and keep the text as is.
     */
    public static final String OMNITURE_DASHBOARD_LOGIN_PRE = "Resort, Timeshare, Exchange, Getaways, Vacation - PRE login";
    public static final String OMNITURE_DASHBOARD_LOGIN_POST = "Resort, Timeshare, Exchange, Getaways, Vacation - POST login";
    public static final String OMNITURE_SELECT_PROMOTION = "Select Promotion";
    public static final String OMNITURE_LOGIN_NAME = "Login";
    public static final String OMNITURE_INVALID_LOGIN = "Invalid Login";
    public static final String OMNITURE_FORGOR_SIGN_IN = "Forgot Sign In";
    public static final String OMNITURE_GETAWAY_HOME = "Getaway Home";
    public static final String OMNITURE_GETAWAY_CITY_OR_RESORT = "Getaway City or Resort";
    public static final String OMNITURE_GETAWAY_BEDROOMS = "Getaway Number of Bedrooms";
    public static final String OMNITURE_GETAWAY_CHECK_IN_DATE = "Getaway Check-in Date";
    public static final String OMNITURE_NO_MATCH_FOUND = "No Match Found Select Other Date";
    public static final String OMNITURE_GETAWAY_TERMS_AND_CONDITIONS = "Getaway Terms and Conditions";
    public static final String OMNITURE_GETAWAY_TERMS_AND_CONDITIONS_CONFIRMATION = "Getaway Terms and Conditions Confirmation";
    public static final String OMNITURE_GETAWAY_INSURANCE_DESCRIPTION_OF_COVERAGE = "Getaway Insurance Description of Coverage";
    public static final String OMNITURE_GETAWAY_REVIEW = "Getaway Review Information";
    public static final String OMNITURE_GETAWAY_PAYMENT_INFORMATION = "Getaway Payment Information";
    public static final String OMNITURE_GETAWAY_ENTER_CVV = "Getaway Enter CVV";
    public static final String OMNITURE_GETAWAY_ADD_CREDIT_CARD = "Getaway Add Credit Card";
    
    public static final String OMNITURE_GETAWAY_ENTER_INFORMATION = "Enter Getaway Information";
    public static final String OMNITURE_DESTINATION_RESORTS_AVAILABLE = "Destination Resorts Available for My Getaway";
    public static final String OMNITURE_DESTINATION_UNITS_AVAILABLE = "Destination Resort Available for My Getaway: Units";
    public static final String OMNITURE_DESTINATION_DETAILS_AVAILABLE = "Destination Resort Available for My Getaway: Details";
    public static final String OMNITURE_DESTINATION_GALLERY_AVAILABLE = "Destination Resort Available for My Getaway: Gallery";
    public static final String OMNITURE_DESTINATION_MAP_AVAILABLE = "Destination Resort Available for My Getaway: Map";
    public static final String OMNITURE_DESTINATION_UNITS_MAP_AVAILABLE = "Destination Units Available for My Getaway: Map";
    public static final String OMNITURE_DESTINATION_SORT_AVAILABLE = "Destination Units Available for My Getaway: Sort";
    public static final String OMNITURE_GALLERY_GUEST_CERTIFICATE_FORM = "Getaway Guest Certificate Form";

    public static final String OMNITURE_GALLERY_GUEST_CERTIFICATE_DETAILS = "Getaway Guest Certificate Details";
    public static final String OMNITURE_GALLERY_UNIT_DETAILS = "Getaway Unit Details";
    public static final String OMNITURE_GALLERY_INSURANCE_DETAILS = "Getaway Insurance Details";
    public static final String OMNITURE_GALLERY_OPTIONS = "Getaway Options";
    public static final String OMNITURE_GETAWAY_TRANSACTION_COMPLETED = "Getaway Transaction Completed";

    public static final String OMNITURE_GETAWAY_ADDED_TO_CALENDAR = "Getaway Added to Calendar";
    public static final String OMNITURE_TOP_TEN_DEALS_HOME = "Top 10 Deals Home";
    public static final String OMNITURE_MEMBERSHIP = "Membership";
    /**
     * These renewal names carry only short codes; their meaning is not set out in this class.
     */
    public static final String OMNITURE_RENEWAL_CORENOTOK_GOLDNOTOK = "Membership Renewal 4a";
    public static final String OMNITURE_RENEWAL_CORETOK_GOLDNOTOK = "Membership Renewal 3a";
    public static final String OMNITURE_RENEWAL_CORENOTOK_PLATINUMNOTOK = "Membership Renewal 4b";
    public static final String OMNITURE_RENEWAL_CORENOTOK_NONCODEOK = "Membership Renewal 2";
    public static final String OMNITURE_RENEWAL_CORETOK_PLATINUMNOTOK = "Membership Renewal 3b";

    public static final String OMNITURE_INTERVAL_HD_HELPFUL_VIDEO = "Interval HD Helpful";
    public static final String OMNITURE_INTERVAL_HD_RESORT = "Interval HD Resort";
    public static final String OMNITURE_INTERVAL_HD_HOME = "Interval HD Home";
    
    public static final String OMNITURE_JOIN_TODAY = "Join Today";
    public static final String OMNITURE_TUTORIAL_AOI_1 = "Tutorial AOI 1";
    public static final String OMNITURE_TUTORIAL_AOI_2 = "Tutorial AOI 2";

    public static final String OMNITURE_RESORT_DIRECTORY_HOME = "Resort Directory Home";
    public static final String OMNITURE_RESORT_DIRECTORY_SEARCH = "Resort Directory Search";
    public static final String OMNITURE_RESORT_DIRECTORY_NEARBY = "Resort Directory Nearby";
    public static final String OMNITURE_RESORT_DIRECTORY_MAP = "Resort Directory Map";
    public static final String OMNITURE_RESORT_DIRECTORY_MAP_VIEW = "Resort Directory Map View";
    
    public static final String OMNITURE_RESORT_DIRECTORY_AMENITIES = "Resort Directory Amenities";
    public static final String OMNITURE_RESORT_DIRECTORY_AMENITIES_NEARBY = "Resort Directory Amenities Nearby";
    public static final String OMNITURE_RESORT_DIRECTORY_PHOTEOS = "Resort Directory Photos";

    public static final String OMNITURE_FAVORITES_HOME = "Favorites Home";
    public static final String OMNITURE_FAVORITES_AMENITIES = "Favorites Amenities";
    public static final String OMNITURE_FAVORITES_AMENITIES_NEARBY = "Favorites Amenities Nearby";
    public static final String OMNITURE_FAVORITES_MAP = "Favorites Map";
    public static final String OMNITURE_FAVORITES_PHOTOS = "Favorites Photos";
    
    
    
    public static final String OMNITURE_ERROR = "Error";
    public static final String OMNITURE_MORE_OPTIONS = "More Options";
    public static final String OMNITURE_SHARE = "Share";

    /**
     * Language code sent with these names.
     */
    public static final String OMNITURE_EVENTS_LANG = "EN";
    public static final String OMNITURE_GETAWAY_PRICACY_POLICY = "Getaway Privacy Policy";
    
	/**
	 * Wraps the resort name in brackets, for example X gives Resort Directory [X]; a null name
	 * becomes the text null through string concatenation.
	 */
	public static final String getResortsDirectoryName(String resortName) {
		return "Resort Directory [" + resortName + "]";
	}
	
	/**
	 * Same bracket form under the Favorites prefix, for example X gives Favorites [X].
	 */
	public static final String getFavoritesName(String resortName) {
		return "Favorites [" + resortName + "]";
	}
    
    


    /**
     * holds unit countdown timer
     */
    public static HoldUnitTimeoutCountDownTimer holdUnitTimeoutCountDownTimer = new HoldUnitTimeoutCountDownTimer(HOLDUNIT_TIMEOUT_MILLIS, COUNTDOWN_INTERVAL);

    /**
     * declare and initial login timeout countdown
     */
    public static final LoginTimeoutCountDownTimer cdt = new LoginTimeoutCountDownTimer(LOGIN_TIMEOUT_MILLIS, COUNTDOWN_INTERVAL);


}
