/*
 * Wraps the getaway REST API: each public call method joins a base URL constant and an endpoint
 * path, passes the request TO to a JSON helper and returns the parsed response TO. The private
 * helpers jsonCallGet and the four-argument jsonCall send an HTTP GET through the inherited
 * httpConnectionManager and parse the body with the inherited gson. They copy the request's
 * callback ID onto the response and return an object that carries a Result even when the call or
 * the parsing fails. getAllDestinations, getAllResorts and getCacheDatas also replace the local
 * destination and resort tables through ActiveAndroid. decompress, gzipFile and closeQuietly read
 * and write gzip files on local storage.
 */
package com.valvira.integration.rest;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.valvira.integration.common.Result;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.AlertIdRequestTO;
import com.valvira.integration.rest.dto.alert.CacheRequestTO;
import com.valvira.integration.rest.dto.alert.CacheResponseTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerRequestTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerResponseTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertResponseTO;
import com.valvira.integration.rest.dto.alert.DeleteAlertResponseTO;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResponseTO;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResponseTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaResponseTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationResponseTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesRequestTO;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesResponseTO;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.CommonGetRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupResponseTO;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsResponseTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryResponseTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.UnitsMemberRatingResponseTo;
import com.valvira.integration.rest.dto.getaway.UnitsResortInformationResponseTO;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.valvira.integration.rest.dto.login.LoginResponseTO;
import com.belsanor.android.dao.AllDestinations;
import com.belsanor.android.dao.AllResorts;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.URLEncodedUtils;
import com.belsanor.getaways.BaseApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * GetawayManagerService is the service class containing all the API calls needed for getaways
 * 
 */

public class GetawayManagerService extends BaseManagerService {

    // TAG used for logging
    private static final String TAG = GetawayManagerService.class.getSimpleName();
    
    //Endpoints for each API
    private static final String LOGIN = "login";
    /**
     * Relative paths only; every method prefixes one of the base endpoint constants plus "/", so
     * none of these start with a slash.
     */
    private static final String GETAWAY_DEALS = "getaway/deals";
    private static final String GETAWAY_DESTINATION_LOOKUP = "getaway/destinationLookup";
    private static final String GETAWAY_SEARCH_DATES = "getaway/searchDates";
    private static final String GETAWAY_SEARCH_INVENTORY = "getaway/searchInventory";
    private static final String GETAWAY_HOLD = "getaway/hold";
    private static final String GETAWAY_RELEASE = "getaway/release";
    private static final String GET_ALLIANZ_MSGS = "content/messages";
    private static final String START_CHECKOUT = "startCheckout";
    private static final String RECALCULATE_CHECKOUT = "recalculateCheckout";
    private static final String COMPLETE_CHECKOUT = "completeCheckout";
    private static final String CANCEL_CHECKOUT = "cancelCheckout";
    private static final String GET_ALL_DESTINATION_INFOS = "getAllDestinationInfos";
    private static final String GET_ALL_RESORTS = "getAllResorts";
    private static final String CREATE_ALERT = "alert/create";
    private static final String LIST_ALERTS = "alert/listAlerts";
    private static final String UPDATE_ALERT = "alert/updateAlert";
    private static final String ALERT_ID = "alert/getAlertById";
    private static final String ALERT_DELETE_ID = "alert/deleteAlert";
    private static final String ALERT_SEARCH_BY_ID = "alert/searchGetawayByAlert";
    private static final String CHECK_UPDATE_APP_VER = "2.0/getMobileVersionInfo";
    private static final String GET_RESORTCODE_BY_AS400AREA = "getResortCodesByAS400Area"; 
    private static final String GET_RESORTCODE_BY_DESTINATION = "alert/getResortCodesByDestination";
    private static final String GET_UNITS_RESORT_INFO = "getResortLegalProfile";
    private static final String GET_MEMBER_RATING_INFO = "getResortCSIScoreInd";
    /**
     * Region suffixes that getDeals may append to the deals URL; contains() compares with equals,
     * so the match is case-sensitive ("EU" does not match "eu"). Arrays.asList gives a fixed-size
     * list, so add or remove on it throws UnsupportedOperationException.
     */
    public List<String> regionCode =Arrays.asList(
    		"eu","la","as","me","oc","za");

