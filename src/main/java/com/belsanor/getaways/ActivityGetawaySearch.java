/*
 * Drives the getaway search form: the user picks a location (destinations, area codes or resort
 * codes), a check-in date and unit sizes, which are copied into mSearchDatesRequestTO, checked by
 * doValidation and sent through a GetawayManagerServiceTask whose replies come back to
 * onRequestComplete. A search that finds dates opens ActivityGetawayDates. One that finds none
 * opens SearchInfoDialogFragment, which reruns the search on the neighbouring 90-day range or
 * offers a new search or an alert. The top ten path fetches deals and shows ActivityTop10Deals;
 * when a deal comes back, onActivityResult stores it and onResume builds a separate request from
 * it and runs it. Static date limits, refreshed on each resume, and a static half window bound the
 * ranges, and the last regular criteria are kept in preferences and restored when the activity
 * starts without a known purpose.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerService;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationResponseTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Area;
import com.valvira.integration.rest.dto.getaway.Deal;
import com.valvira.integration.rest.dto.getaway.Destination;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsResponseTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.StringConvertUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search screen and callback target of its own service tasks. It also receives unit sizes from
 * UnitSizeDialogFragment and dates from DatePickerDialogFragment, which is used on platform levels
 * below 11.
 */
public class ActivityGetawaySearch extends GetawayBaseActivity implements GetawayManagerServiceTask.GetawayTaskCallback,
		UnitSizeDialogFragment.UnitSizeDialogListener, DatePickerDialogFragment.DatePickerDialogListener {

	private static final String TAG = ActivityGetawaySearch.class.getSimpleName();
	/**
	 * Preference keys written by saveSearchCriteria and read by restoreSavedSearchCriteria. All
	 * three must be present for a restore to happen.
	 */
	private static final String SEARCH_REQUEST = "searchRequest";
	private static final String SEARCH_DATE = "searchDate";
	private static final String TV_DESTINATION = "tvDestination";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int DESTINATION = 0;
	private static final int DATE = 1;
	private static final int UNIT_SIZES = 2;
	private static final int DEALS = 3;

	/**
	 * Resort codes of the selected destination exactly as the server returned them, before the
	 * local-table filter. createAlert falls back to these when the regular request has no resort
	 * codes.
	 */
	List<String> dr_resortCodes;
	/**
	 * Regular request edited by the form. It is the object saved to preferences and the one the
	 * dialog's previous/next buttons search again.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO;
	/**
	 * Request built from a top ten deal, kept apart so the regular criteria stay as the user left
	 * them.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO4Top10;
	SearchDatesResponseTO mSearchDatesResponseTO;
	
	/**
	 * Stays null until a date is picked or restored. setSearchDates(null) clears the request
	 * dates, and doValidation then rejects the request.
	 */
	private Calendar mSelectedDate = null;
	/**
	 * Date passed on for a top ten result: the midpoint of the deal's range, or today when the
	 * deal has no dates.
	 */
	private Calendar mSelectedDateForTop10;

	/**
	 * Current unit-size choice. It starts as defaultUnitSizes and is replaced through
	 * setSearchUnitSizes.
	 */
	public List<Integer> mUnitSizes;

	TextView tvDestination;
	TextView tvDate;
	TextView tvBedrooms;

	/**
	 * 24 * 60 * 60 * 1000. The year below is 365 such days, so a leap day is not counted.
	 */
	private static final long MILLIS_IN_ONE_DAY = 86400000;
	private static final long MILLIS_IN_ONE_YEAR = 365L * MILLIS_IN_ONE_DAY;
	/**
	 * Captured when the class loads and again on each resume, and shared by every instance, so
	 * "now" and the one-year limit follow the current day.
	 */
	private static long MILLIS_NOW = Calendar.getInstance().getTimeInMillis();
	/**
	 * The search range runs from this instant to one 365-day year later. onRequestComplete
	 * compares request dates to these values with ==, which works because the clamping helpers
	 * return exactly these values at the edges.
	 */
	private static long MIN_SEARCH_DATE_IN_MILLIS = MILLIS_NOW;
	private static long MAX_SEARCH_DATE_IN_MILLIS = MILLIS_NOW + MILLIS_IN_ONE_YEAR;

	/**
	 * Recomputes now and both limits together so they always describe the same instant. onResume
	 * calls it before any search is built.
	 */
	private static void refreshSearchDateLimits() {
		MILLIS_NOW = Calendar.getInstance().getTimeInMillis();
		MIN_SEARCH_DATE_IN_MILLIS = MILLIS_NOW;
		MAX_SEARCH_DATE_IN_MILLIS = MILLIS_NOW + MILLIS_IN_ONE_YEAR;
	}

	/**
	 * Half of the search window in days: 45 on each side of the chosen date gives a 90-day range.
	 */
	private static final long originalHalfSearchWindow = 45;
	private static final long newSearchHalfWindow = 45;
	/**
	 * Static, so the value is shared across instances. SearchInfoDialogFragment sets it back to
	 * originalHalfSearchWindow after it builds its dialog and again when it is dismissed.
	 */
	private static long currentHalfSearchWindow = originalHalfSearchWindow;
	/**
	 * Full window in days (45 * 2 = 90) for the last started search, shown in the no-results
	 * dialog title.
	 */
	private static long lastSearchWindow = originalHalfSearchWindow;
	
	/**
	 * Selects which request, and which date, result handling and the dialog use: the top ten pair
	 * or the regular pair.
	 */
	private boolean isTopTen = false;
	/**
	 * isFavorite and isResortDirectory only change the eVar61 label and the flags handed to
	 * ActivityGetawayDates.
	 */
	private boolean isFavorite = false;
	private boolean isResortDirectory = false;
	/**
	 * Set at the end of onCreate so getOmnitureReportName reports the home page once.
	 */
	boolean isNewActivity = false;
	/**
	 * yyyy-MM-dd formatter for the eVar19 analytics value and topTenTravelDate.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private String searchType = "";
	/**
	 * Day count of the search, sent as eVar24 and passed on. searchTop10 replaces it with the
	 * length of a dated deal.
	 */
	private String searchDayNum = "90";
	private List<Destination> selectedDestinations = new ArrayList<Destination>();
	private List<String> selectedResorts = new ArrayList<String>();
	
	/**
	 * Unit sizes 0 to 4, where 0 is shown as Studio. Five entries display as the search_all text
	 * and make eVar57 report "No".
	 */
	private static final List<Integer> defaultUnitSizes = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4));
	/**
	 * Deal chosen in ActivityTop10Deals, held from onActivityResult until onResume runs its search
	 * and clears it.
	 */
	private Deal pendingDeal;

	/**
	 * Returns the half window in milliseconds despite the name: 45 * 86,400,000 = 3,888,000,000.
	 */
	private static long getSearchWindowDays() { return currentHalfSearchWindow * MILLIS_IN_ONE_DAY; }

	/**
	 * Without a membership number the activity finishes before any layout or field is set up.
	 * Otherwise the default request gets all unit sizes, and the launching intent's purpose
	 * decides between a single-resort search, cleared criteria or restored criteria. A
	 * selectedResorts extra then overrides the resort choice in every case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (app.getMembership() == null || app.getMembership().getMemberNumber() == null) {
			finish();
		} else {

		setContentView(R.layout.activity_search_getaways);

		setTitleBar(null, R.drawable.ic_title_prev, "Search Getaways", null, 0);

		tvDestination = (TextView) findViewById(R.id.textViewDestination); 
		tvDestination.setText("");
		tvDate = (TextView) findViewById(R.id.textViewDate);
		tvBedrooms = (TextView) findViewById(R.id.textViewBedrooms);
		
		// The default request must be in place before any branch below clears or replaces its
		// lists.
		mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO.getUnitSizes().addAll(defaultUnitSizes);
		mUnitSizes = defaultUnitSizes;
		
		// Coming from a resort's details: the request is narrowed to that one resort code. A
		// missing tagFavorite extra marks the search as coming from the resort directory rather
		// than favorites, which changes eVar61.
		if (TextUtils.equals(getIntent().getStringExtra("purpose"), "search_getaway_from_details")){
			mSearchDatesRequestTO.getResortCodes().clear();
			mSearchDatesRequestTO.getAreaCodes().clear();
			mSearchDatesRequestTO.getDestinations().clear();
			
			mSearchDatesRequestTO.getResortCodes().add(getIntent().getStringExtra("resortCode"));
			selectedResorts.clear();
			selectedResorts.add(getIntent().getStringExtra("resortCode"));
			setViewDestination(getIntent().getStringExtra("resortName"));
			setSearchUnitSizes(mUnitSizes);
			if (getIntent().getStringExtra("tagFavorite") == null){
				isResortDirectory = true;
			} else {
				isFavorite = true;
			}
			searchType = "ResortSearch";
			Log.e(TAG, "restoresearch");
			
		} else if (TextUtils.equals(getIntent().getStringExtra("purpose"), "start_new_getaway_search_from_alerts")) {
			clearSearchConditions();
		} else {
			restoreSavedSearchCriteria();
		}
		Bundle dataFavorite = this.getIntent().getExtras();

		// Resorts passed in as an extra replace any list chosen above, and setSearchCode rewrites
		// the request's resort codes and the destination label to match.
		if (dataFavorite != null && dataFavorite.getSerializable("selectedResorts") != null) {

			selectedResorts.clear();
			selectedResorts = (List<String>) dataFavorite.getSerializable("selectedResorts");
			setSearchCode(selectedResorts);

		}
		isNewActivity = true;
		}
	}
	
	/**
	 * Only the alerts purpose is handled here. Because setIntent is not called, getIntent() keeps
	 * returning the intent that started the activity, and that is the intent onRequestComplete
	 * checks.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (TextUtils.equals(intent.getStringExtra("purpose"), "start_new_getaway_search_from_alerts")) {
			clearSearchConditions();
		}
	}
	
	/**
	 * Resets the resorts, date and unit sizes, then saves. Saving removes SEARCH_DATE, so a later
	 * restoreSavedSearchCriteria finds no date and leaves the defaults alone. Destinations and
	 * area codes already in the request are left as they are.
	 */
	private void clearSearchConditions() {
		selectedResorts.clear();
		setSearchCode(selectedResorts);
		mSelectedDate = null;
		setSearchDates(mSelectedDate);
		setViewDate(mSelectedDate);
		mUnitSizes = defaultUnitSizes;
    	setSearchUnitSizes(mUnitSizes);
		saveSearchCriteria();
	}

	/**
	 * Returns no events during a top ten flow. The membership-switch flag adds event2 and is read
	 * here before getEveryPageEVar clears it, so callers must ask for events first; the argument
	 * order at the dialog's new-search button does this.
	 */
	@Override
	protected String getEvents() {
		return isTopTen ? null : IS_MEMBERSHIP_SWITHED_OMNITURE ? "event2,event20" : "event20";
	}

	/**
	 * Returns null for top ten. Otherwise it returns a map with eVar44; when the membership-switch
	 * flag is set, the map comes from getOmnitureEvent2EVars instead and the flag is cleared, so
	 * those variables are sent once.
	 */
	@Override
	protected Map<String,String> getEveryPageEVar() {
		Map<String, String> mValue = isTopTen ? null : new HashMap<String, String>();

		if (!isTopTen) {
			if(IS_MEMBERSHIP_SWITHED_OMNITURE) {
				mValue = getOmnitureEvent2EVars();
				IS_MEMBERSHIP_SWITHED_OMNITURE = false;
			}
			mValue.put("eVar44", "Getaway Home");
		}
		return mValue;
	}

	/**
	 * Refreshes the date limits, then reloads the resort cache when the local table is empty or at
	 * least a day has passed since updateTime. A task that is still running only gets its progress
	 * shown again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshSearchDateLimits();
		
		// A failed query leaves t null, which counts as an empty cache and triggers a reload.
		TableAllResorts t = null;
		try {
			t = new Select().from(TableAllResorts.class).executeSingle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An updateTime that was never stored reads as 0, so the first run always reloads.
		long updateTime = _prefs.getLong("updateTime", 0);
		if (mTask != null && mTask.isRunning()) {
			showProgress();
		} else if (t == null || System.currentTimeMillis() >= (updateTime + MILLIS_IN_ONE_DAY)){
			mTask = new GetawayManagerServiceTask(this);
			GetAllResortsResquestTO request = app.getDefaultGetAllResortsResquest();
			request.setCallbackId(CallbackId.ALL_RESORTS_CACHE);
			((GetawayManagerServiceTask)mTask).execute(request);
		}
		
		// run the search for a deal picked in the top ten list
		if(pendingDeal != null) {
			// The deal search runs here, after onActivityResult has stored the deal. If validation
			// passes, attemptSearch cancels whatever mTask holds, including a cache task started
			// just above.
			searchTop10(pendingDeal);
			pendingDeal = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	/**
	 * Routes the form's taps. Each field either opens a picker, whose result comes back through
	 * onActivityResult or a listener, or starts a request. The three picker taps also send an
	 * event20 page report.
	 */
	@Override
	public void onClick(View v) {

		Map<String, String> mValue = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.destination:
			// Choosing a new location drops the favorites and directory origin, so eVar61 falls
			// back to the generic label.
			isResortDirectory = false;
			isFavorite = false;
			Intent i = new Intent(this, ActivityGetawayDestination.class);	
			Bundle b= new Bundle();
			if(tvDestination.getText() !=null){
				b.putString("destinationTextValue", "");
				b.putSerializable("selectedDestinations",(Serializable) selectedDestinations);
				b.putSerializable("selectedResorts",(Serializable) selectedResorts);
			}else{
				b.putString("destinationTextValue", "");
			}
			i.putExtras(b);
			startActivityForResult(i, DESTINATION);
			//Add tracking omniture report
			mValue.put("eVar44", "Getaway City or Resort");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
			
			break;
		// Platform level 11 and above use CalendarViewActivity, which returns a Calendar to
		// onActivityResult under DATE. Older levels use DatePickerDialogFragment, which reports
		// through onDateSet. Both start from the chosen date, or from now when none is chosen.
		case R.id.date:
			Calendar tempDate = mSelectedDate;
			if (tempDate == null) {
				tempDate = Calendar.getInstance();
			}
			if (Build.VERSION.SDK_INT >= 11) {
				Intent iDate = new Intent(this, CalendarViewActivity.class);
				Bundle bDate = new Bundle();
				bDate.putLong("selectedDate", tempDate.getTimeInMillis());
				iDate.putExtras(bDate);
				startActivityForResult(iDate, DATE);
			} else { 
				DialogFragment dialog = new DatePickerDialogFragment(tempDate);
				dialog.show(getSupportFragmentManager(), "DatePickerDialogFragment");
			}
			
			mValue.put("eVar44", "Getaway Check-in Date");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
			break;
		case R.id.bedrooms:
			
			showUnitSizeSelection();
			mValue.put("eVar44", "Getaway Number of Bedrooms");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
			break;
		case R.id.btn_search:
			// The window is recomputed from mSelectedDate so it uses the current limits and half
			// window, not the ones in force when the date was picked.
			isTopTen = false;
			setSearchDates(mSelectedDate);
			attemptSearch(mSearchDatesRequestTO);
			break;
		case R.id.top10:
			getTopTen();
			break;
		case R.id.ibtn_prev:
			finish();
			break;
		}
	}

	/**
	 * Returns "Getaway Home" only on the first call after onCreate and an empty name afterwards.
	 */
	@Override
	protected String getOmnitureReportName() {
		String s = "";
		if (isNewActivity) {
			isNewActivity = false;
			s = "Getaway Home";
		}
		return s;
	}
	
	/**
	 * The progress indicator is always dismissed first and shown again only while progress is
	 * above zero, so repeated updates do not stack indicators.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			showProgress();
		}
	}

	/**
	 * Acts only when the base class accepts the response. Every path returns false.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (super.onRequestComplete(response)) {
			
			switch (response.getCallbackId()) {
			case SEARCH_DATES:
				// Despite its name, the flag is also set for regular searches. It means the search
				// already covered the whole range from MIN to MAX.
				boolean SearchingTop10NoData = false;
				// Stored so the no-results dialog and the dates screen can read the latest reply.
				mSearchDatesResponseTO = (SearchDatesResponseTO) response;			
				
				// For top ten, the codes returned by the server replace the codes of the top ten
				// request, not the regular one. Only codes found in the local resort table are
				// kept.
				if (mSearchDatesResponseTO.getResortCodes()!=null && isTopTen){
					mSearchDatesRequestTO4Top10.getResortCodes().clear();
					mSearchDatesRequestTO4Top10.getResortCodes().addAll(removeInActiveResortCodes(mSearchDatesResponseTO.getResortCodes()));
				}
				// compare the search request to see if we had search went from 1 to 365 without results
				if (!mSearchDatesResponseTO.hasCheckInDates() && !mSearchDatesResponseTO.hasSurroundingCheckInDates()) {

					if(isTopTen){
						// Equality only holds when the helper clamped both ends to the limits. For
						// top ten that means the deal's range covered or passed both limits.
						if(mSearchDatesRequestTO4Top10.getFromDate().getTimeInMillis()==MIN_SEARCH_DATE_IN_MILLIS
								&& mSearchDatesRequestTO4Top10.getToDate().getTimeInMillis()==MAX_SEARCH_DATE_IN_MILLIS){
							SearchingTop10NoData = true;
						}
					}else{
						if(mSearchDatesRequestTO.getFromDate().getTimeInMillis()==MIN_SEARCH_DATE_IN_MILLIS
								&& mSearchDatesRequestTO.getToDate().getTimeInMillis()==MAX_SEARCH_DATE_IN_MILLIS){
							SearchingTop10NoData = true;
						}
					}

					if(SearchingTop10NoData){
						// Avoids a second error dialog when the one already shown carries a tag
						// matching this result.
						if (mErrorDialog !=null && mErrorDialog.getTag() != null && mErrorDialog.getTag().equals(response.getResult().getResultCode().toString())) {
							return false;
						}
						mErrorDialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.error_0_results));
						mErrorDialog.show(getSupportFragmentManager(), response.getResult().getCode());

					}else{						
					
						// No dates found but the range is not exhausted: report the miss, then let
						// the user widen the range through SearchInfoDialogFragment.
						Map<String, String> mValue = new HashMap<String, String>();
						mValue.put("eVar41", "Getaway");
						mValue.put("eVar44", "More Options");
						mValue.put("eVar17", searchType);
						
						if("ResortSearch".equals(searchType)){
							
							SearchDatesRequestTO searchDatesRequestTO = mSearchDatesRequestTO;
							List<String> resortCodes = searchDatesRequestTO.getResortCodes();
							// Builds the products value. For codes A and B it goes ";" to ";,;A"
							// to ";,;A,;B", and replaceFirst then gives ";A,;B". An empty list
							// leaves ";".
							String produts = ";";
							for(String code : resortCodes){	
								produts += ",;"+code;
							}
							produts = produts.replaceFirst(";,", "");
							mValue.put("products", produts);
							mValue.put("eVar68", ""+resortCodes.size());
							mValue.put("eVar18", "N/A");
							
						}else{
							mValue.put("eVar18", tvDestination.getText().toString());
						}
						
						if( !isTopTen){
							mValue.put("eVar19", sf.format(mSelectedDate.getTime()));
						}
						mValue.put("eVar23", "No Availability within 90 days");
						mValue.put("eVar24", searchDayNum);
						// "Yes" means the user narrowed the unit sizes below all five. It always
						// reads the regular request, even in a top ten flow.
						String eVar57 = mSearchDatesRequestTO.getUnitSizes().size()<5 ? "Yes":"No";
						mValue.put("eVar57", eVar57);
						mValue.put("eVar58", "NA");
						
						// Later checks win, so a resort-directory search is labelled that way even
						// if the top ten flag is also set.
						String eVar61 = "Getaway";
						if(isTopTen){
							eVar61 = "Top Getaway Deals";
						}
						if(isFavorite){
							eVar61 = "Favorites";
						}
						if(isResortDirectory){
							eVar61 = "Resort Directory";
						}
						mValue.put("eVar61", eVar61);
						
						String events = "event20,event1";
						// Searches started from alerts send event20 without event1.
						if (TextUtils.equals(getIntent().getStringExtra("purpose"), "start_new_getaway_search_from_alerts")) {
							events = "event20";
						} 
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, this);
						DialogFragment dialog = new SearchInfoDialogFragment();
						dialog.show(getSupportFragmentManager(), "show_search_suggestions_dialog");
					}
				}else{
					// Dates were found. The dates screen gets the request that was actually
					// searched, with its matching date, plus the current limits so it can bound
					// further searching the same way.
					Intent intent = new Intent(this, ActivityGetawayDates.class);
					Bundle b= new Bundle();
					b.putSerializable("searchResult", response);
					if (isTopTen) {
						b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO4Top10); 
						b.putSerializable("searchDate", mSelectedDateForTop10); // if top10, then pass a different day
					} else {
						b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO);
						b.putSerializable("searchDate", mSelectedDate);
					}
					b.putString("locationName", tvDestination.getText().toString());
					b.putLong("minSearchDate", MIN_SEARCH_DATE_IN_MILLIS);
					b.putLong("maxSearchDate", MAX_SEARCH_DATE_IN_MILLIS);
					b.putBoolean("isTopTen", isTopTen);
					b.putString("searchType", searchType);   //checking if this a single resort search
					b.putString("searchDestination", tvDestination.getText().toString());
					b.putBoolean("isFavorite", isFavorite);
					b.putBoolean("isResortDirectory", isResortDirectory);
					b.putString("searchDayNum", searchDayNum);
					Date date = new Date();
					// Always today's date, whatever search produced the result.
					b.putString("topTenTravelDate", sf.format(date));
					intent.putExtras(b);
					
					startActivity(intent);
				}
				break;
			case GETAWAY_DEALS:
				GetDealsResponseTO dealResponse = (GetDealsResponseTO) response;
				// The currency is set only when the first deal has at least one price.
				if (!dealResponse.getDeals().isEmpty() && !dealResponse.getDeals().get(0).getPrices().isEmpty()) {
					app.setCurrencySymbol(dealResponse.getDeals().get(0).getPrices().get(0).getCurrencyCode(), null);
				}
				Intent dealsIntent = new Intent(this, ActivityTop10Deals.class);
				Bundle dealsBundle = new Bundle();
				dealsBundle.putSerializable("deals", (Serializable) dealResponse.getDeals());
				dealsIntent.putExtras(dealsBundle);
				// Uses DEALS so a chosen deal comes back to onActivityResult.
				startActivityForResult(dealsIntent, DEALS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case GET_RESORTCODE_BY_DESTINATION:
				// Keeps the raw code list for createAlert, then writes only codes found in the
				// local resort table, joined and counted, onto the cached row of the first
				// selected destination.
				GetResortCodesByDestinationResponseTO destinationResponse = (GetResortCodesByDestinationResponseTO)response;
				List<String> d_resortCodes = new ArrayList<String>();
				dr_resortCodes = new ArrayList<String>();
				dr_resortCodes.clear();
				dr_resortCodes = destinationResponse.getResortCodes();
				for (int i = 0; i < dr_resortCodes.size(); i++) {
					TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", dr_resortCodes.get(i)).executeSingle();
					if (resort != null) {
						d_resortCodes.add(resort.resortCode);
					}
				}
				TableAllDestinations td = new Select().from(TableAllDestinations.class).where("destinationId = ?", selectedDestinations.get(0).getId()).executeSingle();
				if (td != null) {
					td.resortCodes = StringConvertUtils.ListToString(d_resortCodes);
					td.resortCount = d_resortCodes.size();
					td.save();
				}
				break;
			default:
				Log.wtf(TAG, "Unhandled callback: " + response.getCallbackId().toString());
				break;
			}

		}
		return false;
	}
	/**
	 * Opens the alerts list with a prefilled ACTIVE alert with id -1. It uses the request's resort
	 * codes, or the destination's server codes when the request has none. The earliest and latest
	 * check-in dates are both the chosen date.
	 */
	private void createAlert(){
		Intent intent = new Intent(this,ActivityAlertsList.class);  
		intent.putExtra("purpose", "create_alert_for_getaway_search");
		AlertDetailResponseTO alertDetailResponse = new AlertDetailResponseTO();
		if(mSearchDatesRequestTO.getResortCodes()!=null && mSearchDatesRequestTO.getResortCodes().size() > 0){
			alertDetailResponse.setResortCodes(mSearchDatesRequestTO.getResortCodes());
		}else{
			alertDetailResponse.setResortCodes(dr_resortCodes);
		}
		alertDetailResponse.setUnitSizes(mUnitSizes);
		alertDetailResponse.setEarliestCheckInDate(mSelectedDate);
		alertDetailResponse.setLatestCheckInDate(mSelectedDate);
		alertDetailResponse.setStatus("ACTIVE");
		alertDetailResponse.setId(-1L);
		intent.putExtra("alertDetailResponse", (Serializable)alertDetailResponse);
		startActivity(intent);
	}

	/**
	 * Stores the regular request as Gson JSON, the destination label and the date. A null date
	 * removes SEARCH_DATE, so the next restore is skipped. commit writes synchronously.
	 */
	private void saveSearchCriteria() {
		SharedPreferences.Editor pe = prefs.edit();
		pe.putString(SEARCH_REQUEST, GetawayManagerService.gson.toJson(mSearchDatesRequestTO));
		pe.putString(TV_DESTINATION, tvDestination.getText().toString());
		if (mSelectedDate != null) {
			pe.putLong(SEARCH_DATE, mSelectedDate.getTimeInMillis());
		} else {
			pe.remove(SEARCH_DATE);
		}
		pe.commit();
	}

	/**
	 * Restores only when the label, the request and a positive date are all stored. The saved
	 * request replaces the one onCreate prepared, including its default unit sizes, and takes the
	 * current member number.
	 */
	private void restoreSavedSearchCriteria() {
		String destinationLabelPref = prefs.getString(TV_DESTINATION, null);
		String searchRequestPref = prefs.getString(SEARCH_REQUEST, null);
		long searchDatePref = prefs.getLong(SEARCH_DATE, 0);
		if (destinationLabelPref != null && searchRequestPref != null && searchDatePref > 0) {
			mSearchDatesRequestTO = GetawayManagerService.gson.fromJson(searchRequestPref, SearchDatesRequestTO.class);
			mSearchDatesRequestTO.setMemberNumber(app.getMembership().getMemberNumber());
			tvDestination.setText(destinationLabelPref);
			
			// A restored destination also refetches its resort codes. The resort-code checks that
			// follow run last, so any saved resort codes turn the type into ResortSearch even when
			// a destination was set.
			if(mSearchDatesRequestTO.getDestinations().size() > 0){

				selectedDestinations = mSearchDatesRequestTO.getDestinations();
				searchType = "CitySearch";
				getResortCodesByDestination(selectedDestinations.get(0));
			}
			if(mSearchDatesRequestTO.getAreaCodes().size() > 0){
				searchType = "CitySearch";
			}
			if(mSearchDatesRequestTO.getResortCodes().size() == 1){

				selectedResorts.clear();
				selectedResorts = mSearchDatesRequestTO.getResortCodes();
				searchType = "ResortSearch";
			}else if(mSearchDatesRequestTO.getResortCodes().size() > 0){
				selectedResorts.clear();
				selectedResorts = BaseApplication.removeDupList(mSearchDatesRequestTO.getResortCodes(),false);
				searchType = "ResortSearch";
			}
			
			// Rebuilding the window from the stored day uses today's limits, so a date now in the
			// past still clamps to MIN.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(searchDatePref);
			mSelectedDate = c;
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
			setSearchUnitSizes(mSearchDatesRequestTO.getUnitSizes());
		}
	}

	/**
	 * Applies results from the pickers and the deals list. Only RESULT_OK changes any state. A
	 * deal is only stored here; its search runs in onResume.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		switch (requestCode) {
		case DEALS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// search after the return completes
				Bundle b = data.getExtras();
				// A returned deal switches the screen to top ten mode, so result handling reads
				// mSearchDatesRequestTO4Top10.
				searchType  = "CitySearch";
				isTopTen = true;
				pendingDeal = (Deal) b.getSerializable("deal");
				break;
			}
			break;
		case DESTINATION:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// A new location choice first clears every kind of location, the label and the
				// search type. Destinations then take precedence over resort codes. One resort
				// gives ResortSearch and several give MultiSearch; an empty result leaves no
				// location, which doValidation rejects.
				Bundle b = data.getExtras();
				mSearchDatesRequestTO.getDestinations().clear();
				mSearchDatesRequestTO.getAreaCodes().clear();
				mSearchDatesRequestTO.getResortCodes().clear();
				selectedDestinations.clear();
				selectedResorts.clear();
			    setViewDestination("");
			    searchType = "";
			    
				@SuppressWarnings("unchecked")
				List<Destination> destinations = (List<Destination>)b.getSerializable("selectedDestinations");
				List<String> resortCodes;
				
				if(destinations != null&& destinations.size() > 0){
					selectedDestinations.addAll(destinations);
					setSearchDestination(selectedDestinations.get(0));
					searchType  = "CitySearch";
					getResortCodesByDestination(selectedDestinations.get(0));
					
				}else{
					resortCodes = (List<String>)b.getSerializable("selectedResorts");
					if(resortCodes != null && resortCodes.size() > 0){
						selectedResorts.addAll(resortCodes);
						setSearchCode(selectedResorts);
						if(selectedResorts.size()==1){
							searchType = "ResortSearch";
						}else{
							searchType  = "MultiSearch";
						}
						
					}
				}
				
			    boolean fromFavorite = b.getBoolean("isFavorite",false);
			    isFavorite = fromFavorite;
			    break;
			}
			break;
		case DATE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Unlike onDateSet, no range check is done here, but setSearchDates still clamps
				// the window to the limits.
				mSelectedDate = (Calendar) data.getExtras().getSerializable("selectedDate");
				setSearchDates(mSelectedDate);
				setViewDate(mSelectedDate);
				break;
			}
			break;
		case UNIT_SIZES:
			switch (resultCode) {
			case Activity.RESULT_OK:
				setSearchUnitSizes((List<Integer>) data.getExtras().getSerializable("unitSizes"));
				break;
			}
			break;
		}
	}

	/**
	 * Reads the favorites table through ResortDatebase and copies city, code and name into Resort
	 * objects. It closes the cursor and the database before returning.
	 */
	private List<Resort> getMyFavoriteResorts() {
		List<Resort> favoritesList = new ArrayList<Resort>();

		ResortDatebase resortDatebase = new ResortDatebase(this);
		SQLiteDatabase sqlDb = resortDatebase.getReadableDatabase();

		String[] columns = { "_id", "city", "image_bytes", "resort_code", "resort_name" };
		Cursor cursor = sqlDb.query("favorite", columns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Resort favorite = new Resort();
			
			String city = cursor.getString(cursor.getColumnIndex("city"));
			String code = cursor.getString(cursor.getColumnIndex("resort_code"));
			String name = cursor.getString(cursor.getColumnIndex("resort_name"));

			favorite.setCity(city);
			favorite.setCode(code);
			favorite.setName(name);

			favoritesList.add(favorite);

		}
		
		cursor.close();
		sqlDb.close();
		return favoritesList;
	}
	
	/**
	 * Not cancelable, so back and outside taps do not dismiss it. The choice arrives through
	 * onUnitSizeSelection.
	 */
	public void showUnitSizeSelection(){
		UnitSizeDialogFragment dialog = new UnitSizeDialogFragment();
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "UnitSizeDialogFragment");
	}
	
	@Override
	public void onUnitSizeSelection(List<Integer> unitSizes) {
		setSearchUnitSizes(unitSizes);
	}
	
	/**
	 * Asks for the destination's resort codes; onRequestComplete caches them on the destination
	 * and keeps them for createAlert.
	 */
	private void getResortCodesByDestination(Destination dest) {
		// Replaces mTask without cancelling the task it held. The reply is handled under
		// GET_RESORTCODE_BY_DESTINATION.
		mTask = new GetawayManagerServiceTask(this);
		GetResortCodesByDestinationRequestTO request = app.getDefaultGetResortCodesByDestinationRequest();
		request.setCallbackId(CallbackId.GET_RESORTCODE_BY_DESTINATION);
		List<Destination> list = new ArrayList<Destination>();
		list.add(dest);
		request.setDestinations(list);
		((GetawayManagerServiceTask) mTask).execute(request);
	}

	/**
	 * Cancels any outstanding request, then asks for deals. The reply arrives under GETAWAY_DEALS.
	 */
	private void getTopTen() {
		if (mTask != null) {
			mTask.cancel(true); // cancel previous request if still outstanding
		}
		mTask = new GetawayManagerServiceTask(this);
		GetDealsRequestTO dealsRequest = app.getDefaultGetDealsRequest();
		dealsRequest.setCallbackId(CallbackId.GETAWAY_DEALS);
		((GetawayManagerServiceTask)mTask).execute(dealsRequest);
	}
	
	/**
	 * Runs only when doValidation passes. It cancels the previous request so a late reply cannot
	 * overwrite this one. Top ten searches are not saved, so the stored criteria stay the user's
	 * own.
	 */
	void attemptSearch(SearchDatesRequestTO searchDatesRequestTO){
		if (doValidation(searchDatesRequestTO)) {
			if (mTask != null) {
				mTask.cancel(true); // cancel previous request if still outstanding
			}
			mTask = new GetawayManagerServiceTask(this);
			searchDatesRequestTO.setCallbackId(CallbackId.SEARCH_DATES);
			((GetawayManagerServiceTask)mTask).execute(searchDatesRequestTO);
			
			// With the 45-day half window this stores 90.
			lastSearchWindow = currentHalfSearchWindow * 2;  // saved this in case a search fails
			if(!isTopTen)
			saveSearchCriteria();
		}
	}

	/**
	 * Sent whenever validation fails, so each of the three failures is reported the same way.
	 */
	private void sendEnterInformationOmniture() {
		Map<String, String> mValue = new HashMap<String, String>();
		String eVar44 = "Enter Getaway Information";
		mValue.put("eVar44", eVar44);
		OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, this);
	}
	
	/**
	 * Checks in order that there is some location, both dates and at least one unit size. Each
	 * failure shows the same error, and true is returned only when all three pass.
	 */
	private boolean doValidation(SearchDatesRequestTO searchDatesRequestTO) {
		boolean z = false;
		if (searchDatesRequestTO.getAreaCodes().size() == 0 && searchDatesRequestTO.getDestinations().size() == 0 
				&& searchDatesRequestTO.getResortCodes().size() == 0) {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		} else if (searchDatesRequestTO.getFromDate() == null || searchDatesRequestTO.getToDate() == null) {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		} else if (searchDatesRequestTO.getUnitSizes().size() == 0) {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		} else {
			z = true;
		}
		return z;
	}
	/*
	 * Top 10
	 * Populate the search API with
	 * 1. the deal's startdate - enddate
	 * 2. include the deal's resort code
	 * 3. include the deal's destination areacodes
	 */
	private void searchTop10(Deal deal) {
		
		// Starts from a fresh default request each time, so nothing from an earlier deal carries
		// over.
		mSearchDatesRequestTO4Top10 = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO4Top10.getAreaCodes().addAll(deal.getAreaCodes());
		List<String> listCodes = new ArrayList<String>();
		listCodes .addAll(deal.getResortCodes());
		// Removes empty codes and steps the index back after each removal so the element that
		// moves into place is checked. ["A","","","B"] becomes ["A","B"].
		for(int i = 0; i < listCodes.size(); i++){
			String code = listCodes.get(i);
			if(TextUtils.isEmpty(code)){
				listCodes.remove(i);
				i--;
			}
		}
		if(listCodes.size()>0){
			mSearchDatesRequestTO4Top10.getResortCodes().addAll(listCodes);
		}
		if(deal.getDestinations() != null){
			final List<Destination> destinations = new ArrayList<Destination>();
			// Each deal destination id becomes a Destination with only its aoiId set.
			for(String aoiId : deal.getDestinations()){
				Destination destination = new Destination();
				destination.setAoiId(aoiId);
				destinations.add(destination);
			}
			mSearchDatesRequestTO4Top10.getDestinations().addAll(destinations);
		}
		
		//set the date range
		if (!TextUtils.isEmpty(deal.getFromDate()) && !TextUtils.isEmpty(deal.getToDate())) {
			// Deal dates are parsed as MM/dd/yyyy. The request range is clamped to MIN and MAX,
			// but the day count and the midpoint below use the unclamped deal dates.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date fromDate = null;
			Date toDate = null;
			try {
				fromDate = sdf.parse(deal.getFromDate());
				toDate = sdf.parse(deal.getToDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar fromCalendar = Calendar.getInstance(); 
			Calendar toCalendar = Calendar.getInstance(); 
			fromCalendar.setTime(fromDate); 
			toCalendar.setTime(toDate); 
			mSearchDatesRequestTO4Top10.setFromDate(getUsefulFromDate(fromCalendar));
			mSearchDatesRequestTO4Top10.setToDate(getUsefulToDate(toCalendar));	
			
			// Whole days, rounded so that a daylight-saving change does not drop one. 06/01 to
			// 06/15 gives 14.
			long days = Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis())/1000.0/60/60/24);
			searchDayNum = days +"";
			// search date is the middle of the deal's date range
			Calendar tempCal = Calendar.getInstance();
			// Midpoint of the two instants: 06/01 00:00 and 06/15 00:00 give 06/08 00:00.
			tempCal.setTimeInMillis((fromCalendar.getTimeInMillis() + toCalendar.getTimeInMillis()) / 2);
			mSelectedDateForTop10 = tempCal;
		} else {
			// A deal without dates searches from today, or from MIN if MIN is not earlier, for 90
			// days. The same Calendar becomes the top ten date, and searchDayNum keeps its
			// previous value.
			Calendar fromDate = Calendar.getInstance(); 
			mSelectedDateForTop10 = fromDate; 
			if(MIN_SEARCH_DATE_IN_MILLIS >= fromDate.getTimeInMillis()){
				fromDate.setTimeInMillis(MIN_SEARCH_DATE_IN_MILLIS);
			}
			mSearchDatesRequestTO4Top10.setFromDate(fromDate);
			Calendar toDate = Calendar.getInstance();
			toDate.add(Calendar.DATE, 90);
			mSearchDatesRequestTO4Top10.setToDate(toDate);
		}
		// Top ten searches always cover every unit size, whatever the form shows.
		mSearchDatesRequestTO4Top10.setUnitSizes(defaultUnitSizes);
		attemptSearch(mSearchDatesRequestTO4Top10);
	}
	
	/**
	 * Keeps the field, the request and the bedrooms label in step.
	 */
	private void setSearchUnitSizes(List<Integer> unitSizes) {
		mUnitSizes = unitSizes;
		mSearchDatesRequestTO.setUnitSizes(mUnitSizes);
		setViewUnitSizes(mUnitSizes);
	}

	/**
	 * Expands one date into the request window. Null clears both ends, which doValidation rejects.
	 */
	private void setSearchDates(Calendar selectedDate) {
		if (selectedDate != null) {
			mSearchDatesRequestTO.setFromDate(getFromDate(selectedDate));
			mSearchDatesRequestTO.setToDate(getToDate(selectedDate));
		} else {
			mSearchDatesRequestTO.setFromDate(null);
			mSearchDatesRequestTO.setToDate(null);
		}
	}
	
	/**
	 * End of the window: date plus 45 days, clamped to MAX. With limits counted from today, a date
	 * at today+100 gives today+145, and one at today+340 gives MAX, since 385 is past 365.
	 */
	Calendar getToDate(final Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MAX_SEARCH_DATE_IN_MILLIS <= selectedDate.getTimeInMillis() + ActivityGetawaySearch.getSearchWindowDays()
				? MAX_SEARCH_DATE_IN_MILLIS : selectedDate.getTimeInMillis() + ActivityGetawaySearch.getSearchWindowDays());
		return c;
	}
	
	/**
	 * Start of the window: date minus 45 days, clamped to MIN. A date at today+10 gives MIN, and
	 * one at today+100 gives today+55.
	 */
	Calendar getFromDate(final Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MIN_SEARCH_DATE_IN_MILLIS >= selectedDate.getTimeInMillis() - ActivityGetawaySearch.getSearchWindowDays()
				? MIN_SEARCH_DATE_IN_MILLIS : selectedDate.getTimeInMillis() - ActivityGetawaySearch.getSearchWindowDays());
		return c;
	}
	
	/**
	 * Clamps a date to MAX without adding a window. searchTop10 uses it for a deal's end date.
	 */
	Calendar getUsefulToDate(final Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MAX_SEARCH_DATE_IN_MILLIS <= selectedDate.getTimeInMillis() ? MAX_SEARCH_DATE_IN_MILLIS
				: selectedDate.getTimeInMillis());
		return c;
	}
	
	/**
	 * Clamps a date to MIN without subtracting a window.
	 */
	Calendar getUsefulFromDate(final Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MIN_SEARCH_DATE_IN_MILLIS >= selectedDate.getTimeInMillis() ? MIN_SEARCH_DATE_IN_MILLIS
				: selectedDate.getTimeInMillis());
		return c;
	}
	
	/**
	 * A code holding several values separated by | adds each of them. The codes are appended to
	 * the request's resort codes rather than replacing them.
	 */
	private void setSearchResort(Resort resort) {
		String tmpStr[] = resort.getCode().split("\\|");
		if (tmpStr.length > 1) {
			for (int i = 0; i < tmpStr.length; i++)
				mSearchDatesRequestTO.getResortCodes().add(tmpStr[i].toString());
		} else {
			mSearchDatesRequestTO.getResortCodes().add(resort.getCode());
		}
		setViewDestination(resort.getName());
	}

	/**
	 * Appends the area code and shows the area's name.
	 */
	private void setSearchArea(Area area) {
		mSearchDatesRequestTO.getAreaCodes().add(area.getCode());
		setViewDestination(area.getName());
	}

	private void setSearchDestination(Destination destination) {
		mSearchDatesRequestTO.getDestinations().clear();   // only one destination at a time
		mSearchDatesRequestTO.getDestinations().add(destination);
		setViewDestination(destination.getDisplayName());
	}
	
	/**
	 * The request's resort codes become the list returned by removeDupList, and the label follows
	 * that list.
	 */
	private void setSearchCode(List<String> selectList){
		List<String> list = BaseApplication.removeDupList(selectList,false);
		mSearchDatesRequestTO.getResortCodes().clear();
		mSearchDatesRequestTO.getResortCodes().addAll(list);
		setViewDestinationFormat(list);
	}
	
	/**
	 * Keeps, in order, only the codes that have a row in the local resort table. It runs one query
	 * per code.
	 */
	private List<String> removeInActiveResortCodes(List<String> selectCodes){
		List<String> list = new ArrayList<String>();
		for(int i=0; i < selectCodes.size(); i++){
			TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", selectCodes.get(i)).executeSingle();
			if (resort != null) {
				list.add(resort.resortCode);
			}
		}
		return list;
	}
	
	/**
	 * No codes clears the label. One code shows that resort's name from the local table, and the
	 * label is left unchanged if the code is not found. More codes give a count such as "3 Resorts
	 * Selected".
	 */
	private void setViewDestinationFormat(List<String> list){
		
		if(list.size() == 0){
			
			setViewDestination("");
			
		}else if(list.size() == 1){
			
			TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", list.get(0)).executeSingle();
			if(resort != null){
				setViewDestination(resort.resortName);
			}
			
		}else{
			
			setViewDestination(list.size()+" Resorts Selected");
		}
	}
	
	private void setViewDestination(String s) {
		tvDestination.setText(s);
	}

	private void setViewDate(Calendar c) {
		if (c != null) {
			tvDate.setText(app.getDisplayDateLong(c));
		} else {
			tvDate.setText(null);
		}
	}

	/**
	 * Five sizes show the search_all text and none shows a single space. Otherwise the sizes are
	 * joined with ", " and the last two characters are cut, so [0,2,3] gives "Studio, 2, 3". The 0
	 * entry assigns rather than appends.
	 */
	private void setViewUnitSizes(List<Integer> l) {
		String listString = "";
		if (l.size() == 5) {
			listString = getResources().getString(R.string.search_all);
		} else if (l.size() == 0) {
			listString = " ";
		} else {
			for (Integer i : l) {
				if (i == 0) {
					listString = "Studio, ";
				} else {
					listString = listString + i + ", ";
				}
			}
			listString = listString.substring(0, listString.length()-2);
		}
		tvBedrooms.setText(listString);
	}
	
	/**
	 * No-results dialog. It reads the activity through onAttach and works on the request and date
	 * of the current mode. When the range cannot move further it offers a new search or an alert;
	 * otherwise its previous/next links rerun the search on the adjacent range.
	 */
	public static class SearchInfoDialogFragment extends DialogFragment {
		
		private ActivityGetawaySearch mActivity;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// The range and date shown are taken once, when the dialog is built. Later changes to
			// the activity do not update them.
			final SearchDatesRequestTO shownRequest = mActivity.isTopTen ? mActivity.mSearchDatesRequestTO4Top10 : mActivity.mSearchDatesRequestTO;
			final Calendar shownSelectedDate = mActivity.isTopTen ? mActivity.mSelectedDateForTop10 : mActivity.mSelectedDate;
			final Calendar requestMaxSearchDate = shownRequest.getToDate();
			final Calendar requestMinSearchDate = shownRequest.getFromDate(); 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_info, null);
			
			LinearLayout next_ll = (LinearLayout)v.findViewById(R.id.search_next_ll);
			LinearLayout alert_ll = (LinearLayout)v.findViewById(R.id.create_alert_ll);

			TextView titileTextView = (TextView) v.findViewById(R.id.search_result);
			// The title shows lastSearchWindow, which is 90 with the current half window.
			titileTextView.setText(String.format(getResources().getString(R.string.error_expanding_search), lastSearchWindow));
			
			final TextView  previousSearchButtonGrey = (TextView) v.findViewById(R.id.previous_search2);
			// The previous/next link texts always show 90, whatever the current window.
			long searchNum = 90;
			previousSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_previous), searchNum));
			
			final TextView  previousSearchButton = (TextView) v.findViewById(R.id.previous_search);
			previousSearchButton.setText(String.format(getResources().getString(R.string.search_previous), searchNum));
			
			final TextView  nextSearchButtonGrey = (TextView) v.findViewById(R.id.next_search2);
			nextSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_next), searchNum));
			
			final TextView  nextSearchButton = (TextView) v.findViewById(R.id.next_search);
			nextSearchButton.setText(String.format(getResources().getString(R.string.search_next), searchNum));
			
			previousSearchButton.setEnabled(true);
			previousSearchButton.setTextColor(getResources().getColor(R.color.blue));
			// A range already starting at MIN cannot move back, and one ending at MAX cannot move
			// forward. The matching link is disabled and greyed.
			if (requestMinSearchDate.getTimeInMillis() <= MIN_SEARCH_DATE_IN_MILLIS) {
				previousSearchButton.setEnabled(false);
				previousSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));
			}
			
			nextSearchButton.setEnabled(true);
			nextSearchButton.setTextColor(getResources().getColor(R.color.blue));
			if (requestMaxSearchDate.getTimeInMillis() >= MAX_SEARCH_DATE_IN_MILLIS) {
				nextSearchButton.setEnabled(false);
				nextSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));
			}
			
			boolean condition1 = false;
			boolean condition2 = false;
			
			// condition1: the request already starts at MIN and a window around the selected date
			// would end exactly at MAX.
			if (requestMinSearchDate.getTimeInMillis() > MIN_SEARCH_DATE_IN_MILLIS) {
				condition1 = false;
			}else if(mActivity.getToDate(shownSelectedDate).getTimeInMillis()!=MAX_SEARCH_DATE_IN_MILLIS){
				condition1 = false;
			}else {
				condition1 = true;
			}
			
			// condition2: a window around the selected date starts at MIN and the request already
			// reaches MAX. When either condition holds, the alert branch is shown.
			if((mActivity.getFromDate(shownSelectedDate).getTimeInMillis()==MIN_SEARCH_DATE_IN_MILLIS)&&(requestMaxSearchDate.getTimeInMillis()<MAX_SEARCH_DATE_IN_MILLIS)){
				condition2 = false;
			}else if(mActivity.getFromDate(shownSelectedDate).getTimeInMillis()==MIN_SEARCH_DATE_IN_MILLIS
					&& requestMaxSearchDate.getTimeInMillis()>=MAX_SEARCH_DATE_IN_MILLIS){
				condition2 = true;
			}
			
			if(condition1 || condition2){
				
				// no more dates to search, offer an alert instead
				
				Map<String, String> mValue = new HashMap<String, String>();
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "No Availability - Alert Option");
				OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, mActivity);
				next_ll.setVisibility(View.GONE);
				alert_ll.setVisibility(View.VISIBLE);
				titileTextView.setText(getResources().getString(R.string.error_expanding_search_ok));
				// Starts over with cleared criteria and resends the home-page report. getEvents is
				// evaluated before getEveryPageEVar, so event2 still goes out along with the
				// variables that come with it.
				builder.setNegativeButton(R.string.start_new_search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.clearSearchConditions();
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(mActivity.getEvents(), mActivity.getEveryPageEVar(), mActivity);
					}
				});
				
				builder.setPositiveButton(R.string.create_getaway_alert, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mActivity.createAlert();
					}
				});
				builder.setView(v);
				final AlertDialog dialog1 = builder.create();
				dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
					// Both buttons are colored once they exist, which is only after the dialog is
					// shown.
					@Override
					public void onShow(DialogInterface dialog) {
						((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
						((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
					}});
				return dialog1;
			} else {
				
				// check if we can search more dates
				nextSearchButton.setOnClickListener(new View.OnClickListener() {
					// Centers the next window 46 days after the old end. For an old end T,
					// setSearchDates gives T+1 day to T+91 days, clamped to MAX. The regular
					// request is searched even in top ten mode, and mSelectedDate is not changed.
					@Override
					public void onClick(View view) {
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(requestMaxSearchDate.getTimeInMillis() + ActivityGetawaySearch.getSearchWindowDays() + MILLIS_IN_ONE_DAY);
						mActivity.setSearchDates(c);
						mActivity.attemptSearch(mActivity.mSearchDatesRequestTO);
						dismiss();
					}
				});

				previousSearchButton.setOnClickListener(new View.OnClickListener() {

					// Centers the previous window 46 days before the old start S, giving S-91 days
					// to S-1 day, clamped to MIN.
					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(requestMinSearchDate.getTimeInMillis() - ActivityGetawaySearch.getSearchWindowDays() - MILLIS_IN_ONE_DAY);
						mActivity.setSearchDates(c);
						mActivity.attemptSearch(mActivity.mSearchDatesRequestTO);
						dismiss();
					}
				});

			    	
				v.findViewById(R.id.no_search).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				
				v.findViewById(R.id.no_search_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
			// The window is reset while the dialog is being built, so a search started from its
			// links uses 45 again.
			builder.setView(v);
			// reset the search to 90 days 
			currentHalfSearchWindow = originalHalfSearchWindow; 
			return builder.create();
		}
			
		@Override
		public void dismiss() {
			// Resetting on dismiss as well keeps the window at 45 when the dialog closes without a
			// search.
			super.dismiss();
			// set to default (90) days, so when the next search comes in, we are ready.
			currentHalfSearchWindow = originalHalfSearchWindow;
		}

		/**
		 * The host must be an ActivityGetawaySearch, or the cast fails.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = (ActivityGetawaySearch) activity;
		}
	}


	/**
	 * Sets year, month and day on the current Calendar, keeping its time of day. A date before
	 * MILLIS_NOW or more than one 365-day year after it shows an error and falls back to now. Both
	 * outcomes then update the request window and the label.
	 */
	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		if (mSelectedDate == null) {
			mSelectedDate = Calendar.getInstance();
		}
		mSelectedDate.set(year, monthOfYear, dayOfMonth);
		if (mSelectedDate.getTimeInMillis() < MILLIS_NOW || mSelectedDate.getTimeInMillis() > MILLIS_NOW + MILLIS_IN_ONE_YEAR) {
			showError(getString(R.string.error_date_search), getString(R.string.error_search_title), "searchError");
			mSelectedDate.setTimeInMillis(MILLIS_NOW);
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
		} else {
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
		}
	}
	
	/**
	 * The resort cache load uses the base progress display. Every other request uses
	 * showProgressWithoutDismission. mTask must hold a GetawayManagerServiceTask when this is
	 * called.
	 */
	@Override
	protected void showProgress() {
		if (((GetawayManagerServiceTask)mTask).getCallbackId() == CallbackId.ALL_RESORTS_CACHE) {
			super.showProgress();
		} else {
			showProgressWithoutDismission("");
		}
	}
}
