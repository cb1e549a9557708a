/*
 * Runs a getaway search screen: it builds a SearchDatesRequestTO from a destination (resort, area,
 * destination or a set of resorts), a check-in date and bedroom sizes, sends it through
 * GetawayManagerServiceTask and handles each reply in onRequestComplete. A chosen date becomes a
 * window of currentHalfSearchWindow days on each side, clipped by getFromDate and getToDate to the
 * span from the last resume to one year later. A reply with dates opens ActivityGetawayDates, an
 * empty reply over the whole span shows an error, and any other empty reply opens
 * SearchInfoDialogFragment, which offers shifted windows or, once the window touches both limits,
 * an alert through ActivityAlertsList. The Top 10 flow fetches deals, gets the chosen deal back
 * from ActivityTop10Deals and searches it on resume with a separate request. Searches outside Top
 * 10 are saved to preferences and restored on the next create, unless the intent asks for a single
 * resort or a new search.
 */
package com.belsanor.alerts;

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
import android.view.LayoutInflater;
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
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Area;
import com.valvira.integration.rest.dto.getaway.Deal;
import com.valvira.integration.rest.dto.getaway.Destination;
import com.valvira.integration.rest.dto.getaway.FromPrice;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsResponseTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.StringConvertUtils;
import com.belsanor.getaways.ActivityGetawayDates;
import com.belsanor.getaways.ActivityGetawayDestination;
import com.belsanor.getaways.ActivityTop10Deals;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.CalendarViewActivity;
import com.belsanor.getaways.DatePickerDialogFragment;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.getaways.UnitSizeDialogFragment;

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
 * Acts as the callback for its own service tasks, for the unit size dialog (onUnitSizeSelection)
 * and for the pre-API-11 date picker (onDateSet).
 */