    /**
     * Login service
     * 
     * @param LoginRequestTO
     * @return LoginResponseTO
     */
    public LoginResponseTO login(LoginRequestTO requestTO) {
        // Login is the only call on the login base URL; it uses the three-argument jsonCall with
        // the request object.
        return jsonCall(GETAWAY_ENDPOINT_LOGIN + "/" + LOGIN, requestTO, LoginResponseTO.class);
    }

    /**
     * Getway deals service
     * 
     * @param GetDealsRequestTO
     * @return GetDealsResponseTO
     */
    public GetDealsResponseTO getDeals(GetDealsRequestTO requestTO) {
    	// Builds the deals URL and may extend it with a region segment taken from the marketing
    	// locale.
    	String url= (GETAWAY_ENDPOINT_EIW + "/" + GETAWAY_DEALS);
    	String str="";
    	// A Java null and the literal text "null" are both treated as no locale; str then stays
    	// "", which is never in regionCode, so the URL is left without a suffix.
    	if(requestTO.getMarketingLocale()!=null&&!requestTO.getMarketingLocale().equals("null")){
    		str=requestTO.getMarketingLocale();
    	}
		
		// Example: locale "eu" gives ".../getaway/deals/eu"; locale "us" is not listed, so the
		// plain ".../getaway/deals" is used.
		if(regionCode.contains(str)){
			url=url+  "/"+str;
		}
        return jsonCall(url, requestTO, GetDealsResponseTO.class);
    }

    /**
     * getawayDestinationLookup service
     * 
     * @param DestinationLookupRequestTO
     * @return DestinationLookupResponseTO
     */
    public DestinationLookupResponseTO destinationLookup(DestinationLookupRequestTO requestTO) {
        // Destination lookup, inventory search, hold and release all post to the EIW base with the
        // three-argument jsonCall and differ only in path and response type.
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + GETAWAY_DESTINATION_LOOKUP, requestTO, DestinationLookupResponseTO.class);
    }

    /**
     * getawaySearchDates service
     * 
     * @param SearchDatesRequestTO
     * @return SearchDatesResponseTO
     */
    public SearchDatesResponseTO searchDates(SearchDatesRequestTO requestTO) {
        // When there's no unitSize is selected, set it to default
        if (requestTO.getUnitSizes().size() == 0) {
            // Mutates the caller's request in place, so the caller sees the filled list
            // afterwards; the list from Arrays.asList is fixed-size. getUnitSizes() must not
            // return null, since size() is called on it directly.
            requestTO.setUnitSizes(Arrays.asList(0, 1, 2, 3, 4)); // All sizes;
        }
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + GETAWAY_SEARCH_DATES, requestTO, SearchDatesResponseTO.class);
    }

    /**
     * Getaway search inventory service
     * 
     * @param SearchInventoryRequestTO
     * @return SearchInventoryResponseTO
     */
    public SearchInventoryResponseTO searchInventory(SearchInventoryRequestTO requestTO) {
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + GETAWAY_SEARCH_INVENTORY, requestTO, SearchInventoryResponseTO.class);
    }

    /**
     * Getway hold unit service
     * 
     * @param HoldUnitRequestTO
     * @return HoldUnitResponseTO
     */
    public HoldUnitResponseTO holdUnit(HoldUnitRequestTO requestTO) {
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + GETAWAY_HOLD, requestTO, HoldUnitResponseTO.class);
    }

    /**
     * Getway release unit service
     * 
     * @param ReleaseUnitRequestTO
     * @return ReleaseUnitResponseTO
     */
    public ReleaseUnitResponseTO releaseUnit(ReleaseUnitRequestTO requestTO) {
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + GETAWAY_RELEASE, requestTO, ReleaseUnitResponseTO.class);
    }

    
	/**
	 * Fetches the ALLIANZ messages.
	 * @param AllianzMessagesRequestTO
	 * @return AllianzMessagesResponseTO
	 */
	public AbstractResponseTO getAllianzMessages(
			AllianzMessagesRequestTO requestTO) {
		// The declared return type is the AbstractResponseTO base, although the object is parsed
		// as AllianzMessagesResponseTO; callers must cast to reach the message fields.
		return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + GET_ALLIANZ_MSGS,
				requestTO, AllianzMessagesResponseTO.class);
	}

    /**
     * Getway startCheckout service
     * 
     * @param StartCheckoutRequestTO
     * @return StartCheckoutResponseTO
     */
    public StartCheckoutResponseTO startCheckout(StartCheckoutRequestTO requestTO) {
        // startCheckout is the only checkout step sent to the BPM base URL; recalculate, complete
        // and cancel go to the EIW base.
        return jsonCall(GETAWAY_ENDPOINT_BPM + "/" + START_CHECKOUT, requestTO, StartCheckoutResponseTO.class);

    }

    /**
     * Getway reCalculateCheckout service
     * 
     * @param RecalculateCheckoutRequestTO
     * @return RecalculateCheckoutResponseTO
     */
    public RecalculateCheckoutResponseTO recalculateCheckout(RecalculateCheckoutRequestTO requestTO) {
        // Recalculate and complete use the EIW base like the other getaway calls.
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + RECALCULATE_CHECKOUT, requestTO, RecalculateCheckoutResponseTO.class);

    }

    /**
     * Getway completeCheckount service
     * 
     * @param CompleteCheckoutRequestTO
     * @return CompleteCheckoutResponseTO
     */
    public CompleteCheckoutResponseTO completeCheckout(CompleteCheckoutRequestTO requestTO) {
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + COMPLETE_CHECKOUT, requestTO, CompleteCheckoutResponseTO.class);

    }

    /**
     * Getway cancelCheckount service
     * 
     * @param CancelCheckoutRequestTO
     * @return CancelCheckoutResponseTO
     */
    public CancelCheckoutResponseTO completeCheckout(CancelCheckoutRequestTO requestTO) {
        // Overloads completeCheckout; Java picks this overload by the static argument type
        // CancelCheckoutRequestTO, so passing a cancel request posts to the cancelCheckout
        // endpoint and returns a CancelCheckoutResponseTO.
        return jsonCall(GETAWAY_ENDPOINT_EIW + "/" + CANCEL_CHECKOUT, requestTO, CancelCheckoutResponseTO.class);

    }

    /**
     * Getway create alert service
     * 
     * @param createAlertRequestTO CreateOrUpdateAlertRequestTO
     * @return CreateOrUpdateAlertResponseTO
     */
    public CreateOrUpdateAlertResponseTO createAlert(CreateOrUpdateAlertRequestTO createAlertRequestTO) {
        // Create and update share CreateOrUpdateAlertRequestTO and its response type; only the
        // endpoint path decides which operation the server performs.
        return jsonCall(GETAWAY_ENDPOINT + "/" + CREATE_ALERT, createAlertRequestTO, CreateOrUpdateAlertResponseTO.class);
    }
	/**
	 * update alert service
	 * @param updateAlertRequestTO
	 * @return CreateOrUpdateAlertResponseTO
	 */
	public CreateOrUpdateAlertResponseTO updateAlert(CreateOrUpdateAlertRequestTO updateAlertRequestTO) {
		// Same request and response types as createAlert, sent to the updateAlert path.
		return jsonCall(GETAWAY_ENDPOINT + "/" + UPDATE_ALERT, updateAlertRequestTO, CreateOrUpdateAlertResponseTO.class);
	}
 
    /**
     * Getway get alerts list service
     * 
     * @param ListAlertsRequestTO
     * @return ListAlertsResponseTO
     */
    public ListAlertsResponseTO getAlertList(ListAlertsRequestTO requestTO) {
        return jsonCall(GETAWAY_ENDPOINT + "/" + LIST_ALERTS, requestTO, ListAlertsResponseTO.class);
    }

    /**
     * Check app version service
     * 
     * @param checkAppVerRequestTO
     * @return CheckAppVerResponseTO
     */
    public CheckAppVerResponseTO checkAppVer(CheckAppVerRequestTO checkAppVerRequestTO) {
        // The version check path carries its own "2.0/" segment under the common base URL.
        return jsonCall(GETAWAY_ENDPOINT + "/" + CHECK_UPDATE_APP_VER, checkAppVerRequestTO, CheckAppVerResponseTO.class);
    }

    /**
     * get alert by ID service
     * 
     * @param alertRequestTO
     * @return AlertDetailResponseTO
     */
    public AlertDetailResponseTO getAlertById(AlertIdRequestTO alertRequestTO) {
        // Fetch and delete by ID take the same AlertIdRequestTO and differ only in path and
        // response type.
        return jsonCall(GETAWAY_ENDPOINT + "/" + ALERT_ID, alertRequestTO, AlertDetailResponseTO.class);
    }

    /**
     * delete alert by ID service
     * 
     * @param alertRequestTO
     * @return DeleteAlertResponseTO
     */
    public DeleteAlertResponseTO deleteAlertById(AlertIdRequestTO alertRequestTO) {
        return jsonCall(GETAWAY_ENDPOINT + "/" + ALERT_DELETE_ID, alertRequestTO, DeleteAlertResponseTO.class);
    }

    /**
     * Search getaway by alert ID service
     * 
     * @param alertRequestTO
     * @return SearchDatesResponseTO
     */
    public SearchDatesResponseTO searchAlertById(SearchGetawayByAlertRequestTO alertRequestTO) {
        // The alert-driven search reuses the SearchDatesResponseTO shape, so its results can be
        // handled like a searchDates result.
        return jsonCall(GETAWAY_ENDPOINT + "/" + ALERT_SEARCH_BY_ID, alertRequestTO, SearchDatesResponseTO.class);
    }

    /**
     * Resort codes by destination live under the "alert/" path prefix; the AS400-area variant
     * below does not.
     */
    public GetResortCodesByDestinationResponseTO getResortCodeByDestination(GetResortCodesByDestinationRequestTO destinationRequestTO) {
        return jsonCall(GETAWAY_ENDPOINT + "/" + GET_RESORTCODE_BY_DESTINATION, destinationRequestTO, GetResortCodesByDestinationResponseTO.class);
    }
    
    /**
     * Posts through the three-argument jsonCall, unlike the resort-info calls below that use
     * jsonCallGet.
     */
    public GetResortCodesByAS400AreaResponseTO getResortCodeByAs400Area(GetResortCodesByAS400AreaRequestTO as400AreaRequestTO) {
        return jsonCall(GETAWAY_ENDPOINT + "/" + GET_RESORTCODE_BY_AS400AREA, as400AreaRequestTO, GetResortCodesByAS400AreaResponseTO.class);
    }

    public UnitsResortInformationResponseTO getUnitsResortInformation(CommonGetRequestTO alertRequestTO) {
        // Uses jsonCallGet, so the request's parameters travel URL-encoded in the query string
        // instead of as a request body.
        return jsonCallGet(GETAWAY_ENDPOINT + "/" + GET_UNITS_RESORT_INFO, alertRequestTO, UnitsResortInformationResponseTO.class);
    }


	/**
	 * Same GET-with-query-string path as getUnitsResortInformation, with a different endpoint and
	 * response type.
	 */
	public UnitsMemberRatingResponseTo getUnitsMemberRatingResponseTo(	CommonGetRequestTO requestTO) {
		return jsonCallGet(GETAWAY_ENDPOINT + "/" + GET_MEMBER_RATING_INFO, requestTO, UnitsMemberRatingResponseTo.class);
	}

    public GetAllDestinationsResponseTO getAllDestinations(GetAllDestinationsResquestTO alertRequestTO) {

        // The four-argument jsonCall sends a GET without a body and wraps the raw reply as
        // {"destinations": ...} so it parses into this response type; the request object only
        // supplies the callback ID.
        GetAllDestinationsResponseTO responseTo = this.jsonCall(GETAWAY_ENDPOINT + "/" + GET_ALL_DESTINATION_INFOS, alertRequestTO, GetAllDestinationsResponseTO.class, "destinations");

        // When the call or parsing fails, jsonCall builds a response holding only a Result, so
        // getDestinations() is null and the stored table is left as it was.
        if (responseTo.getDestinations() != null) {
            // Inserting the destinations to TableAllDestinations table
            try {
                // Clears every stored destination before inserting; any exception from the delete
                // is swallowed and the inserts still run. The delete runs outside the transaction
                // below, so a rollback there does not restore the deleted rows.
                new Delete().from(TableAllDestinations.class).execute();
            } catch (Exception e) {

            }
            // All inserts share one transaction, which avoids a separate commit for each row.
            ActiveAndroid.beginTransaction();
            try {
                for (AllDestinations destinationObj : responseTo.getDestinations()) {
                    TableAllDestinations table = new TableAllDestinations();
                    table.areaCode = destinationObj.getAreaCode();
                    table.destinationId = destinationObj.getDestinationId();
                    table.resortCount = destinationObj.getResortCount();
                    // resortCodes is stored as an empty string for every row; the response fields
                    // copied here do not fill it.
                    table.resortCodes = "";
                    table.save();
                }

                // Reached only if every save() returned without throwing; otherwise the
                // transaction ends unmarked and the inserts roll back.
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                // endTransaction must run even after an exception, or the database would stay
                // inside an open transaction.
                ActiveAndroid.endTransaction();
            }
        }

        return responseTo;
    }

    public GetAllResortsResponseTO getAllResorts(GetAllResortsResquestTO alertRequestTO) {
        // Same wrapping as getAllDestinations, with the raw reply placed under "resortsList".
        GetAllResortsResponseTO responseTo = this.jsonCall(GETAWAY_ENDPOINT + "/" + GET_ALL_RESORTS, alertRequestTO, GetAllResortsResponseTO.class, "resortsList");

        // A failed call yields a null list, which keeps the stored resorts unchanged.
        if (responseTo.getResortsList() != null) {
            // Inserting the resorts to TableAllResorts table
            try {
                // Delete failures are swallowed here too, and the delete is outside the insert
                // transaction.
                new Delete().from(TableAllResorts.class).execute();
            } catch (Exception e) {

            }
            // Every field of each AllResorts is copied into a new TableAllResorts row inside one
            // transaction.
            ActiveAndroid.beginTransaction();
            try {
                for (AllResorts resortsObj : responseTo.getResortsList()) {
                    TableAllResorts table = new TableAllResorts();
                    table.areaCode = resortsObj.getAreaCode();
                    table.city = resortsObj.getCity();
                    table.distanceInMiles = resortsObj.getDistanceInMiles();
                    table.latitude = resortsObj.getLatitude();
                    table.longitude = resortsObj.getLongitude();
                    table.regionCode = resortsObj.getRegionCode();
                    table.resortCode = resortsObj.getResortCode();
                    table.resortName = resortsObj.getResortName();
                    table.thumbnailUrl = resortsObj.getThumbnailUrl();
                    table.tier = resortsObj.getTier();
                    table.videoAvailable = resortsObj.isVideoAvailable();
                    table.save();
                }

                // Marks the inserts for commit; an exception from any save() skips this and
                // endTransaction rolls them back.
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
        return responseTo;
    }

    /**
     * Repeats the destinations refresh and then the resorts refresh of the two methods above in
     * one call, and merges both lists into a single CacheResponseTO.
     */
    public CacheResponseTO getCacheDatas(CacheRequestTO cacheRequestTO) {

        GetAllDestinationsResponseTO responseTo = jsonCall(GETAWAY_ENDPOINT + "/" + GET_ALL_DESTINATION_INFOS, cacheRequestTO, GetAllDestinationsResponseTO.class, "destinations");
        // As in getAllDestinations, a null destination list leaves the stored destinations
        // untouched.
        if (responseTo.getDestinations() != null) {
            try {
                // Delete errors are swallowed, so the inserts below still run against whatever
                // rows remain.
                new Delete().from(TableAllDestinations.class).execute();
            } catch (Exception e) {

            }
            ActiveAndroid.beginTransaction();
            try {
                for (AllDestinations destinationObj : responseTo.getDestinations()) {
                    TableAllDestinations table = new TableAllDestinations();
                    table.areaCode = destinationObj.getAreaCode();
                    table.destinationId = destinationObj.getDestinationId();
                    table.resortCount = destinationObj.getResortCount();
                    table.resortCodes = "";
                    table.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
        // The destinations above are already committed at this point. A failure here leaves the
        // new destinations stored alongside the old resort data.
        GetAllResortsResponseTO resortsResponseTO = jsonCall(GETAWAY_ENDPOINT + "/" + GET_ALL_RESORTS, cacheRequestTO, GetAllResortsResponseTO.class, "resortsList");
        // Only a non-null resorts list replaces the stored resorts, independently of whether
        // destinations were refreshed.
        if (resortsResponseTO.getResortsList() != null) {
            try {
                new Delete().from(TableAllResorts.class).execute();
            } catch (Exception e) {

            }
            ActiveAndroid.beginTransaction();
            try {
                for (AllResorts resortsObj : resortsResponseTO.getResortsList()) {
                    TableAllResorts table = new TableAllResorts();
                    table.areaCode = resortsObj.getAreaCode();
                    table.city = resortsObj.getCity();
                    table.distanceInMiles = resortsObj.getDistanceInMiles();
                    table.latitude = resortsObj.getLatitude();
                    table.longitude = resortsObj.getLongitude();
                    table.regionCode = resortsObj.getRegionCode();
                    table.resortCode = resortsObj.getResortCode();
                    table.resortName = resortsObj.getResortName();
                    table.thumbnailUrl = resortsObj.getThumbnailUrl();
                    table.tier = resortsObj.getTier();
                    table.videoAvailable = resortsObj.isVideoAvailable();
                    table.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
        // A new response object is built because neither parsed response holds both lists; the
        // callback ID comes from the request rather than from either call.
        CacheResponseTO cacheResponseTO = new CacheResponseTO();
        cacheResponseTO.setCallbackId(cacheRequestTO.getCallbackId());
        // Either list may be null here when its call failed; the lists are passed on as parsed,
        // without a further check.
        cacheResponseTO.setDestinations(responseTo.getDestinations());
        cacheResponseTO.setResortsList(resortsResponseTO.getResortsList());
        // The destinations call's result is reported, unless the resorts list is missing, in
        // which case the resorts call's result is reported.
        cacheResponseTO.setResult(resortsResponseTO.getResortsList() == null ? resortsResponseTO.getResult() : responseTo.getResult());
        return cacheResponseTO;
    }

    /**
     * JSON HTTP GET call. Sends the request parameters URL-encoded in the query string
     * 
     * @param httpUrl
     *            the REST web service URL
     * @param requestGetTO
     *            request holding the parameters and the callback ID
     * @param valueType
     *            class of the response object
     * @return T the AbstractReponseTO object
     */
    private <T> T jsonCallGet(String httpUrl, CommonGetRequestTO requestGetTO, Class<T> valueType) {
        T responseTo;
        try {
        	// Encodes the request's parameters with UTF-8 to form the query string, which is
        	// appended after a "?".
        	String param=URLEncodedUtils.format(requestGetTO.getParameters(), "UTF-8");
       
        	httpUrl=httpUrl+"?"+param;
            // The whole exchange is a plain GET; the request object adds nothing beyond the query
            // parameters and the callback ID.
            String response = this.httpConnectionManager.sendGetRequest(httpUrl);

            // An empty body makes gson return null, so the callback ID call below throws and
            // control passes to the catch block, which returns the error object.
            responseTo = gson.fromJson(response, valueType);

            // get parsed object
            AbstractResponseTO abstractResponseTO = (AbstractResponseTO) responseTo;
            abstractResponseTO.setCallbackId(requestGetTO.getCallbackId());
            // A parsed body without a "result" field gets a NORESULT Result, so callers can always
            // read getResult() on a successful parse.
            if (abstractResponseTO.getResult() == null) {
                Result result = new Result();
                result.setCode(ResultCode.NORESULT.toString());

                result.setDescription("The service did not return a result object.");
                result.setDebug("DEBUG");

                abstractResponseTO.setResult(result);
            }

        }
        catch (Exception e) {
            // The error text goes through gson.toJson so quotes or backslashes in the exception
            // message become a valid JSON string literal. The error object built from it carries
            // only a Result, with no callback ID and no data fields.
            String errorDescription = "Error in parse JSON from http to java object " + valueType.getSimpleName() + ".  Error: " + e.toString();
            Log.e(TAG, errorDescription, e);

            // create a error return object
            responseTo = gson.fromJson("{\"result\" : { " + "   \"description\" : " + gson.toJson(errorDescription) + ", " + "   \"code\" : \"" + ResultCode.ERRJSON.toString() + "\"  }}", valueType);
        }

        return responseTo;
    }

    /**
     * JSONCall Method to send the request to api and wait for the result
     * @param httpUrl
     * @param requestTo
     * @param valueType
     * @param fromJson name of the field the raw response is wrapped in
     * @return
     */
    private <T> T jsonCall(String httpUrl, AbstractRequestTO requestTo, Class<T> valueType, String fromJson) {
        T responseTo;
        try {
            // Sends a GET with no body even though a request object is passed; requestTo is read
            // only for its callback ID.
            String response = httpConnectionManager.sendGetRequest(httpUrl);
            // Wraps the raw reply in a named field so a bare array parses into the response class.
            // Example: with fromJson "destinations" and a reply [{...}], gson parses
            // {"destinations":[{...}]}. An empty reply gives {"destinations":}, which fails to
            // parse and leads to the error object.
            String resjson = "{\"" + fromJson + "\":" + response + "}";
            // parse the result
            responseTo = gson.fromJson(resjson, valueType);

            // get parsed object
            AbstractResponseTO abstractResponseTO = (AbstractResponseTO) responseTo;
            // Copies the callback ID so the caller can match this response to the request that
            // produced it.
            abstractResponseTO.setCallbackId(requestTo.getCallbackId());
            // Wrapped replies normally have no "result" field, since only the named list field is
            // present, so this branch usually supplies a NORESULT Result.
            if (abstractResponseTO.getResult() == null) {
                Result result = new Result();
                result.setCode(ResultCode.NORESULT.toString());

                result.setDescription("The service did not return a result object.");
                result.setDebug("DEBUG");

                abstractResponseTO.setResult(result);
            }

        }
        catch (Exception e) {
            // Same error handling as jsonCallGet: logs the exception and returns an object holding
            // only an ERRJSON Result, without the callback ID.
            String errorDescription = "Error in parse JSON from http to java object " + valueType.getSimpleName() + ".  Error: " + e.toString();
            Log.e(TAG, errorDescription, e);

            // create a error return object
            responseTo = gson.fromJson("{\"result\" : { " + "   \"description\" : " + gson.toJson(errorDescription) + ", " + "   \"code\" : \"" + ResultCode.ERRJSON.toString() + "\"  }}", valueType);
        }

        return responseTo;
    }

    /**
     * Reads compressed.gzip from the app's external "logs" directory and returns its text decoded
     * as UTF-8, or null when the file does not exist or reading fails.
     */
    public String decompress() throws IOException {
        long startTime = System.currentTimeMillis();
        File f = BaseApplication.getInstance().getExternalFilesDir("logs");

        File file = new File(f, "compressed.gzip");
        String outStr = null;

        if (file != null && file.exists()) {
            InputStream fileStream = null;
            try {
                fileStream = new FileInputStream(file);
                GZIPInputStream gis = new GZIPInputStream(fileStream);
                BufferedReader br = new BufferedReader(new InputStreamReader(gis, "UTF-8"));

                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators, so the lines are joined with no separator; a
                // multi-line file comes back as a single line.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                // Closing the reader closes the whole stream chain; the later closeQuietly on
                // fileStream then closes an already-closed stream.
                br.close();
                gis.close();
                outStr = sb.toString();
                // Logs the elapsed milliseconds from the start of the method through the full
                // read.
                LogUtils.e("time spent decompress GZIP: " + (System.currentTimeMillis() - startTime));
                return outStr;
            } catch(IOException e) {
                // IOException is printed and swallowed, so outStr stays null and the method
                // returns null instead of throwing.
                e.printStackTrace();
            } finally {
                closeQuietly(fileStream);
            }
        }
        return outStr;
    }

    /**
     * Gzips the file at source_filepath into destinaton_zip_filepath, overwriting any existing
     * file there. IOException is printed and not rethrown, so a failed compression is not reported
     * to the caller.
     */
    public void gzipFile(String source_filepath, String destinaton_zip_filepath) {
        // Copies in chunks of at most 1024 bytes; read() returns -1 at end of file, which ends the
        // loop.
        byte[] buffer = new byte[1024];
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInput = null;
        try {
            fileOutputStream = new FileOutputStream(destinaton_zip_filepath);
            GZIPOutputStream gzipOuputStream = new GZIPOutputStream(fileOutputStream);
            fileInput = new FileInputStream(source_filepath);
            int bytes_read;
            while ((bytes_read = fileInput.read(buffer)) > 0) {
                gzipOuputStream.write(buffer, 0, bytes_read);
            }
            fileInput.close();
            // finish() writes the gzip trailer; without it the output would be truncated and
            // unreadable by GZIPInputStream.
            gzipOuputStream.finish();
            gzipOuputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on the failure path too, closing whichever file streams were opened; a stream
            // already closed above is closed again.
            closeQuietly(fileInput);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Closes the given stream if it is non-null, printing and swallowing any IOException so
     * cleanup in finally blocks never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