public class ActivityAlertsGetawaySearch  extends GetawayBaseActivity
						implements GetawayManagerServiceTask.GetawayTaskCallback, UnitSizeDialogFragment.UnitSizeDialogListener,
						DatePickerDialogFragment.DatePickerDialogListener {

	private static final String TAG = ActivityAlertsGetawaySearch.class.getSimpleName();
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int DESTINATION = 0;
	private static final int DATE = 1;
	private static final int UNIT_SIZES = 2;
	private static final int DEALS = 3; 
	/**
	 * Preference keys written by saveSearchCriteria and read back by restoreSavedSearchCriteria.
	 */
	private static final String SEARCH_REQUEST = "searchRequest";
	private static final String TV_DESTINATION = "tvDestination";
	private static final String SEARCH_DATE = "searchDate";

	/**
	 * Half width in days of the window around a selected date. It is static, so all instances
	 * share it, and SearchInfoDialogFragment sets it back to originalHalfSearchWindow when the
	 * dialog is built for shifting and when it is dismissed.
	 */
	private static long currentHalfSearchWindow = 45;
	private static final long originalHalfSearchWindow = 45;
	/**
	 * Full width in days of the latest request, set by attemptSearch to 2 * 45 = 90 and shown in
	 * the title of the suggestions dialog.
	 */
	private static long lastSearchWindow = 45;
	private static final long newSearchHalfWindow = 45; 

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
	 */
	private static final long MILLIS_IN_ONE_DAY = 86400000;
	/**
	 * Because MILLIS_IN_ONE_DAY is a long, the product is computed in long arithmetic: 365 *
	 * 86,400,000 = 31,536,000,000, which is larger than the int range.
	 */
	private static final long MILLIS_IN_ONE_YEAR = 365 * MILLIS_IN_ONE_DAY;
	/**
	 * Read when the class loads and again on each resume, so MIN and MAX follow the current day.
	 */
	private static long MILLIS_NOW = Calendar.getInstance().getTimeInMillis();
	/**
	 * Bounds of every search window. getFromDate and getToDate clip to them, and onRequestComplete
	 * compares a request against them exactly to tell whether the whole span was searched.
	 */
	private static long MIN_SEARCH_DATE_IN_MILLIS = MILLIS_NOW;
	private static long MAX_SEARCH_DATE_IN_MILLIS = MILLIS_NOW + MILLIS_IN_ONE_YEAR;

	/**
	 * Called from onResume, so the lower bound is the moment of the last resume and the upper
	 * bound is one year after it.
	 */
	private static void refreshSearchDateLimits() {
		MILLIS_NOW = Calendar.getInstance().getTimeInMillis();
		MIN_SEARCH_DATE_IN_MILLIS = MILLIS_NOW;
		MAX_SEARCH_DATE_IN_MILLIS = MILLIS_NOW + MILLIS_IN_ONE_YEAR;
	}

	/**
	 * All five sizes, with 0 meaning Studio. setViewUnitSizes shows a list of exactly five entries
	 * as "all". The list is static, so every assignment of it shares the same list.
	 */
	private static final List<Integer> defaultUnitSizes = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4));

	TextView tvDestination;
	TextView tvDate;
	TextView tvBedrooms;
	/**
	 * Request for searches the user builds. Its fields are changed in place by the setSearch*
	 * helpers.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO;
	SearchDatesResponseTO mSearchDatesResponseTO;
	/**
	 * Separate request built by searchTop10 from a deal, so a Top 10 search leaves the user's
	 * criteria as they were.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO4Top10;
	public List<Integer> mUnitSizes;
	/**
	 * Null until a date is picked or restored. While it is null, setSearchDates leaves both
	 * request dates null and validation fails.
	 */
	private Calendar mSelectedDate = null;
	private Calendar mSelectedDateForTop10;
	/**
	 * Chooses which request and which date the reply handling and the suggestions dialog use.
	 */
	private boolean isTopTen = false;
	private boolean isFavorite = false;
	/**
	 * is from Resort Directory
	 */
	private boolean isResortDirectory = false;
	/**
	 * Set at the end of onCreate and cleared by the first getOmnitureReportName, so the page name
	 * is reported once per create.
	 */
	boolean isNewActivity = false;
	/**
	 * Every resort code returned for the last destination lookup. createAlert uses it when the
	 * request has no resort codes.
	 */
	List<String> dr_resortCodes;
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Set by getResortCodesByDestination so the reply can update the matching TableAllDestinations
	 * row.
	 */
	private String destinationId;

	/**
	 * Returns milliseconds, not days: 45 * 86,400,000 = 3,888,000,000. The 1L factor keeps the
	 * arithmetic in long.
	 */
	private static long getSearchWindowDays() {
		return 1L * currentHalfSearchWindow * MILLIS_IN_ONE_DAY;
	}

	/**
	 * One of "ResortSearch", "CitySearch" or "MultiSearch" once a destination is set. It is
	 * reported as eVar17 and passed on to the dates screen.
	 */
	private String searchType = "";

	/**
	 * Length in days reported as eVar24. It stays "90" unless a Top 10 deal with dates replaces it
	 * with that deal's day count.
	 */
	private String searchDayNum = "90";

	/**
	 * Deal chosen in ActivityTop10Deals. It is kept here because onActivityResult runs before
	 * onResume, and onResume then starts its search.
	 */
	private Deal pendingDeal;

	private List<String> selectedResorts = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves at once without a member number, because the requests and the restore step read
		// it from the membership.
		if (app.getMembership() == null || app.getMembership().getMemberNumber() == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_search_getaways);
		setTitleBar(null, R.drawable.ic_title_prev, "Search Getaways", null, 0);

		tvDestination = (TextView) findViewById(R.id.textViewDestination);
		tvDestination.setText("");
		tvDate = (TextView) findViewById(R.id.textViewDate);
		tvBedrooms = (TextView) findViewById(R.id.textViewBedrooms);

		// The default request gets all five sizes appended to its unit size list.
		mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO.getUnitSizes().addAll(defaultUnitSizes);
		mUnitSizes = defaultUnitSizes;

		//search for a single resort passed in the intent
		if(TextUtils.equals(this.getIntent().getStringExtra("purpose"), "search_getaway_from_details")){			
			// A search from resort details targets exactly one resort, so any area, destination or
			// resort left in the default request is removed first.
			mSearchDatesRequestTO.getResortCodes().clear();
			mSearchDatesRequestTO.getAreaCodes().clear();
			mSearchDatesRequestTO.getDestinations().clear();

			mSearchDatesRequestTO.getResortCodes().add(this.getIntent().getStringExtra("resortCode"));
			selectedResorts.clear();
			selectedResorts.add(this.getIntent().getStringExtra("resortCode"));
			setViewDestination(this.getIntent().getStringExtra("resortName"));

			setSearchUnitSizes(mUnitSizes);
			// Without a tagFavorite extra the search counts as coming from the resort directory,
			// which later sets eVar61.
			if(this.getIntent().getStringExtra("tagFavorite") == null){
				isResortDirectory = true;
			}else{
				isFavorite = true;
			}
			
			searchType = "ResortSearch";
			Log.e(TAG, "restoresearch");
		}
		//start new search from alert, clear all search info
		else if (TextUtils.equals(this.getIntent().getStringExtra("purpose"), "start_new_getaway_search_from_alerts")) {
			// Clears and saves, so an earlier saved search is not restored later.
			this.clearSearchConditions();
		} else {
			restoreSavedSearchCriteria();
		}
		
		//Intent selectedResorts
		Bundle dataFavorite = getIntent().getExtras();
		// A selectedResorts extra replaces whatever the branches above chose: the list is
		// deduplicated into the request and shown as a name or a count.
		if(dataFavorite != null){
			if(dataFavorite.getSerializable("selectedResorts") != null){
				selectedResorts.clear();
				selectedResorts = (List<String>)dataFavorite.getSerializable("selectedResorts");
				setSearchCode(selectedResorts);
			}
		}

		isNewActivity = true;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a new-search intent changes state here. Any other intent keeps the current
		// criteria.
		if (TextUtils.equals(intent.getStringExtra("purpose"), "start_new_getaway_search_from_alerts")) {
			this.clearSearchConditions();
		}
	}

	private void clearSearchConditions() {
		selectedResorts.clear();
		// An empty list clears the request's resort codes and blanks the destination text.
		setSearchCode(selectedResorts);
		mSelectedDate = null;
		setSearchDates(mSelectedDate);
		setViewDate(mSelectedDate);
		mUnitSizes = defaultUnitSizes;
		setSearchUnitSizes(mUnitSizes);
		// Because mSelectedDate is now null, SEARCH_DATE is removed, and
		// restoreSavedSearchCriteria then returns early on the next create.
		this.saveSearchCriteria();
	}

	@Override
	protected String getEvents() {
		// event2 is added only while the membership-switch flag is set. Top 10 searches report no
		// page events.
		if (!isTopTen) {
			return IS_MEMBERSHIP_SWITHED_OMNITURE ? "event2,event20" : "event20";
		} else {
			return null;
		}
	}

	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = null;
		if (!isTopTen) {
			mValue = new HashMap<String, String>();
			// The flag is cleared after its eVars are read, so the event2 data goes out only once.
			if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
				mValue = getOmnitureEvent2EVars();
				IS_MEMBERSHIP_SWITHED_OMNITURE = Boolean.FALSE;
			}
			mValue.put("eVar44", "Getaway Home");
		}
		return mValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Limits are refreshed before anything else, so date checks and window clipping follow the
		// current day.
		refreshSearchDateLimits();
		TableAllResorts t = new Select().from(TableAllResorts.class).executeSingle();
		long updateTime = _prefs.getLong("updateTime", 0);
		// While a task is still running its progress is shown again. Only otherwise is the resort
		// cache checked for a refresh.
		if (mTask != null && mTask.isRunning()) {
			showProgress();
		} else if (t == null || System.currentTimeMillis() >= updateTime + MILLIS_IN_ONE_DAY) {
			mTask = new GetawayManagerServiceTask(this);
			GetAllResortsResquestTO request = app.getDefaultGetAllResortsResquest();
			request.setCallbackId(CallbackId.ALL_RESORTS_CACHE);
			((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[]{request});
		}
		// Runs the deal handed back by ActivityTop10Deals once, then drops it so a later resume
		// does not search again.
		if (pendingDeal != null) { //查询Pending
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

	@Override
	public void onClick(View view) {
		Intent intent;
		Bundle bundle;
		Map<String, String> mValue = new HashMap<String, String>();
		switch (view.getId()) {
			case R.id.destination:
				// Picking a new destination drops the favorite and directory markers, which are
				// set again only by the picker's result.
				isResortDirectory = false;
				isFavorite = false;
				intent = new Intent(ActivityAlertsGetawaySearch.this, ActivityGetawayDestination.class);
				bundle = new Bundle();
				if(tvDestination.getText() != null){
					bundle.putString("destinationTextValue", "");
					// The current resort list goes to the picker so it can show the current
					// choice. Both branches send an empty destinationTextValue.
					bundle.putSerializable("selectedResorts", (Serializable) selectedResorts);
				}else{
					bundle.putString("destinationTextValue", "");
				}					
				intent.putExtras(bundle);
				startActivityForResult(intent, DESTINATION);

				mValue.put("eVar44", "Getaway City or Resort");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, ActivityAlertsGetawaySearch.this);
				break;

			case R.id.date:
				final Calendar tempDate;
				// The picker opens at the chosen date, or at now when none is set.
				if (mSelectedDate != null) {
					tempDate = mSelectedDate;
				} else {
					tempDate = Calendar.getInstance();
				}
				// API 11 and later use CalendarViewActivity, which returns through
				// onActivityResult with DATE. Older versions use DatePickerDialogFragment, which
				// calls onDateSet.
				if (Build.VERSION.SDK_INT >= 11) {
					intent = new Intent(ActivityAlertsGetawaySearch.this, CalendarViewActivity.class);
					Bundle b = new Bundle();
					b.putLong("selectedDate", tempDate.getTimeInMillis());
					intent.putExtras(b);
					startActivityForResult(intent, DATE);
				} else {
					DialogFragment dialog = new DatePickerDialogFragment(tempDate);
					dialog.show(getSupportFragmentManager(), "DatePickerDialogFragment");
				}

				mValue.put("eVar44", "Getaway Check-in Date");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, ActivityAlertsGetawaySearch.this);
				break;

			case R.id.bedrooms: //Bedroom selection
				showUnitSizeSelection();

				mValue.put("eVar44", "Getaway Number of Bedrooms");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, ActivityAlertsGetawaySearch.this);
				break;

			case R.id.btn_search: //Search Click
				isTopTen = false;
				//-------No Calendar选择search时候用到-----------
				setSearchDates(mSelectedDate);
				attemptSearch(mSearchDatesRequestTO);
				break;

			case R.id.top10: //Top 10 保存Click状态
				getTopTen();
				break;

			case R.id.ibtn_prev:
				finish();
				break;
		}
	}

	@Override
	protected String getOmnitureReportName() {
		String s = "";
		// Returns "Getaway Home" only on the first call after onCreate, and an empty string
		// afterwards.
		if (isNewActivity) {
			isNewActivity = false;
			s = "Getaway Home";
		}
		return s;
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		// The dialog is always dismissed first and shown again only while progress is above zero,
		// so progress 0 leaves it closed.
		dismissProgress(); // dismiss and re-show the progress dialog
		if (progress > 0) {
			showProgress();
		}
	}

	@Override
	public boolean onRequestComplete(final AbstractResponseTO response) {
		// Replies are handled only when the base class accepts them. This method returns false in
		// every case.
		if (super.onRequestComplete(response)) {
			switch (response.getCallbackId()) {

				case GETAWAY_DEALS:
					//save貨幣类型
					if (!((GetDealsResponseTO) response).getDeals().isEmpty() && !((GetDealsResponseTO) response).getDeals().get(0).getPrices().isEmpty()) {
						FromPrice fromPrice = ((GetDealsResponseTO) response).getDeals().get(0).getPrices().get(0);
						app.setCurrencySymbol(fromPrice.getCurrencyCode(), null);
					}

					Intent intent = new Intent(ActivityAlertsGetawaySearch.this, ActivityTop10Deals.class);
					Bundle b = new Bundle();
					b.putSerializable("deals", (Serializable) ((GetDealsResponseTO) response).getDeals());
					intent.putExtras(b);
					// The chosen deal comes back through onActivityResult with DEALS and is
					// searched on the next resume.
					startActivityForResult(intent, DEALS);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case SEARCH_DATES:
					mSearchDatesResponseTO = (SearchDatesResponseTO) response;
					if (mSearchDatesResponseTO.getResortCodes() != null) {
						//判断是否地点为Top10在激活状态下拿来搜索
						if (isTopTen) {
							// For Top 10, the request's resort codes are replaced by the reply's
							// codes, keeping only those found in the local resort table.
							mSearchDatesRequestTO4Top10.getResortCodes().clear();
							mSearchDatesRequestTO4Top10.getResortCodes().addAll(removeInActiveResortCodes(mSearchDatesResponseTO.getResortCodes()));
						}
					}
					List<Calendar> list = mSearchDatesResponseTO.getCheckInDates();
					SearchDatesRequestTO searchedRequest = isTopTen ? mSearchDatesRequestTO4Top10 : mSearchDatesRequestTO;
					// Any check-in dates open the dates screen with the request and date of
					// whichever flow ran, plus the limits, so that screen can search further.
					if (list.size() > 0) {
						intent = new Intent(this, ActivityGetawayDates.class);
						b = new Bundle();
						b.putSerializable("searchResult", response);
						//-----判断是否选择search和Top10出来Dates-----
						if (isTopTen) {
							b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO4Top10);
							b.putSerializable("searchDate", mSelectedDateForTop10);
						} else {
							b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO);
							b.putSerializable("searchDate", mSelectedDate);
						}
						b.putString("locationName", tvDestination.getText().toString());
						b.putLong("minSearchDate", MIN_SEARCH_DATE_IN_MILLIS);
						b.putLong("maxSearchDate", MAX_SEARCH_DATE_IN_MILLIS);
						b.putBoolean("isTopTen", isTopTen);
						b.putString("searchType", searchType);
						b.putString("searchDestination", tvDestination.getText().toString());
						b.putBoolean("isFavorite", isFavorite);
						b.putBoolean("isResortDirectory", isResortDirectory);
						b.putString("searchDayNum", searchDayNum);
						b.putString("topTenTravelDate", sf.format(new Date()));
						intent.putExtras(b);
						startActivity(intent);
						break;
					} else if (searchedRequest.getFromDate().getTimeInMillis() == MIN_SEARCH_DATE_IN_MILLIS
							&& searchedRequest.getToDate().getTimeInMillis() == MAX_SEARCH_DATE_IN_MILLIS) {
						// Skips a second dialog when the error dialog already shown carries this
						// result code as its tag.
						if (mErrorDialog != null && mErrorDialog.getTag() != null
								&& mErrorDialog.getTag().equals(response.getResult().getResultCode().toString())) {
							break;
						}
						mErrorDialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.error_0_results));

						mErrorDialog.show(getSupportFragmentManager(), response.getResult().getCode());
						break;
					} else {
						final Map<String, String> mValue = new HashMap<String, String>();
						mValue.put("eVar41", "Getaway");
						mValue.put("eVar44", "More Options");
						mValue.put("eVar17", searchType);

						if ("ResortSearch".equals(searchType)) {
							// Products string example: codes A and B give ";" then ";,;A" then
							// ";,;A,;B", and replaceFirst turns it into ";A,;B".
							List<String> resortCodes = mSearchDatesRequestTO.getResortCodes();
							String produts = ";";
							for (String code : resortCodes) {
								produts += (",;" + code);
							}
							produts = produts.replaceFirst(";,", "");
							mValue.put("products", produts);
							mValue.put("eVar68", "" + resortCodes.size());
							mValue.put("eVar18", "N/A");
						} else {
							mValue.put("eVar18", tvDestination.getText().toString());
						}
						// A Top 10 search is not made from mSelectedDate, which may be unset.
						if (!isTopTen) {
							// eVar19 is sent only outside Top 10, where the window was built from
							// mSelectedDate.
							mValue.put("eVar19", sf.format(mSelectedDate.getTime()));
						}
						mValue.put("eVar23", "No Availability within 90 days");
						mValue.put("eVar24", searchDayNum);
						// "Yes" means the user narrowed the bedroom sizes, because fewer than all
						// five are in the request.
						mValue.put("eVar57", mSearchDatesRequestTO.getUnitSizes().size() < 5 ? "Yes" : "No");
						mValue.put("eVar58", "NA");

						// Later checks override earlier ones, so Resort Directory wins over
						// Favorites, which wins over Top Getaway Deals.
						String eVar61 = "Getaway";
						if (isTopTen) {
							eVar61 = "Top Getaway Deals";
						}
						if (isFavorite) {//为一种搜索类型
							eVar61 = "Favorites"; //更改搜索类型名称
						}
						if (isResortDirectory) {
							eVar61 = "Resort Directory";
						}
						mValue.put("eVar61", eVar61);

						String events = "event20,event1";
						// A new search started from alerts reports only event20, without event1.
						if (TextUtils.equals(this.getIntent().getStringExtra("purpose"), "start_new_getaway_search_from_alerts")) {
							//new search 不用重复记录
							events = "event20";
						}
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, ActivityAlertsGetawaySearch.this);

						// Offers shifted windows, or an alert once the window touches both limits.
						DialogFragment dialog = new SearchInfoDialogFragment();
						dialog.show(getSupportFragmentManager(), "show_search_suggestions_dialog");
						break;
					}

				case GET_RESORTCODE_BY_DESTINATION:
					GetResortCodesByDestinationResponseTO destinationResponse = (GetResortCodesByDestinationResponseTO) response;
					List<String> d_resortCodes = new ArrayList<>();
					// The full reply list is kept in dr_resortCodes for createAlert. Only codes
					// present in the local resort table are stored on the destination row below,
					// together with their count.
					dr_resortCodes = new ArrayList<>();
					dr_resortCodes.clear();
					dr_resortCodes = destinationResponse.getResortCodes();
					for (int i = 0; i < dr_resortCodes.size(); i++) {
						TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", dr_resortCodes.get(i)).executeSingle();
						if (resort != null) {
							d_resortCodes.add(resort.resortCode);
						}
					}
					// destinationId comes from the last getResortCodesByDestination call. When no
					// row matches, nothing is saved.
					TableAllDestinations td = new Select().from(TableAllDestinations.class).where("destinationId = ?", destinationId).executeSingle();
					if (td != null) {
						td.resortCodes = StringConvertUtils.ListToString(d_resortCodes);
						td.resortCount = d_resortCodes.size();
						td.save();
					}
					break;

				default:
					Log.wtf(TAG, "Unhandled callback: " + response.getCallbackId().toString());
			}
		}
		return false;
	}

	/**
	 * create a alert according to the search type and conditions
	 */
	private void createAlert() {
		Intent intent = new Intent(ActivityAlertsGetawaySearch.this, ActivityAlertsList.class);
		intent.putExtra("purpose", "create_alert_for_getaway_search");
		AlertDetailResponseTO alertDetailResponse = new AlertDetailResponseTO();

		// A resort or multi-resort search alerts on its own codes. A city search uses the codes
		// fetched for the destination.
		if (mSearchDatesRequestTO.getResortCodes() != null
				&& mSearchDatesRequestTO.getResortCodes().size() > 0) {
			alertDetailResponse.setResortCodes(mSearchDatesRequestTO.getResortCodes());
		} else {
			// for city search, get all the resort codes of the selected city ,set them into the alert
			alertDetailResponse.setResortCodes(dr_resortCodes);
		}

		alertDetailResponse.setUnitSizes(mUnitSizes);
		// Earliest and latest check-in are both the selected date, so the alert covers that single
		// day.
		alertDetailResponse.setEarliestCheckInDate(mSelectedDate);
		alertDetailResponse.setLatestCheckInDate(mSelectedDate);
		alertDetailResponse.setStatus("ACTIVE");
		// Id -1 marks a new alert that ActivityAlertsList is to create, with purpose
		// create_alert_for_getaway_search.
		alertDetailResponse.setId(-1L);
		intent.putExtra("alertDetailResponse", alertDetailResponse);
		startActivity(intent);
	}

	private void saveSearchCriteria() {
		SharedPreferences.Editor pe = prefs.edit();
		// The whole request is stored as Gson JSON, together with the shown destination text.
		// commit writes synchronously.
		pe.putString(SEARCH_REQUEST, GetawayManagerService.gson.toJson(mSearchDatesRequestTO));
		pe.putString(TV_DESTINATION, tvDestination.getText().toString());
		if (mSelectedDate != null) {
			pe.putLong(SEARCH_DATE, mSelectedDate.getTimeInMillis());
		} else {
			pe.remove(SEARCH_DATE);
		}
		pe.commit();
	}

	private void restoreSavedSearchCriteria() {
		// Nothing is restored unless the destination text, the request and a non-zero date are all
		// saved, so a search saved without a date is ignored.
		if (prefs.getString(TV_DESTINATION, null) == null
				|| prefs.getString(SEARCH_REQUEST, null) == null
				|| 0 == prefs.getLong(SEARCH_DATE, 0)) {
			return;
		}
		mSearchDatesRequestTO = GetawayManagerService.gson.fromJson(prefs.getString(SEARCH_REQUEST, null), SearchDatesRequestTO.class);
		// The member number comes from the current membership and overrides whatever the saved
		// JSON held.
		mSearchDatesRequestTO.setMemberNumber(app.getMembership().getMemberNumber());
		tvDestination.setText(prefs.getString(TV_DESTINATION, null));
		if (mSearchDatesRequestTO.getResortCodes() != null && mSearchDatesRequestTO.getResortCodes().size() > 0) {
			selectedResorts.clear();
			// The resort selection is rebuilt from the restored codes, without duplicates, so the
			// destination picker can show it.
			selectedResorts = BaseApplication.removeDupList(mSearchDatesRequestTO.getResortCodes(), false);
		}

		if (prefs.contains(SEARCH_DATE)) {
			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(prefs.getLong(SEARCH_DATE, 0));
			mSelectedDate = c;
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
		} else {
			mSearchDatesRequestTO.setFromDate(null);
			mSearchDatesRequestTO.setToDate(null);
		}
		setSearchUnitSizes(mSearchDatesRequestTO.getUnitSizes());

		//Restore searchType
		if (mSearchDatesRequestTO.getAreaCodes().size() > 0) {
			searchType = "CitySearch";
		}
		if (mSearchDatesRequestTO.getDestinations().size() > 0) {
			searchType = "CitySearch";
			getResortCodesByDestination(mSearchDatesRequestTO.getDestinations().get(0));
		}
		if (mSearchDatesRequestTO.getResortCodes().size() > 0) {
			searchType = "ResortSearch";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle b;
		switch (requestCode) {
			case DESTINATION:
				switch (resultCode) {
					case RESULT_OK:
						b = data.getExtras();
						// Every target list is emptied before the result is applied, so only the
						// newly picked destination is searched.
						mSearchDatesRequestTO.getResortCodes().clear();
						mSearchDatesRequestTO.getAreaCodes().clear();
						mSearchDatesRequestTO.getDestinations().clear();

						if (b.getSerializable("area") != null) {
							setSearchArea((Area) b.getSerializable("area"));
							searchType = "CitySearch";
						}

						if (b.getSerializable("resort") != null) {
							setSearchResort((Resort) b.getSerializable("resort"));
							searchType = "ResortSearch";

							// Marks the search as a favorite only when the picked resort's code is
							// also in the local favorite table.
							boolean fromFavorite = b.getBoolean("isFavorite", false);
							if (fromFavorite) {
								List<Resort> list = getMyFavoriteResorts();
								for (Resort resort : list) {
									if (resort.getCode().equals(((Resort) b.getSerializable("resort")).getCode())) {
										isFavorite = true;
										break;
									}
								}
							}
						}

						// A multi-resort pick replaces the resort codes and shows a name or a
						// count, overriding searchType and the text set above.
						if (b.getSerializable("selectedResorts") != null) {
							selectedResorts.clear();
							selectedResorts = (List<String>) b.getSerializable("selectedResorts");
							isFavorite = b.getBoolean("isFavorite", false);
							setSearchCode(selectedResorts);
							searchType = "MultiSearch";
						}

						// A picked destination comes back with no resorts, so it is applied after
						// the resort codes above have been cleared.
						List<Destination> destinations = (List<Destination>) b.getSerializable("selectedDestinations");
						if (destinations != null && destinations.size() > 0) {
							setSearchDestination(destinations.get(0));
							searchType = "CitySearch";
							getResortCodesByDestination(destinations.get(0));
						}
						break;
					case RESULT_CANCELED:
					default:
						break;
				}
				break;

			case DATE:
				switch (resultCode) {
					case RESULT_OK:
						// A new date rebuilds the window around it and updates the shown date.
						mSelectedDate = (Calendar) data.getExtras().getSerializable("selectedDate");

						setSearchDates(mSelectedDate);
						setViewDate(mSelectedDate);
						break;
					case RESULT_CANCELED:
					default:
						break;
				}
				break;

			case UNIT_SIZES:
				switch (resultCode) {
					case RESULT_OK:
						setSearchUnitSizes((List<Integer>) data.getExtras().getSerializable("unitSizes"));
						break;
					case RESULT_CANCELED:
					default:
						break;
				}
				break;

			case DEALS: // Deals activity
				switch (resultCode) {
					case RESULT_OK:
						b = data.getExtras();
						// The deal itself is searched in onResume, which follows this call.
						// Setting isTopTen now sends that reply through the Top 10 request.
						searchType = "CitySearch";
						//-----标记top10并且查询SEARCH_DATES-----
						isTopTen = true;
						pendingDeal = (Deal) b.getSerializable("deal");
						break;
					case RESULT_CANCELED:
					default:
						break;
				}
				break;
		}
	}

	private void getResortCodesByDestination(Destination dest) {
		// Replaces mTask with the lookup task. destinationId is remembered so the
		// GET_RESORTCODE_BY_DESTINATION reply updates that destination's row.
		mTask = new GetawayManagerServiceTask(this);
		GetResortCodesByDestinationRequestTO request = app.getDefaultGetResortCodesByDestinationRequest();
		request.setCallbackId(CallbackId.GET_RESORTCODE_BY_DESTINATION);
		List<Destination> list = new ArrayList<Destination>();
		list.add(dest);
		destinationId = dest.getId();
		request.setDestinations(list);
		((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[]{request});
	}

	private List<Resort> getMyFavoriteResorts() {
		List<Resort> favoritesList = new ArrayList<Resort>();
		ResortDatebase resortDatebase = new ResortDatebase(this);
		SQLiteDatabase sqlDb = resortDatebase.getReadableDatabase();

		// Reads every row of the local favorite table. Only city, resort code and name are copied
		// into each Resort, and the cursor and database are closed before returning.
		Cursor cursor = sqlDb.query("favorite", new String[]{"_id",
						"city",
						"image_bytes",
						"resort_code",
						"resort_name"}
				, null, null, null, null, null);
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

	// dialog box for bedroom/unit size
	public void showUnitSizeSelection() {
		final UnitSizeDialogFragment dialog = new UnitSizeDialogFragment();
		// Not cancelable, so the dialog closes only through its own buttons. The chosen sizes
		// arrive in onUnitSizeSelection.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), // use support library
				"UnitSizeDialogFragment");
	}


	// see interface UnitSizeDialogListener
	@Override
	public void onUnitSizeSelection(List<Integer> unitSizes) {
		setSearchUnitSizes(unitSizes);
	}

	//get the top10 deals
	private void getTopTen() {
		// A running task is cancelled first, so its reply does not arrive after the deals request.
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new GetawayManagerServiceTask(this);
		GetDealsRequestTO dealsRequest = app.getDefaultGetDealsRequest();
		dealsRequest.setCallbackId(CallbackId.GETAWAY_DEALS);
		((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[]{dealsRequest});
	}

	/**
	 * 查询search信息
	 * @param searchDatesRequestTO
	 */
	void attemptSearch(SearchDatesRequestTO searchDatesRequestTO) {
		// Nothing is sent when the request has no target, no dates or no unit size.
		if (!doValidation(searchDatesRequestTO)) {
			return;
		}
		if (this.mTask != null) {
			// Only the latest request gets a reply, because the previous task is cancelled.
			mTask.cancel(true);
		}

		this.mTask = new GetawayManagerServiceTask(this);
		searchDatesRequestTO.setCallbackId(CallbackId.SEARCH_DATES);
		((GetawayManagerServiceTask) this.mTask).execute(new AbstractRequestTO[]{searchDatesRequestTO});
		// Records the full window, 2 * 45 = 90 days, for the title of the suggestions dialog.
		lastSearchWindow = 2 * currentHalfSearchWindow;
		// Top 10 searches are not saved, so the saved criteria stay those the user built.
		if (!isTopTen) {
			saveSearchCriteria();
		}
	}

	private void sendEnterInformationOmniture() {
		Map<String, String> mValue = new HashMap<String, String>();
		String eVar44 = "Enter Getaway Information";
		mValue.put("eVar44", eVar44);
		// Sent for each failed validation, through the "Always" sender.
		OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, ActivityAlertsGetawaySearch.this);
	}

	/**
	 * to validate the search conditions, display error messages
	 *
	 * @param searchDatesRequestTO
	 * @return true if the search can be run
	 */
	private boolean doValidation(SearchDatesRequestTO searchDatesRequestTO) {
		// A search needs at least one area, destination or resort, both dates and at least one
		// unit size. Each failed check shows the same error.
		boolean valid = false;
		if (!(searchDatesRequestTO.getAreaCodes().size() == 0
				&& searchDatesRequestTO.getDestinations().size() == 0
				&& searchDatesRequestTO.getResortCodes().size() == 0)) {
			if (searchDatesRequestTO.getFromDate() == null || searchDatesRequestTO.getToDate() == null) {
				showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
				sendEnterInformationOmniture();
			} else if (searchDatesRequestTO.getUnitSizes().size() == 0) {
				showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
				sendEnterInformationOmniture();
			} else {
				valid = true;
			}
		} else {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		}
		return valid;
	}

	// search Top10 deals start searching
	private void searchTop10(Deal deal) {
		// Built fresh from the default request, so nothing from the user's search carries over.
		mSearchDatesRequestTO4Top10 = app.getDefaultSearchDatesRequest();

		// Add Area into top10Deal
		mSearchDatesRequestTO4Top10.getAreaCodes().addAll(deal.getAreaCodes());

		// Add ResortCode into top10Deal
		List<String> listCodes = new ArrayList<String>();
		listCodes.addAll(deal.getResortCodes());

		// Removes blank codes, and i-- checks the item that shifts into the freed slot. Example:
		// ["A", "", "B"] becomes ["A", "B"].
		for (int i = 0; i < listCodes.size(); i++) {
			String code = listCodes.get(i);
			if (TextUtils.isEmpty(code)) {
				listCodes.remove(i);
				i--;
			}
		}

		if (listCodes.size() > 0) {
			mSearchDatesRequestTO4Top10.getResortCodes().addAll(listCodes);
		}
		if (deal.getDestinations() != null) {
			// Add Destination into Top10Deal
			List<Destination> destinations = new ArrayList<Destination>();
			// Each destination is made from its aoi id alone.
			for (String aoiId : deal.getDestinations()) {
				Destination destination = new Destination();
				destination.setAoiId(aoiId);
				destinations.add(destination);
			}
			mSearchDatesRequestTO4Top10.getDestinations().addAll(destinations);

		}

		// Set Dates Fields
		if (TextUtils.isEmpty(deal.getFromDate()) || TextUtils.isEmpty(deal.getToDate())) {
			final Calendar c = Calendar.getInstance();
			mSelectedDateForTop10 = c;
			if (MIN_SEARCH_DATE_IN_MILLIS >= c.getTimeInMillis()) {
				c.setTimeInMillis(MIN_SEARCH_DATE_IN_MILLIS);
			}
			mSearchDatesRequestTO4Top10.setFromDate(c);
			final Calendar toCal = (Calendar) c.clone();
			toCal.add(Calendar.DAY_OF_MONTH, 90);
			mSearchDatesRequestTO4Top10.setToDate(toCal);
		} else {
			// Deal dates are MM/dd/yyyy and are only clipped to the limits, not widened by the
			// half window.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date fromDate = null, toDate = null;
			try {
				fromDate = sdf.parse(deal.getFromDate());
				toDate = sdf.parse(deal.getToDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			final Calendar fromCalendar = Calendar.getInstance();
			final Calendar toCalendar = Calendar.getInstance();
			fromCalendar.setTime(fromDate);
			toCalendar.setTime(toDate);

			mSearchDatesRequestTO4Top10.setFromDate(getUsefulFromDate(fromCalendar));
			mSearchDatesRequestTO4Top10.setToDate(getUsefulToDate(toCalendar));
			// Day count rounded to the nearest day. Example: 01/01/yyyy to 01/31/yyyy gives "30".
			searchDayNum = Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 1000.0 / 60 / 60 / 24) + "";
			final Calendar tempCal = Calendar.getInstance();
			// The reference date is the midpoint of the deal's range, and the suggestions dialog
			// measures from it.
			tempCal.setTimeInMillis((fromCalendar.getTimeInMillis() + toCalendar.getTimeInMillis()) / 2);
			mSelectedDateForTop10 = tempCal;
		}
		// Set UnitSize Fields
		mSearchDatesRequestTO4Top10.setUnitSizes(defaultUnitSizes);

		attemptSearch(mSearchDatesRequestTO4Top10);
	}

	// setting unitSizes for single and multiple selection
	private void setSearchUnitSizes(List<Integer> unitSizes) {
		mUnitSizes = unitSizes;
		// Writes to the user's request only, never to the Top 10 request.
		mSearchDatesRequestTO.setUnitSizes(mUnitSizes);
		setViewUnitSizes(mUnitSizes);
	}

	//设置日期
	private void setSearchDates(Calendar selectedDate) {
		// A null date clears both ends, which makes doValidation reject the search.
		if (selectedDate != null) {
			mSearchDatesRequestTO.setFromDate(getFromDate(selectedDate));
			mSearchDatesRequestTO.setToDate(getToDate(selectedDate));
		} else {
			mSearchDatesRequestTO.setFromDate(null);
			mSearchDatesRequestTO.setToDate(null);
		}
	}

	/**
	 * The suggestions dialog also calls this to test whether a window around the reference date
	 * reaches the upper limit.
	 */
	Calendar getToDate(Calendar selectedDate) {
		final Calendar c = Calendar.getInstance();
		// Upper end of the window is the selected date plus the half window, capped at one year
		// after the last resume. A date 10 days out gives 55 days out. A date 340 days out gives
		// MAX_SEARCH_DATE_IN_MILLIS.
		c.setTimeInMillis(MAX_SEARCH_DATE_IN_MILLIS <= (selectedDate.getTimeInMillis() + getSearchWindowDays()) ? MAX_SEARCH_DATE_IN_MILLIS : (selectedDate
				.getTimeInMillis() + getSearchWindowDays()));
		return c;
	}

	/**
	 * Lower end is the selected date minus the half window, clipped to MIN_SEARCH_DATE_IN_MILLIS.
	 * A date 10 days out gives 10 - 45 = -35, so MIN. A date 100 days out gives 55 days out.
	 */
	Calendar getFromDate(Calendar selectedDate) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MIN_SEARCH_DATE_IN_MILLIS >= selectedDate.getTimeInMillis() - getSearchWindowDays() ? MIN_SEARCH_DATE_IN_MILLIS : (selectedDate
				.getTimeInMillis() - getSearchWindowDays()));
		return c;
	}

	/**
	 * Clips a date to the upper limit without adding a window. searchTop10 uses it for deal end
	 * dates.
	 */
	Calendar getUsefulToDate(Calendar selectedDate) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MAX_SEARCH_DATE_IN_MILLIS <= (selectedDate.getTimeInMillis()) ? MAX_SEARCH_DATE_IN_MILLIS : (selectedDate
				.getTimeInMillis()));
		return c;
	}

	/**
	 * Clips a date to the lower limit without subtracting a window.
	 */
	Calendar getUsefulFromDate(Calendar selectedDate) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(MIN_SEARCH_DATE_IN_MILLIS >= selectedDate.getTimeInMillis() ? MIN_SEARCH_DATE_IN_MILLIS : (selectedDate.getTimeInMillis()));
		return c;
	}

	private void setSearchResort(Resort resort) {
		// A code with "|" stands for several resorts. For example "X|Y" adds X and Y. Codes are
		// appended, so callers clear the list first.
		String[] tmpStr = resort.getCode().split("\\|");
		if (tmpStr.length > 1) {
			for (int i = 0; i < tmpStr.length; i++) {
				mSearchDatesRequestTO.getResortCodes().add((tmpStr[i]).toString());
			}
		} else {
			mSearchDatesRequestTO.getResortCodes().add(resort.getCode()); // search code for one resort
		}
		setViewDestination(resort.getName());
	}

	private void setSearchArea(Area area) {
		mSearchDatesRequestTO.getAreaCodes().add(area.getCode()); // search code for entire area
		setViewDestination(area.getName());
	}

	private void setSearchDestination(Destination destination) {
		mSearchDatesRequestTO.getDestinations().add(destination); // search code for one destination
		setViewDestination(destination.getName());
	}

	private void setSearchCode(final List<String> selectList) {
		// Duplicates are dropped before the request's resort codes are replaced, and the shown
		// destination follows the new list.
		List<String> list = BaseApplication.removeDupList(selectList, false);
		mSearchDatesRequestTO.getResortCodes().clear();
		mSearchDatesRequestTO.getResortCodes().addAll(list);
		setViewDestinationFormat(list);
	}
	
	private List<String> removeInActiveResortCodes(List<String> selectCodes){
		List<String> list = new ArrayList<String>();
		// Keeps, in order, only the codes that have a row in the local resort table.
		for(int i = 0; i < selectCodes.size(); i++){ // remove in active resort and favorite code
			TableAllResorts resort = new Select().from(TableAllResorts.class)					
					.where("resortCode = ?", selectCodes.get(i)).executeSingle();
			if (resort != null) {
				list.add(resort.resortCode);
			}
		}
		return list;
	}

	private void setViewDestinationFormat(List<String> list) {
		// Zero codes blank the text. One code shows that resort's local name, leaving the text
		// unchanged if none is found. More show a count, for example "3 Resorts Selected".
		if (list.size() == 0) {
			setViewDestination("");
		} else if (list.size() == 1) {
			TableAllResorts resort = new Select().from(TableAllResorts.class)					
					.where("resortCode = ?", list.get(0)).executeSingle();
			if (resort != null) {
				setViewDestination(resort.resortName);
			}
		} else {
			setViewDestination(list.size() + " Resorts Selected");
		}
	}

	private void setViewDestination(String s) {
		tvDestination.setText(s);
	}

	private void setViewDate(final Calendar c) {
		if (c != null) {
			tvDate.setText(app.getDisplayDateLong(c));
		} else {
			tvDate.setText(null);
		}
	}

	private void setViewUnitSizes(List<Integer> l) {
		String listString = "";
		// Example: [0, 2, 3] builds "Studio, 2, 3, " and the last two characters are cut to give
		// "Studio, 2, 3". An empty list shows a single space.
		if (l.size() == 5) {// checking it all bedrooms are selected
			listString = getResources().getString(R.string.search_all);
		} else if (l.size() == 0) {
			listString = " "; // printing one space
		} else {
			for (int i : l) {
				if (i == 0)
					listString = "Studio, ";
				else
					listString += (i + ", ");
			}
			listString = listString.substring(0, listString.length() - 2);
		}
		tvBedrooms.setText(listString);
	}

	/**
	 * method is called after calendar is dismissed
	 */
	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		// Starts from the current time when no date was selected before.
		if (mSelectedDate == null) {
			mSelectedDate = Calendar.getInstance();
		}
		// Only the date fields change. The time of day already in mSelectedDate stays and counts
		// in the range check below.
		mSelectedDate.set(year, monthOfYear, dayOfMonth);
		// Accepted dates run from the last resume to one year after it. Anything else shows an
		// error and falls back to MILLIS_NOW.
		if (mSelectedDate.getTimeInMillis() >= MILLIS_NOW
				&& mSelectedDate.getTimeInMillis() <= MILLIS_NOW + MILLIS_IN_ONE_YEAR) {
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
		} else {
			showError(getString(R.string.error_date_search), getString(R.string.error_search_title), "searchError");
			mSelectedDate.setTimeInMillis(MILLIS_NOW);
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
		}
	}

	//-------Show Progress控制（转圈对话框）-------
	@Override
	protected void showProgress() {
		// The resort cache download uses the base progress dialog. Any other task uses
		// showProgressWithoutDismission. mTask must be set before this call.
		if (((GetawayManagerServiceTask) mTask).getCallbackId() == CallbackId.ALL_RESORTS_CACHE) {
			super.showProgress();
		} else {
			showProgressWithoutDismission("");
		}
	}

	/**
	 * Dialog box for Search Suggestions
	 */
	public static class SearchInfoDialogFragment extends DialogFragment {
		/**
		 * Set in onAttach, which runs before onCreateDialog, so the dialog can read the activity's
		 * request, dates and flags.
		 */
		private ActivityAlertsGetawaySearch mActivity;


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Uses the Top 10 request and reference date when the last search was Top 10, and the
			// user's otherwise.
			final SearchDatesRequestTO shownRequest = mActivity.isTopTen ? mActivity.mSearchDatesRequestTO4Top10 : mActivity.mSearchDatesRequestTO;
			final Calendar shownSelectedDate = mActivity.isTopTen ? mActivity.mSelectedDateForTop10 : mActivity.mSelectedDate;
			final Calendar requestMaxSearchDate = shownRequest.getToDate();
			final Calendar requestMinSearchDate = shownRequest.getFromDate();
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final LayoutInflater inflater = getActivity().getLayoutInflater();
			final View v = inflater.inflate(R.layout.dialog_search_info, null);
			final LinearLayout next_ll = (LinearLayout) v.findViewById(R.id.search_next_ll);
			final LinearLayout alert_ll = (LinearLayout) v.findViewById(R.id.create_alert_ll);
			final TextView titileTextView = (TextView) v.findViewById(R.id.search_result);
			// The title reports the width of the search just run, 90 days with the default half
			// window.
			titileTextView.setText(String.format(getResources().getString(R.string.error_expanding_search), lastSearchWindow));

			// set previous search window
			TextView previousSearchButtonGrey = (TextView) v.findViewById(R.id.previous_search2);
			// Every shift button is labelled with 2 * 45 = 90 days.
			previousSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_previous), originalHalfSearchWindow * 2));

			final TextView previousSearchButton = (TextView) v.findViewById(R.id.previous_search);
			previousSearchButton.setText(String.format(getResources().getString(R.string.search_previous), originalHalfSearchWindow * 2));

			// set next search window
			TextView nextSearchButtonGrey = (TextView) v.findViewById(R.id.next_search2);
			nextSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_next), originalHalfSearchWindow * 2));

			final TextView nextSearchButton = (TextView) v.findViewById(R.id.next_search);
			nextSearchButton.setText(String.format(getResources().getString(R.string.search_next), originalHalfSearchWindow * 2));

			// set up button and assign its color if button needs to be disabled
			previousSearchButton.setEnabled(true);
			previousSearchButton.setTextColor(getResources().getColor(R.color.blue));
			// Earlier windows are disabled once the window already starts at the lower limit.
			if (requestMinSearchDate.getTimeInMillis() <= MIN_SEARCH_DATE_IN_MILLIS) {
				previousSearchButton.setEnabled(false);
				previousSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));
			}

			// set down button and assign its color if button needs to be disabled
			nextSearchButton.setEnabled(true);
			nextSearchButton.setTextColor(getResources().getColor(R.color.blue));
			// Later windows are disabled once the window already ends at the upper limit.
			if (requestMaxSearchDate.getTimeInMillis() >= MAX_SEARCH_DATE_IN_MILLIS) {
				nextSearchButton.setEnabled(false);
				nextSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));
			}

			// Create an Alert Button
			final boolean condition1 = requestMinSearchDate.getTimeInMillis() <= MIN_SEARCH_DATE_IN_MILLIS
					&& mActivity.getToDate(shownSelectedDate).getTimeInMillis() == MAX_SEARCH_DATE_IN_MILLIS;
			final boolean condition2 = mActivity.getFromDate(shownSelectedDate).getTimeInMillis() == MIN_SEARCH_DATE_IN_MILLIS
					&& requestMaxSearchDate.getTimeInMillis() >= MAX_SEARCH_DATE_IN_MILLIS;

			AlertDialog dialog;
			if ((condition1 || condition2)) {
				final Map<String, String> mValue = new HashMap<String, String>();
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "No Availability - Alert Option");
				OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, mActivity);

				next_ll.setVisibility(View.GONE);
				alert_ll.setVisibility(View.VISIBLE);
				titileTextView.setText(getResources().getString(R.string.error_expanding_search_ok));
				builder.setNegativeButton(R.string.start_new_search, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears all criteria, saves the cleared state and reports the home page
						// again.
						mActivity.clearSearchConditions();
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(mActivity.getEvents(), mActivity.getEveryPageEVar(), mActivity);
					}
				});
				builder.setPositiveButton(R.string.create_getaway_alert, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						mActivity.createAlert();
					}
				});
				builder.setView(v);
				dialog = builder.create();
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
					}
				});
			} else {
				//-------弹出结果：三个按钮（分别对于不同时间范围）-------
				//-------触发事件-------
				nextSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final Calendar c = Calendar.getInstance();
						// The new center is the old end plus 46 days, so the new window starts the
						// day after the old end. With end T it runs from T + 1 day to T + 91 days,
						// clipped to the upper limit.
						c.setTimeInMillis(requestMaxSearchDate.getTimeInMillis() + getSearchWindowDays() + MILLIS_IN_ONE_DAY);
						mActivity.setSearchDates(c);
						mActivity.attemptSearch(mActivity.mSearchDatesRequestTO);
						dismiss();
					}
				});
				previousSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Calendar c = Calendar.getInstance();
						// The mirror of the next button: with start F the new window runs from F -
						// 91 days to F - 1 day, clipped to the lower limit.
						c.setTimeInMillis(requestMinSearchDate.getTimeInMillis() - getSearchWindowDays() - MILLIS_IN_ONE_DAY);
						mActivity.setSearchDates(c);
						mActivity.attemptSearch(mActivity.mSearchDatesRequestTO);
						dismiss();
					}
				});
				//-------Cancel按钮-------
				v.findViewById(R.id.no_search).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				//-------OK按钮-------
				v.findViewById(R.id.no_search_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				builder.setView(v);
				// The half window is set back to 45 days, so later searches and shifts use the
				// default width.
				currentHalfSearchWindow = originalHalfSearchWindow;// reset search dates window for future searches
				dialog = builder.create();
			}
			return dialog;
		}

		@Override
		public void dismiss() {
			super.dismiss();
			// Resets the half window on every dismiss, including the shift buttons, which dismiss
			// after starting their search.
			currentHalfSearchWindow = originalHalfSearchWindow;
		}

		// keep a reference to the hosting activity
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Casts the host, so the dialog can only be attached to this activity type. Any other
			// host throws ClassCastException.
			mActivity = (ActivityAlertsGetawaySearch) activity;
		}

	}
}
