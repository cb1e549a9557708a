/*
 * Drives a getaway availability search on the tablet: it hosts a conditions child fragment that
 * shows the destination, date and bedroom text, gathers choices from right-hand panels into one
 * SearchDatesRequestTO, and sends it through GetawayManagerServiceTask. Replies arrive in
 * onRequestComplete, which shows a FragmentGetawayDates panel, a plain no-results error, or a
 * SearchInfoDialogFragment offering the 90 days before or after the range already covered. Static
 * fields hold the allowed date bounds (now to one year ahead, reset on resume), the half-window in
 * days and the covered range; the nested dialog reads and updates them directly. Criteria are
 * saved to shared preferences after each non-deal search and restored when the screen opens
 * without a specific purpose. Searches from the top deals drawer use a second request object, so
 * the user's own criteria stay untouched.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.activeandroid.query.Select;
import com.brightcove.player.util.StringUtil;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerService;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationResponseTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Area;
import com.valvira.integration.rest.dto.getaway.Deal;
import com.valvira.integration.rest.dto.getaway.Destination;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsResponseTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.android.BaseFragment;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.StringConvertUtils;
import com.belsanor.interfaces.OnResortDirectoryGotListenter;
import com.belsanor.interfaces.SearchGetawayChangedListener;
import com.belsanor.view.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * Receives callbacks from the child panels (destination, date, bedrooms) through
 * SearchGetawayChangedListener and service replies through GetawayTaskCallback, so all search
 * state changes pass through this fragment.
 */
public class FragmentGetawaySearch extends GetawayBaseFragment implements SearchGetawayChangedListener, GetawayManagerServiceTask.GetawayTaskCallback {

	/**
	 * Formats dates as yyyy-MM-dd for analytics values and for the topTenTravelDate passed to the
	 * results panel.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Holds the latest successful SEARCH_DATES reply; it is replaced on each one.
	 */
	SearchDatesResponseTO mSearchDatesResponseTO;

	private static final long newSearchHalfWindow = 45L;
	/**
	 * Milliseconds per day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long onedays = 24 * 60 * 60 * 1000;
	/**
	 * One year in milliseconds; onedays is a long, so 365 × 86,400,000 = 31,536,000,000 is
	 * computed without int overflow.
	 */
	private static final long oneYear = 365 * onedays;
	/**
	 * Half of the default window in days; the dialog shows the full window as 2 × 45 = 90.
	 */
	private static final long originalHalfSearchWindow = 45L;
	/**
	 * Half-window in days used by getSearchWindowDays; every assignment in this class sets it back
	 * to originalHalfSearchWindow.
	 */
	private static long currentHalfSearchWindow = originalHalfSearchWindow;
	/**
	 * Full window in days of the latest attempted search (2 × 45 = 90), shown in the no-results
	 * dialog's title.
	 */
	private static long lastSearchWindow = originalHalfSearchWindow;
	/**
	 * Captured once when the class loads. minSearchDate and maxSearchDate are set again from the
	 * current time on each resume.
	 */
	private static final long now = Calendar.getInstance().getTimeInMillis();
	/**
	 * Lower bound for any from-date; getFromDate and getTopFromDate clamp to it, and the dialog
	 * disables "previous" once the covered range reaches it.
	 */
	private static long minSearchDate = now;
	private static long maxSearchDate = now + oneYear;
	/**
	 * Earliest from-date and latest to-date covered by the current chain of searches. They stay
	 * null until the first date set after onSearchBtnChicked clears them, and the dialog's
	 * previous/next buttons extend them outward.
	 */
	private static Calendar hasMinSearchDate = null, hasMaxSearchDate = null;

	/**
	 * Shared-preference keys for the saved request JSON, destination text and selected check-in
	 * millis.
	 */
	private static final String SEARCH_REQUEST = "searchRequest", TV_DESTINATION = "tvDestination", SEARCH_DATE = "searchDate";

	/**
	 * Destination text shown in the conditions panel; setViewDestination keeps it in step and
	 * saveSearchCriteria persists it.
	 */
	private String strDestination;
	/**
	 * Id of the destination whose resort codes were last requested, so the
	 * GET_RESORTCODE_BY_DESTINATION reply can update the matching TableAllDestinations row.
	 */
	private String destinationId;
	/**
	 * Resort codes from the last destination lookup, unfiltered; createAlert falls back to them
	 * when the request has no resort codes, and they stay null until such a reply arrives.
	 */
	List<String> dr_resortCodes;
	/**
	 * mSearchDatesRequestTO holds the user's criteria; mSearchDatesRequestTO4Top10 is rebuilt for
	 * each clicked deal so a deal search never overwrites them.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO, mSearchDatesRequestTO4Top10;
	/**
	 * Bedroom sizes 0 to 4, where 0 is shown as "Studio"; a list of all five means "all sizes" in
	 * the display and analytics.
	 */
	private static final List<Integer> defaultUnitSizes = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4));

	/**
	 * Holds the inflated deal views; a child count of zero means deals have not been loaded yet.
	 */
	private LinearLayout topTencontainer;
	private String listBedroomString;
	private SlidingDrawer drawer;
	/**
	 * Check-in date passed to the results panel for deal searches: the midpoint of the deal's
	 * dates, or the search start when the deal has none.
	 */
	private Calendar mSelectedDateForTop10;
	/**
	 * "ResortSearch" or "CitySearch" (or whatever the alert arguments carry); sent as analytics
	 * eVar17 and to the results panel.
	 */
	private String searchType = "";
	/**
	 * Number of days the search spans, as text; it stays "90" unless a deal's dates give a
	 * different span.
	 */
	private String searchDayNum = "90";
	/**
	 * When true, getEvents adds event2 and getEveryPageEVar merges the membership eVars, then
	 * clears the flag so it is reported once.
	 */
	protected static Boolean IS_MEMBERSHIP_SWITHED_OMNITURE = false;
	
	/**
	 * True from a deal click until its results are shown; it selects the deal request and date and
	 * skips saving criteria. onSearchBtnChicked clears it.
	 */
	private boolean isTopTen = false;
	/**
	 * Set when the search came from a favorite resort; it drives eVar61 and is passed to the
	 * results panel.
	 */
	private boolean isFavorite = false;
	private boolean isResortDirectory = false;
	/**
	 * Alert criteria from the arguments; onSearchBtnChicked reuses its dates while flagFrom marks
	 * the alert route.
	 */
	private AlertDetailResponseTO alertDetailResponse;

	private Calendar mSelectedDate = Calendar.getInstance();
	/**
	 * Starts out as a copy of defaultUnitSizes; the bedrooms panel edits this list in place.
	 */
	private List<Integer> mUnitSizes = new ArrayList<Integer>(defaultUnitSizes);

	/**
	 * Equals FLAG_ALERT while the screen was opened from an available alert, until the first
	 * search reply on that route or a deal click resets it to 0.
	 */
	int flagFrom = 0;
	int FLAG_ALERT = 1;
	private List<Destination> selectedDestinations = new ArrayList<Destination>();
	private List<Area> selectedAreas = new ArrayList<Area>();
	/**
	 * Resort codes handed to the destination panel so it can show the current ticks.
	 */
	private List<String> selectedResorts = new ArrayList<String>();

	/**
	 * Lets refreshData open the destination panel automatically only on the first refresh after
	 * the view is created.
	 */
	private Boolean isFirstCreateDestination = false;

	OnResortDirectoryGotListenter listener;
	/**
	 * Forces showDestinationFragment to build a fresh destination panel instead of reusing the
	 * existing one.
	 */
	boolean isSearchNext = false;

	public OnResortDirectoryGotListenter getListener() {
		return listener;
	}

	public void setListener(OnResortDirectoryGotListenter listener) {
		this.listener = listener;
	}

	/**
	 * Builds the view, wires the deals drawer, seeds the request with default unit sizes, then
	 * runs refreshData shortly after to apply arguments or saved criteria.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_getaways_search, container, false);

		// The conditions panel is found by its class-name tag everywhere else; each lookup
		// null-checks it because it may not be attached yet.
		FragmentGetawaySearchConditions fragSearchConditions = new FragmentGetawaySearchConditions();
		getChildFragmentManager().beginTransaction().replace(R.id.search_getaways_condition_container, fragSearchConditions, FragmentGetawaySearchConditions.class.getSimpleName()).commit();
		topTencontainer = (LinearLayout) rootView.findViewById(R.id.topten_container);
		drawer = (SlidingDrawer) rootView.findViewById(R.id.slidingdrawer);
		// Deals are requested only on the first open; later opens find the container already
		// filled and do nothing.
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				if (topTencontainer.getChildCount() == 0) {
					mTask = new GetawayManagerServiceTask(FragmentGetawaySearch.this);
					GetDealsRequestTO dealsRequest = app.getDefaultGetDealsRequest();
					dealsRequest.setCallbackId(CallbackId.GETAWAY_DEALS);
					((GetawayManagerServiceTask) mTask).execute(dealsRequest);
				}
			}
		});
		// The app's default request supplies member data; the five default sizes are appended so a
		// first search covers every bedroom size.
		mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO.getUnitSizes().addAll(mUnitSizes);

		isFirstCreateDestination = true;
		// commit() only schedules the transaction, so refreshData is posted 100 ms later, when the
		// conditions panel can be found by tag and its texts set.
		rootView.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshData();

			}
		}, 100);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bounds are recomputed on each resume: a search window may start no earlier than now and
		// end no later than a year from now.
		minSearchDate = Calendar.getInstance().getTimeInMillis();
		maxSearchDate = minSearchDate + oneYear;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	/**
	 * Chooses how to fill the criteria from the "purpose" argument: a resort from details, an
	 * alert, favorites, a new search from alerts, or, by default, the saved criteria. Without
	 * arguments it restores saved criteria only on the first refresh.
	 */
	private void refreshData() {
		final Bundle fragmentArguments = getArguments();
		if (fragmentArguments != null) {
			// The destination text is cleared first, so branches that set no destination leave the
			// field empty.
			setViewDestination("");
			// Details route: the search narrows to the single resort passed in. A missing
			// "tagFavorite" marks the search as coming from the resort directory rather than
			// favorites.
			if (TextUtils.equals(getArguments().getString("purpose"), "search_getaway_from_details")) {
				mSearchDatesRequestTO.getResortCodes().clear();
				mSearchDatesRequestTO.getAreaCodes().clear();
				mSearchDatesRequestTO.getDestinations().clear();
				mSearchDatesRequestTO.getResortCodes().add(getArguments().getString("resortCode"));
				selectedResorts.clear();
				selectedResorts.add(getArguments().getString("resortCode"));
				setViewDestination(getArguments().getString("resortName"));
				// Shares mUnitSizes with the request and refreshes the bedroom text; the sizes are
				// left as they are.
				setSearchUnitSizes(mUnitSizes);
				if (getArguments().getString("tagFavorite") == null) {
					isResortDirectory = true;
				} else {
					isFavorite = true;
				}

				searchType = "ResortSearch";

			} else if (TextUtils.equals(getArguments().getString("purpose"), "getaway_search_from_available_alerts")) {
				flagFrom = FLAG_ALERT;
				alertDetailResponse = (AlertDetailResponseTO) fragmentArguments.getSerializable("alertDetailResponseTOGetaway");
				LogUtils.e(alertDetailResponse.toString());
				setSearchCode(alertDetailResponse.getResortCodes());
				List<String> restoreResortCodes = new ArrayList<String>();
				// The request keeps every alert code, while the destination panel's ticks keep
				// only codes found in the local resort table.
				restoreResortCodes = removeInActiveResortCodes(alertDetailResponse.getResortCodes());
				selectedResorts.clear();
				selectedResorts.addAll(restoreResortCodes);

				setSearchUnitSizes(alertDetailResponse.getUnitSizes());
				setAlertSearchDates(alertDetailResponse.getEarliestCheckInDate(), alertDetailResponse.getLatestCheckInDate());
				setViewALertsDate(alertDetailResponse.getEarliestCheckInDate(), alertDetailResponse.getLatestCheckInDate());
				searchType = fragmentArguments.getString("searchType");

			} else if (TextUtils.equals(getArguments().getString("purpose"), "search_getaway_from_favorite")) {

				mSearchDatesRequestTO.getResortCodes().clear();
				mSearchDatesRequestTO.getAreaCodes().clear();
				mSearchDatesRequestTO.getDestinations().clear();

				List<String> list = (List<String>) fragmentArguments.getSerializable("selectedResorts");
				setSearchCode(list);
				List<String> restoreResortCodes = new ArrayList<String>();
				// Filters the request's codes, which setSearchCode has just set from the
				// deduplicated favorite list.
				restoreResortCodes = removeInActiveResortCodes(mSearchDatesRequestTO.getResortCodes());
				selectedResorts.clear();
				selectedResorts.addAll(restoreResortCodes);
				setSearchDates(mSelectedDate);
				setViewDate(mSelectedDate);
				setSearchUnitSizes(mUnitSizes);

				searchType = "ResortSearch";

			} else if (TextUtils.equals(getArguments().getString("purpose"), "start_new_getaway_search_from_alerts")) {
				// From alerts with "start new": criteria text is cleared and a fresh destination
				// panel opens.
				startNewSearch();
			} else {

				// Default route: the saved criteria are restored, and the destination panel opens
				// once if any resorts were restored.
				restoreSavedSearchCriteria();

				if (selectedResorts.size() > 0 && isFirstCreateDestination) {
					showDestinationFragment();
					isFirstCreateDestination = false;
				}
			}

		} else {
			if (isFirstCreateDestination) {
				log("fragmentArguments is not null");
				setViewDestination("");
				restoreSavedSearchCriteria();
				if (selectedResorts.size() > 0) {
					showDestinationFragment();
					isFirstCreateDestination = false;
				}
			}

		}
	}

	/**
	 * Returns false for cancelled or failed replies and true once a reply is handled. NORESULT
	 * only logs and then falls through to the per-callback handling, like OK.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		switch (response.getResult().getResultCode()) {
		case CANCELLED:
			return false;
		case NORESULT:
			Log.wtf(getMyTag(), "No Result Set: " + response.getCallbackId().toString());
			break;
		// Every result code other than CANCELLED, NORESULT and OK shows the server's error and
		// stops here.
		default:
			showError(response.getResult().getDescription(), response.getResult().getCode());
			Log.e(getMyTag(), response.getResult().getResultCode() + ": " + response.getResult().getDescription());
			return false;
		case OK:
			break;
		}

		switch (response.getCallbackId()) {
		case SEARCH_DATES:
			// Search reply: it updates the resort ticks, then shows results, a plain error, or the
			// window-shifting dialog.
			mSearchDatesResponseTO = (SearchDatesResponseTO) response;
			List<Calendar> list = mSearchDatesResponseTO.getCheckInDates();
			List<String> resortsList = new ArrayList<String>();

			// Resort codes from the reply replace the ticks, keeping only codes present in the
			// local resort table.
			if (mSearchDatesResponseTO.getResortCodes() != null) {
				resortsList.clear();
				selectedResorts.clear();

				resortsList = removeInActiveResortCodes(mSearchDatesResponseTO.getResortCodes());
				selectedResorts.addAll(resortsList);

			}
			// Deal searches leave the user's request and the saved criteria untouched.
			if (!isTopTen)
				setSearchCode(selectedResorts);
			if (!isTopTen)
				saveSearchCriteria();
			// Arguments for FragmentGetawayDates: the bounds and covered range let that panel
			// limit paging to the same limits this fragment uses.
			Bundle b = new Bundle();
			b.putLong("minSearchDate", minSearchDate);
			b.putLong("maxSearchDate", maxSearchDate);
			b.putSerializable("hasMinSearchDate", hasMinSearchDate);
			b.putSerializable("hasMaxSearchDate", hasMaxSearchDate);
			b.putBoolean("isTopTen", isTopTen);

			b.putString("searchType", searchType);
			b.putBoolean("isFavorite", isFavorite);
			b.putString("searchDayNum", searchDayNum);
			b.putString("topTenTravelDate", sf.format(new Date()));
			
			
			
			// First reply on the alert route: the results panel gets the alert's original result
			// and date from the arguments rather than this reply, even when this reply has no
			// dates. flagFrom is reset so later replies take the normal path.
			if (flagFrom == FLAG_ALERT && getArguments() != null && TextUtils.equals(getArguments().getString("purpose"), "getaway_search_from_available_alerts")) {
				flagFrom = 0;
				Bundle fragmentArguments = getArguments();
				b.putSerializable("searchResult", fragmentArguments.getSerializable("searchResult"));
				b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO);
				b.putSerializable("searchDate", fragmentArguments.getSerializable("searchDate"));
				
				b.putBoolean("isFromNotification", fragmentArguments.getBoolean("isFromNotification"));
				b.putString("alertId", fragmentArguments.getString("alertId"));
				b.putString("originationPoint", fragmentArguments.getString("originationPoint"));
				
				
				FragmentGetawayDates fragment = new FragmentGetawayDates();
				fragment.setArguments(b);
				FragmentTransaction tran = getChildFragmentManager().beginTransaction();
				tran.replace(R.id.search_getaways_result_container, fragment, FragmentGetawayDates.class.getSimpleName());
				tran.commit();
				showFragment(fragment);

				isTopTen = false;

			} else {

				// Normal path with at least one check-in date: the matching request and date (deal
				// or user) go to a new results panel that replaces any previous one.
				if (list.size() > 0) {

					b.putSerializable("searchResult", response);
					b.putString("locationName", strDestination);
					if (isTopTen) {

						b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO4Top10);
						b.putSerializable("searchDate", mSelectedDateForTop10);
					} else {
						b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO);
						b.putSerializable("searchDate", mSelectedDate);
					}
					b.putString("searchDestination", strDestination);
					b.putBoolean("isResortDirectory", isResortDirectory);

					FragmentGetawayDates fragment = new FragmentGetawayDates();
					fragment.setArguments(b);

					FragmentTransaction tran = getChildFragmentManager().beginTransaction();
					tran.replace(R.id.search_getaways_result_container, fragment, FragmentGetawayDates.class.getSimpleName());
					tran.commit();

					showFragment(fragment);
					isTopTen = false;

				} else {// no result, remove the existing fragment

					Fragment f = getChildFragmentManager().findFragmentByTag(FragmentGetawayDates.class.getSimpleName());
					if (f != null) {
						getChildFragmentManager().beginTransaction().remove(f).commit();
						getChildFragmentManager().executePendingTransactions();
					}

					// When the searched range already spans the whole allowed range exactly, there
					// is nothing to expand into, so only the "0 results" error shows. It is
					// skipped when the current error dialog's tag already equals this result code.
					SearchDatesRequestTO searchedRequest = isTopTen ? mSearchDatesRequestTO4Top10 : mSearchDatesRequestTO;
					if (searchedRequest.getFromDate().getTimeInMillis() == minSearchDate && searchedRequest.getToDate().getTimeInMillis() == maxSearchDate) {
						if (!(mErrorDialog != null && mErrorDialog.getTag() != null && mErrorDialog.getTag().equals(response.getResult().getResultCode().toString()))) {
							mErrorDialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.error_0_results));

							mErrorDialog.show(getFragmentManager(), response.getResult().getCode());
						}
					} else {
						// This request returned no results, allow user to
						// recourse.
						Map<String, String> mValue = new HashMap<String, String>();
						mValue.put("eVar41", "Getaway");
						mValue.put("eVar44", "More Options");
						mValue.put("eVar17", searchType);
						if ("ResortSearch".equals(searchType)) {
							List<String> resortCodes = mSearchDatesRequestTO.getResortCodes();
							// Builds the products value: with codes A and B the string grows ";" →
							// ";,;A" → ";,;A,;B", and removing the first ";," leaves ";A,;B". An
							// empty list leaves ";".
							String produts = ";";
							for (String code : resortCodes) {
								produts += ",;" + code;
							}
							produts = produts.replaceFirst(";,", "");
							mValue.put("products", produts);
							mValue.put("eVar68", resortCodes.size() + "");
							mValue.put("eVar18", "N/A");
						} else {
							mValue.put("eVar18", strDestination);
						}
						mValue.put("eVar19", sf.format(mSelectedDate.getTime()));
						mValue.put("eVar23", "No Availability within 90 days");
						mValue.put("eVar24", searchDayNum);
						// "Yes" means the user narrowed bedrooms to fewer than all five sizes.
						mValue.put("eVar57", mSearchDatesRequestTO.getUnitSizes().size() < 5 ? "Yes" : "No");
						mValue.put("eVar58", "NA");
						// Later checks override earlier ones, so Resort Directory wins over
						// Favorites, which wins over Top Getaway Deals.
						String eVar61 = "Getaway";
						if (isTopTen) {
							eVar61 = "Top Getaway Deals";
						}
						if (isFavorite) {
							eVar61 = "Favorites";
						}

						if (isResortDirectory) {
							eVar61 = "Resort Directory";
						}
						mValue.put("eVar61", eVar61);
						String events = "event20,event1";
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, getActivity());

						// Seeds the covered range from the request just searched if it is not set
						// yet, so the dialog has bounds to extend from.
						if (hasMinSearchDate == null || hasMaxSearchDate == null) {
							hasMinSearchDate = searchedRequest.getFromDate();
							hasMaxSearchDate = searchedRequest.getToDate();
						}
						// The dialog gets a direct reference and a target fragment; after
						// recreation the field is empty and onCreateDialog falls back to the
						// target.
						SearchInfoDialogFragment dialog = SearchInfoDialogFragment.newInstance();
						dialog.fragmentGetawaySearch = this;
						dialog.setTargetFragment(this, 0);
						dialog.show(getFragmentManager(), "show_search_suggestions_dialog");
					}

				}
			}

			break;
		// Deals reply: the app currency comes from the first deal's first price, then one view per
		// deal is added to the drawer.
		case GETAWAY_DEALS:
			if (!((GetDealsResponseTO) response).getDeals().isEmpty() && !((GetDealsResponseTO) response).getDeals().get(0).getPrices().isEmpty()) {
				app.setCurrencySymbol(((GetDealsResponseTO) response).getDeals().get(0).getPrices().get(0).getCurrencyCode() , null);
			}
			List<Deal> dealList = ((GetDealsResponseTO) response).getDeals();
			for (final Deal deal : dealList) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dealView = inflater.inflate(R.layout.grid_item_deal, topTencontainer, false);
				final ImageView img = (ImageView) dealView.findViewById(R.id.deal_img);
				TextView fromPrice = (TextView) dealView.findViewById(R.id.from_price);
				if(deal.getFromPriceLocal() != null){
					// With a local price, both amounts are shown; the local amount uses the
					// currency code of the deal's second price entry.
					fromPrice.setText(app.getDisplayShortPrice(deal.getFromPrice()) + " or " + app.getDisplayShortPrice(deal.getPrices().get(1).getCurrencyCode() , deal.getFromPriceLocal()));
				}else {
				    fromPrice.setText(app.getDisplayShortPrice(deal.getFromPrice()));
				}
				// The deal image path is appended to the site host and loaded asynchronously by
				// the shared ImageLoader.
				ImageLoader.getInstance().displayImage("http://www.belsanor.com" + deal.getImage(), img);
				android.widget.TextView tvHeader = (android.widget.TextView) dealView.findViewById(R.id.header);
				tvHeader.setText(deal.getHeader());
				android.widget.TextView tvDetails = (android.widget.TextView) dealView.findViewById(R.id.details);
				tvDetails.setText(deal.getDetails());
				topTencontainer.addView(dealView);

				dealView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A deal tap runs a deal search; flagFrom is reset so its reply takes the
						// normal results path rather than the alert path.
						isTopTen = true;
						searchTop10(deal);
						flagFrom = 0;
					}
				});
			}

			break;
		// Destination lookup reply: the codes found in the local resort table are cached, with
		// their count, on the destination's row in TableAllDestinations.
		case GET_RESORTCODE_BY_DESTINATION:
			GetResortCodesByDestinationResponseTO destinationResponse = (GetResortCodesByDestinationResponseTO) response;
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

			// Uses destinationId stored when the lookup was sent; if no row matches, nothing is
			// saved.
			TableAllDestinations td = new Select().from(TableAllDestinations.class).where("destinationId = ?", destinationId).executeSingle();
			if (td != null) {
				td.resortCodes = StringConvertUtils.ListToString(d_resortCodes);
				td.resortCount = d_resortCodes.size();
				td.save();

			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Keeps, in order and with duplicates, only the codes that match a TableAllResorts row,
	 * running one query per code; an empty input gives an empty list.
	 */
	private List<String> removeInActiveResortCodes(List<String> topTenResortCodes) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < topTenResortCodes.size(); i++) {
			TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", topTenResortCodes.get(i)).executeSingle();
			if (resort != null) {
				list.add(resort.resortCode);
			}

		}
		return list;
	}

	/**
	 * Five sizes show the "all" text and none shows a single space. Sizes are listed in list
	 * order: [0, 2, 3] gives "Studio, 2, 3".
	 */
	private void setViewUnitSizes(List<Integer> l) {
		listBedroomString = "";

		// The count alone decides "all": any five entries show the "all" text.
		if (l.size() == 5) {
			listBedroomString = getResources().getString(R.string.search_all);
		} else if (l.size() == 0) {
			listBedroomString = " ";
		} else {

			for (Integer i : l) {
				if (i == 0)
					listBedroomString += "Studio, ";
				else
					listBedroomString += i + ", ";
			}
			// Removes the trailing ", " left by the loop.
			listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
		}
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setBedroomsStr(listBedroomString);
		}

	}

	/**
	 * Builds the bedroom text in fixed order 0 to 4, whatever the list order: [3, 1] gives "1, 3",
	 * five sizes give the "all" text, and none gives an empty string.
	 */
	private void setViewUnitSizes() {
		listBedroomString = "";
		if (mUnitSizes.contains(0)) {
			listBedroomString = "Studio, ";
		}
		if (mUnitSizes.contains(1)) {
			listBedroomString += "1, ";
		}
		if (mUnitSizes.contains(2)) {
			listBedroomString += "2, ";
		}
		if (mUnitSizes.contains(3)) {
			listBedroomString += "3, ";
		}
		if (mUnitSizes.contains(4)) {
			listBedroomString += "4, ";
		}

		int selectedNum = mUnitSizes.size();
		if (selectedNum == 5) {
			listBedroomString = getResources().getString(R.string.search_all);

		} else if (selectedNum >= 2 && selectedNum < 5) {
			listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
		} else if (selectedNum == 1 && listBedroomString.length() > 2) {
			listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);
		}

		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setBedroomsStr(listBedroomString);
		}

	}

	/**
	 * Replaces every place criterion with the panel's choice and sets searchType to match.
	 */
	@Override
	public void onDestinationChanged(Bundle b) {
		// clear the previous destination
		mSearchDatesRequestTO.getDestinations().clear();
		mSearchDatesRequestTO.getAreaCodes().clear();
		mSearchDatesRequestTO.getResortCodes().clear();
		selectedResorts = new ArrayList<String>();
		searchType = "ResortSearch";
		// set a new destination
		boolean flagSelected = false;
		// A picked city wins over ticked resorts, as on the phone; only one is sent at a time.
		List<Destination> destinations = (List<Destination>) b.getSerializable("selectedDestinations");
		if (destinations != null && destinations.size() > 0) {
			mSearchDatesRequestTO.getDestinations().add(destinations.get(0));
			setViewDestination(destinations.get(0).getDisplayName());
			searchType = "CitySearch";
		} else if (b.getSerializable("selectedResorts") != null) {
			selectedResorts.clear();
			selectedResorts = (List<String>) b.getSerializable("selectedResorts");
			setSearchCode(selectedResorts);
			flagSelected = true;
		}
		// isFavorite is set only when the panel reports favorites and a chosen code matches a
		// saved favorite; the first match ends the method. The flag is never cleared here.
		boolean fromFavorite = b.getBoolean("isFavorite", false);
		if (fromFavorite && flagSelected) {
			List<Resort> list = getMyFavoriteResorts();
			for (int i = 0; i < selectedResorts.size(); i++) {
				for (Resort favorite : list) {
					if (TextUtils.equals(favorite.getCode(), selectedResorts.get(i))) {
						isFavorite = true;
						return;
					}
				}
			}
		}
	}

	/**
	 * Deduplicates the codes through BaseApplication.removeDupList, replaces the request's codes
	 * with them and refreshes the destination text.
	 */
	private void setSearchCode(List<String> selectList) {

		List<String> list = BaseApplication.removeDupList(selectList, false);
		mSearchDatesRequestTO.getResortCodes().clear();
		mSearchDatesRequestTO.getResortCodes().addAll(list);
		setViewDestinationFormat(list);
	}

	/**
	 * No codes clear the text; one code shows that resort's name from the local table (the text
	 * stays as it was if the code is unknown); three codes show "3 Resorts Selected".
	 */
	private void setViewDestinationFormat(List<String> list) {
		if (list.size() == 0) {
			setViewDestination("");
		} else if (list.size() == 1) {
			TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", list.get(0)).executeSingle();

			if (resort != null) {
				setViewDestination(resort.resortName);
			}
		} else {
			setViewDestination(list.size() + " Resorts Selected");
		}
	}

	/**
	 * mUnitSizes becomes the panel's list. An empty selection sets the request's sizes to null, so
	 * doValidation rejects the next search.
	 */
	@Override
	public void onBedRoomNumChanged(Bundle newBedRoomNum) {
		mUnitSizes = newBedRoomNum.getIntegerArrayList("bedRoomSelected");
		setViewUnitSizes();
		if (mUnitSizes.size() > 0) {
			mSearchDatesRequestTO.setUnitSizes(mUnitSizes);
		} else {
			mSearchDatesRequestTO.setUnitSizes(null);
		}
	}
	

	/**
	 * A new check-in date re-centres the request on it with the ±45-day window, clamped to the
	 * bounds; the covered range is seeded only if unset.
	 */
	@Override
	public void onCheckinDateChanged(Bundle newCheckinDate) {
		mSelectedDate = (Calendar) newCheckinDate.getSerializable("selectedDate");
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr(app.getDisplayDateLong(mSelectedDate));
		}

		mSearchDatesRequestTO.setFromDate(getFromDate(mSelectedDate));
		mSearchDatesRequestTO.setToDate(getToDate(mSelectedDate));
		if (hasMinSearchDate == null || hasMaxSearchDate == null) {
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}

	}

	/**
	 * Opens the alert editor pre-filled from the current search: an active, new alert (id -1)
	 * whose earliest and latest check-in are both the selected date. The host activity must be
	 * ActivityMainTablet.
	 */
	private void createAlert() {
		Bundle b = new Bundle();
		b.putString("purpose", "create_alert_for_getaway_search");

		AlertDetailResponseTO alertDetailResponse = new AlertDetailResponseTO();

		// Falls back to the codes from the last destination lookup when the search was by city.
		if (mSearchDatesRequestTO.getResortCodes() != null && mSearchDatesRequestTO.getResortCodes().size() > 0) {
			alertDetailResponse.setResortCodes(mSearchDatesRequestTO.getResortCodes());
		} else {
			alertDetailResponse.setResortCodes(dr_resortCodes);
		}

		alertDetailResponse.setUnitSizes(mUnitSizes);

		alertDetailResponse.setEarliestCheckInDate(mSelectedDate);
		alertDetailResponse.setLatestCheckInDate(mSelectedDate);
		alertDetailResponse.setStatus("ACTIVE");
		alertDetailResponse.setId(-1L);

		b.putSerializable("alertDetailResponse", alertDetailResponse);

		b.putInt("side_menu_id", R.id.side_menu_al);
		((ActivityMainTablet) getActivity()).goToMenu(b);
	};

	/**
	 * Reads every row of the local "favorite" table into Resort objects, with only city, code and
	 * name set, then closes the cursor and database.
	 */
	private List<Resort> getMyFavoriteResorts() {
		List<Resort> favoritesList = new ArrayList<Resort>();
		ResortDatebase resortDatebase = new ResortDatebase(getActivity());

		SQLiteDatabase sqlDb = resortDatebase.getReadableDatabase();
		Cursor cursor = sqlDb.query("favorite", new String[] { "_id", "city", "image_bytes", "resort_code", "resort_name" }, null, null, null, null, null);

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
	 * Deal searches report no page events; otherwise event2 is added only when the membership was
	 * just switched.
	 */
	protected String getEvents() {
		return isTopTen ? null : (IS_MEMBERSHIP_SWITHED_OMNITURE?"event2,event20":"event20");
	}


	/**
	 * Deal searches send no eVars. Otherwise the membership eVars are added once, and the flag is
	 * cleared so the next call sends only eVar44.
	 */
	protected Map<String, String> getEveryPageEVar() {
		if (isTopTen) {
			return null;
		} else {
			Map<String, String> mValue = new HashMap<String, String>();
			if(IS_MEMBERSHIP_SWITHED_OMNITURE){
				mValue = getOmnitureEvent2EVars();
				IS_MEMBERSHIP_SWITHED_OMNITURE =false;
			}
			mValue.put("eVar44", "Getaway Home");
			return mValue;
		}
	}

	/**
	 * Clears the destination text, resort ticks and date text, then forces a fresh destination
	 * panel.
	 */
	private void startNewSearch() {
		setViewDestination("");
		selectedResorts.clear();

		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr("");
		}
		isSearchNext = true;
		showDestinationFragment();
	}

	/**
	 * Sends the request if it passes validation, cancelling whatever task mTask holds so only the
	 * newest reply is acted on. The request's callback id is set to SEARCH_DATES so
	 * onRequestComplete routes it.
	 */
	void attemptSearch(SearchDatesRequestTO searchDatesRequestTO) {
		if (doValidation(searchDatesRequestTO)) {
			if (mTask != null) {
				mTask.cancel(true);
			}
			mTask = new GetawayManagerServiceTask(this);
			searchDatesRequestTO.setCallbackId(CallbackId.SEARCH_DATES);
			
			((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[] { searchDatesRequestTO });

			// Records the window size for the dialog title: 2 × 45 = 90 days.
			lastSearchWindow = 2L * currentHalfSearchWindow;

			if (!isTopTen) {
				saveSearchCriteria();
			}
		}
	}

	private void sendEnterInformationOmniture() {
		Map<String, String> mValue = new HashMap<String, String>();
		final String eVar44 = "Enter Getaway Information";
		mValue.put("eVar44", eVar44);
		OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, getActivity());
	}

	/**
	 * Checks, in order, that a place is chosen, that both dates are set and that at least one unit
	 * size is set. The first failure shows the same error, sends analytics and returns false.
	 */
	private boolean doValidation(SearchDatesRequestTO searchDatesRequestTO) {
		boolean validationSuccess = true;
		if (searchDatesRequestTO.getAreaCodes().size() == 0 && searchDatesRequestTO.getDestinations().size() == 0 && searchDatesRequestTO.getResortCodes().size() == 0) {
			validationSuccess = false;
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		} else if (searchDatesRequestTO.getFromDate() == null || searchDatesRequestTO.getToDate() == null) {
			validationSuccess = false;
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		} else if (searchDatesRequestTO.getUnitSizes() == null || searchDatesRequestTO.getUnitSizes().size() == 0) {
			validationSuccess = false;
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();
		}
		return validationSuccess;
	}

	/**
	 * Builds a fresh request from a tapped deal (areas, non-empty resort codes, destinations by
	 * aoiId, dates and all five sizes), then searches it.
	 */
	private void searchTop10(Deal deal) {
		mSearchDatesRequestTO4Top10 = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO4Top10.getAreaCodes().addAll(deal.getAreaCodes());
		List<String> listCodes = new ArrayList<String>();
		listCodes.addAll(deal.getResortCodes());
		// Removing an item shifts later items down, so i is decremented to recheck the same index:
		// [A, "", "", B] becomes [A, B].
		for (int i = 0; i < listCodes.size(); i++) {
			String code = listCodes.get(i);
			if (TextUtils.isEmpty(code)) {
				listCodes.remove(i);
				i--;
				continue;
			}
		}
		if (listCodes.size() > 0) {
			mSearchDatesRequestTO4Top10.getResortCodes().addAll(listCodes);
		}

		if (deal.getDestinations() != null) {
			List<Destination> destinations = new ArrayList<Destination>();
			for (String aoiId : deal.getDestinations()) {
				Destination destination = new Destination();
				destination.setAoiId(aoiId);
				destinations.add(destination);
			}
			mSearchDatesRequestTO4Top10.getDestinations().addAll(destinations);
		}

		// Deal dates are MM/dd/yyyy and bound the search exactly, clamped to the allowed range but
		// without the ±45-day window.
		if (!TextUtils.isEmpty(deal.getFromDate()) && !TextUtils.isEmpty(deal.getToDate())) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date fromDate = null, toDate = null;
			try {
				fromDate = sdf.parse(deal.getFromDate());
				toDate = sdf.parse(deal.getToDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar fromCalendar = Calendar.getInstance(), toCalendar = Calendar.getInstance();
			fromCalendar.setTime(fromDate);
			toCalendar.setTime(toDate);

			mSearchDatesRequestTO4Top10.setFromDate(getTopFromDate(fromCalendar));
			mSearchDatesRequestTO4Top10.setToDate(getTopToDate(toCalendar));

			// Whole days between the deal dates, rounded. A deal from 06/01 to 06/15 gives 14.
			searchDayNum = Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 1000.0 / 60 / 60 / 24) + "";
			Calendar tempCal = Calendar.getInstance();
			// The selected date is the midpoint of the deal's range: a deal from 06/01 to 06/15
			// gives 06/08.
			tempCal.setTimeInMillis((fromCalendar.getTimeInMillis() + toCalendar.getTimeInMillis()) / 2);
			mSelectedDateForTop10 = tempCal;
		} else {
			// Without deal dates the search covers 90 days from now, or from minSearchDate if that
			// is later. mSelectedDateForTop10 is the same Calendar object, so it moves with that
			// start.
			Calendar c = Calendar.getInstance();
			mSelectedDateForTop10 = c;
			if (minSearchDate >= c.getTimeInMillis()) {
				c.setTimeInMillis(minSearchDate);
			}
			mSearchDatesRequestTO4Top10.setFromDate(c);
			Calendar toCal = (Calendar) c.clone();
			toCal.add(Calendar.DATE, 90);
			mSearchDatesRequestTO4Top10.setToDate(toCal);
		}

		mSearchDatesRequestTO4Top10.setUnitSizes(defaultUnitSizes);
		attemptSearch(mSearchDatesRequestTO4Top10);
	}

	/**
	 * Stores the user's request as JSON, the destination text and the check-in millis; commit
	 * writes them synchronously.
	 */
	private void saveSearchCriteria() {
		SharedPreferences.Editor pe = prefs.edit();
		pe.putString(SEARCH_REQUEST, GetawayManagerService.gson.toJson(mSearchDatesRequestTO));
		pe.putString(TV_DESTINATION, strDestination);
		pe.putLong(SEARCH_DATE, mSelectedDate.getTimeInMillis());
		pe.commit();
	}

	/**
	 * Restores criteria only when all three keys exist; a stored date of 0 counts as missing.
	 */
	private void restoreSavedSearchCriteria() {
		LogUtils.e("restoreSavedSearchCriteria()");

		if (prefs.getString(TV_DESTINATION, null) == null || prefs.getString(SEARCH_REQUEST, null) == null || 0 == prefs.getLong(SEARCH_DATE, 0))
			return;

		mSearchDatesRequestTO = GetawayManagerService.gson.fromJson(prefs.getString(SEARCH_REQUEST, null), SearchDatesRequestTO.class);
		// The member number is replaced with the current membership's, so a restored request does
		// not carry the number that was saved with it.
		if (app.getMembership() != null) {
			mSearchDatesRequestTO.setMemberNumber(app.getMembership().getMemberNumber());
		} else {
			mSearchDatesRequestTO.setMemberNumber(null);
		}

		strDestination = prefs.getString(TV_DESTINATION, null);

		if (mSearchDatesRequestTO.getResortCodes() != null && mSearchDatesRequestTO.getResortCodes().size() > 0) {
			selectedResorts.clear();
			// Ticks come from the restored codes, passed through removeDupList.
			selectedResorts = BaseApplication.removeDupList(mSearchDatesRequestTO.getResortCodes(), false);

		}

		setViewDestination(strDestination);

		// The saved check-in date is re-centred with the current window and bounds, so a stale
		// date is clamped to the range that applies today.
		Calendar mCurrentSearchDate = Calendar.getInstance();
		mCurrentSearchDate.setTimeInMillis(prefs.getLong(SEARCH_DATE, 0));
		mSelectedDate = mCurrentSearchDate;
		setSearchDates(mCurrentSearchDate);
		setViewDate(mSelectedDate);
		setSearchUnitSizes(mSearchDatesRequestTO.getUnitSizes());

		// Later checks override earlier ones, so resort codes win over destinations, which win
		// over areas. A destination also triggers a lookup of its resort codes.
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

	@SuppressLint("SimpleDateFormat")
	private void setSearchDates(Calendar selectedDate, Deal deal) {
		mSearchDatesRequestTO.setFromDate(getFromDate(selectedDate));
		mSearchDatesRequestTO.setToDate(getToDate(selectedDate));

		if (deal.getFromDate() != null && deal.getToDate() != null && !"".equals(deal.getFromDate()) && !"".equals(deal.getToDate())) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date fromDate = null, toDate = null;
			try {
				fromDate = sdf.parse(deal.getFromDate());
				toDate = sdf.parse(deal.getToDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar fromCalendar = Calendar.getInstance(), toCalendar = Calendar.getInstance();
			fromCalendar.setTime(fromDate);
			toCalendar.setTime(toDate);

			mSearchDatesRequestTO.setFromDate(getTopFromDate(fromCalendar));
			mSearchDatesRequestTO.setToDate(getTopToDate(toCalendar));

			searchDayNum = Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 1000.0 / 60 / 60 / 24) + "";
			mSelectedDate.setTimeInMillis(fromCalendar.getTimeInMillis() + (toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 2);
		}

		if (hasMinSearchDate == null || hasMaxSearchDate == null) {
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
		Calendar c = Calendar.getInstance();
		if (minSearchDate >= c.getTimeInMillis()) {
			c.setTimeInMillis(minSearchDate);
			mSelectedDate.setTimeInMillis(c.getTimeInMillis());
		} else {
			mSelectedDate.setTimeInMillis(c.getTimeInMillis());
		}

		mSearchDatesRequestTO.setFromDate(c);
	}

	/**
	 * Centres the user's request on the date: from = max(date − 45 days, minSearchDate) and to =
	 * min(date + 45 days, maxSearchDate). A date 10 days after resume gives from = now and to =
	 * +55 days, so the window is shortened rather than shifted.
	 */
	private void setSearchDates(Calendar selectedDate) {
		mSearchDatesRequestTO.setFromDate(getFromDate(selectedDate));
		mSearchDatesRequestTO.setToDate(getToDate(selectedDate));
		if (hasMinSearchDate == null || hasMaxSearchDate == null) {
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
	}

	/**
	 * Uses the alert's dates exactly, with no window and no clamping, and seeds the covered range
	 * if unset.
	 */
	private void setAlertSearchDates(Calendar fromDate, Calendar toDate) {

		mSearchDatesRequestTO.setFromDate(fromDate);
		mSearchDatesRequestTO.setToDate(toDate);
		if (hasMinSearchDate == null || hasMaxSearchDate == null) {
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
	}

	/**
	 * The same list object becomes mUnitSizes and the request's sizes, so later in-place edits by
	 * the bedrooms panel reach the request too.
	 */
	private void setSearchUnitSizes(List<Integer> unitSizes) {
		mUnitSizes = unitSizes;
		mSearchDatesRequestTO.setUnitSizes(mUnitSizes);
		setViewUnitSizes(mUnitSizes);

	}

	/**
	 * Example: a date 340 days after resume plus 45 days is 385 days, past the one-year maximum,
	 * so maxSearchDate is returned.
	 */
	Calendar getToDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(maxSearchDate <= selectedDate.getTimeInMillis() + getSearchWindowDays() ? maxSearchDate : selectedDate.getTimeInMillis() + getSearchWindowDays());
		return c;
	}

	/**
	 * Example: a date 30 days after resume minus 45 days falls before minSearchDate, so
	 * minSearchDate is returned.
	 */
	Calendar getFromDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(minSearchDate >= selectedDate.getTimeInMillis() - getSearchWindowDays() ? minSearchDate : selectedDate.getTimeInMillis() - getSearchWindowDays());
		return c;
	}

	/**
	 * Clamps the date itself to the maximum, with no window added; used for deal end dates.
	 */
	Calendar getTopToDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(maxSearchDate <= selectedDate.getTimeInMillis() ? maxSearchDate : selectedDate.getTimeInMillis());
		return c;
	}

	/**
	 * Clamps the date itself to the minimum, with no window subtracted; used for deal start dates.
	 */
	Calendar getTopFromDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(minSearchDate >= selectedDate.getTimeInMillis() ? minSearchDate : selectedDate.getTimeInMillis());
		return c;
	}

	/**
	 * Converts the half-window to milliseconds: 45 × 86,400,000 = 3,888,000,000.
	 */
	private static long getSearchWindowDays() {
		return (currentHalfSearchWindow * onedays);
	}

	/**
	 * Stores the text even when the conditions panel is not attached, so saveSearchCriteria still
	 * has it.
	 */
	private void setViewDestination(String s) {
		strDestination = s;
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDestinationStr(strDestination);
		}

	}

	private void setViewDate(Calendar c) {

		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr(app.getDisplayDateLong(c));
		}

	}

	/**
	 * Shows the alert's range as one date string in the conditions panel.
	 */
	private void setViewALertsDate(Calendar from, Calendar to) {
		LogUtils.e("setViewALertsDate(" + from + ", " + to + ")");
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr(app.getDisplayDate(from, to));
		}
	}

	/**
	 * Requests the resort codes of one destination and remembers its id, so the reply can update
	 * the cached destination row.
	 */
	private void getResortCodesByDestination(Destination dest) {
		mTask = new GetawayManagerServiceTask(this);
		GetResortCodesByDestinationRequestTO request = app.getDefaultGetResortCodesByDestinationRequest();
		request.setCallbackId(CallbackId.GET_RESORTCODE_BY_DESTINATION);
		List<Destination> list = new ArrayList<Destination>();
		list.add(dest);

		destinationId = dest.getId();
		request.setDestinations(list);
		((GetawayManagerServiceTask) mTask).execute(request);
	}

	public void onDestinationClicked() {
		showDestinationFragment();
	}

	/**
	 * Reuses the existing destination panel unless none exists or a new search was asked for. A
	 * reused panel keeps the resort list it was created with. executePendingTransactions attaches
	 * a new panel before showFragment hides and shows panels.
	 */
	private void showDestinationFragment() {
		Bundle b = new Bundle();
		b.putSerializable("selectedResorts", (Serializable) selectedResorts);
		FragmentGetawayRightDestination fragment = (FragmentGetawayRightDestination) getChildFragmentManager().findFragmentByTag(FragmentGetawayRightDestination.class.getSimpleName());
		if (fragment == null || isSearchNext) {
			isSearchNext = false;
			fragment = FragmentGetawayRightDestination.newInstance(b);
			// Panels are added, not replaced, in the result container, so they stack and
			// showFragment decides which one is visible.
			getChildFragmentManager().beginTransaction().add(R.id.search_getaways_result_container, fragment, FragmentGetawayRightDestination.class.getSimpleName()).commit();
			getChildFragmentManager().executePendingTransactions();
		}
		showFragment(fragment);

	}

	/**
	 * Hides the panel in curFragment and shows the given one in a single transaction, then records
	 * it as current.
	 */
	private void showFragment(BaseFragment fragment) {

		if (curFragment != null) {
			getChildFragmentManager().beginTransaction().hide(curFragment).show(fragment).commit();
		} else {
			getChildFragmentManager().beginTransaction().show(fragment).commit();
		}
		curFragment = fragment;

	}

	/**
	 * Opens the date panel at the current check-in date, reusing the existing panel if there is
	 * one; passing this lets the panel report date changes back.
	 */
	public void onDateClicked(View destView) {
		Bundle b = new Bundle();
		b.putLong("selectedDate", mSelectedDate.getTimeInMillis());

		FragmentGetawayRightDates fragment = (FragmentGetawayRightDates) getChildFragmentManager().findFragmentByTag(FragmentGetawayRightDates.class.getSimpleName());
		if (fragment == null) {
			fragment = FragmentGetawayRightDates.newInstance(this, b);
			getChildFragmentManager().beginTransaction().add(R.id.search_getaways_result_container, fragment, FragmentGetawayRightDates.class.getSimpleName()).commit();
			getChildFragmentManager().executePendingTransactions();
		}
		showFragment(fragment);

	}

	/**
	 * No-results dialog: it offers a search of the 90 days before or after the covered range, or,
	 * when both bounds are reached, alert creation or a new search. The host must set
	 * hasMinSearchDate and hasMaxSearchDate before showing it.
	 */
	public static class SearchInfoDialogFragment extends DialogFragment {
		FragmentGetawaySearch fragmentGetawaySearch;

		public static SearchInfoDialogFragment newInstance() {
			return new SearchInfoDialogFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// After the dialog is recreated the field is empty, so the host is taken from the
			// target fragment.
			if (fragmentGetawaySearch == null) {
				fragmentGetawaySearch = (FragmentGetawaySearch) getTargetFragment();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_info, null);

			LinearLayout next_ll = (LinearLayout) v.findViewById(R.id.search_next_ll);
			LinearLayout alert_ll = (LinearLayout) v.findViewById(R.id.create_alert_ll);

			android.widget.TextView titileTextView = (android.widget.TextView) v.findViewById(R.id.search_result);
			titileTextView.setText(String.format(getResources().getString(R.string.error_expanding_search), lastSearchWindow));

			android.widget.TextView previousSearchButtonGrey = (android.widget.TextView) v.findViewById(R.id.previous_search2);
			long ninty = originalHalfSearchWindow * 2;
			previousSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_previous), ninty));

			android.widget.TextView previousSearchButton = (android.widget.TextView) v.findViewById(R.id.previous_search);
			previousSearchButton.setText(String.format(getResources().getString(R.string.search_previous), ninty));

			android.widget.TextView nextSearchButtonGrey = (android.widget.TextView) v.findViewById(R.id.next_search2);
			nextSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_next), ninty));

			android.widget.TextView nextSearchButton = (android.widget.TextView) v.findViewById(R.id.next_search);
			nextSearchButton.setText(String.format(getResources().getString(R.string.search_next), ninty));

			// Buttons are re-enabled with the blue color first, then greyed out when the covered
			// range already reaches that end of the allowed range.
			previousSearchButton.setEnabled(true);
			previousSearchButton.setTextColor(getResources().getColor(R.color.blue)); // reset ColorStateList
			if (hasMinSearchDate.getTimeInMillis() <= minSearchDate) {
				previousSearchButton.setEnabled(false);
				previousSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));

			}

			nextSearchButton.setEnabled(true);
			nextSearchButton.setTextColor(getResources().getColor(R.color.blue)); // reset ColorStateList
			if (hasMaxSearchDate.getTimeInMillis() >= maxSearchDate) {
				nextSearchButton.setEnabled(false);
				nextSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));

			}

			AlertDialog dialog;

			// Both ends are reached, so the window can't move: the expand row is hidden and the
			// alert row and buttons are shown instead.
			if (hasMinSearchDate.getTimeInMillis() <= minSearchDate && hasMaxSearchDate.getTimeInMillis() >= maxSearchDate) {
				Map<String, String> mValue = new HashMap<String, String>();
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "No Availability - Alert Option");
				OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, fragmentGetawaySearch.getActivity());

				next_ll.setVisibility(View.GONE);
				alert_ll.setVisibility(View.VISIBLE);
				titileTextView.setText(getResources().getString(R.string.error_expanding_search_ok));

				// Reports the page view again before clearing the criteria for a new search.
				builder.setNegativeButton(R.string.start_new_search, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(fragmentGetawaySearch.getEvents(), fragmentGetawaySearch.getEveryPageEVar(), getActivity());
						fragmentGetawaySearch.startNewSearch();
					}
				});
				builder.setPositiveButton(R.string.create_getaway_alert, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fragmentGetawaySearch.createAlert();

					}
				});
				builder.setView(v);
				dialog = builder.create();
				// Button colors are set in onShow because AlertDialog buttons are only available
				// once the dialog is shown.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
					}
				});

			} else {
				// The new centre is one day plus one half-window after the covered end. A covered
				// end at day 90 gives centre 136, from day 91 and to day 181 (clamped to the
				// maximum). The covered end then moves to the new to-date, while the covered start
				// stays put.
				nextSearchButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(hasMaxSearchDate.getTimeInMillis() + getSearchWindowDays() + onedays);
						fragmentGetawaySearch.setSearchDates(c);
						hasMaxSearchDate = fragmentGetawaySearch.mSearchDatesRequestTO.getToDate();
						fragmentGetawaySearch.attemptSearch(fragmentGetawaySearch.mSearchDatesRequestTO);
						dismiss();
					}
				});
				// Mirror of "next": the centre is one day plus one half-window before the covered
				// start, so the new to-date is the day before it. The covered start then moves to
				// the new from-date.
				previousSearchButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(hasMinSearchDate.getTimeInMillis() - getSearchWindowDays() - onedays);
						fragmentGetawaySearch.setSearchDates(c); // Need to
																// recalulate
																// hasMinSearchDate
																// and
																// hasMaxSearchDate
						hasMinSearchDate = fragmentGetawaySearch.mSearchDatesRequestTO.getFromDate();
						fragmentGetawaySearch.attemptSearch(fragmentGetawaySearch.mSearchDatesRequestTO);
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
				builder.setView(v);
				// Puts the half-window back to its default for the next search.
				currentHalfSearchWindow = originalHalfSearchWindow;
				dialog = builder.create();
			}
			return dialog;

		}

		/**
		 * Dismissing through this method also resets the half-window.
		 */
		@Override
		public void dismiss() {
			super.dismiss();
			currentHalfSearchWindow = originalHalfSearchWindow;
		}
	}

	/**
	 * Opens the bedrooms panel with the current sizes; mUnitSizes must be an ArrayList for the
	 * cast and the bundle.
	 */
	public void onBedroomClicked(View destView) {
		Bundle b = new Bundle();

		b.putIntegerArrayList("bedRoomSelected", (ArrayList<Integer>) mUnitSizes);

		FragmentGetawayRightBedrooms fragment = (FragmentGetawayRightBedrooms) getChildFragmentManager().findFragmentByTag(FragmentGetawayRightBedrooms.class.getSimpleName());
		if (fragment == null) {
			fragment = FragmentGetawayRightBedrooms.NewInstance(b);
			getChildFragmentManager().beginTransaction().add(R.id.search_getaways_result_container, fragment, FragmentGetawayRightBedrooms.class.getSimpleName()).commit();
			getChildFragmentManager().executePendingTransactions();
		}
		showFragment(fragment);

	}

	/**
	 * Starts a new chain of searches: it clears the covered range and the deal flag, then
	 * re-centres on the selected date only when the conditions panel shows a date.
	 */
	public void onSearchBtnChicked() {
		hasMinSearchDate = null;
		hasMaxSearchDate = null;
		isTopTen = false;

		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			if (!StringUtil.isEmpty(fragSearchCondition.getDateStr())) {
				setSearchDates(mSelectedDate);
				setViewDate(mSelectedDate);
			}
		}

		// On the alert route the alert's exact dates are restored, and the covered range is taken
		// from the fragment arguments.
		if (flagFrom == FLAG_ALERT) {
			Bundle fragmtArguments = getArguments();
			setAlertSearchDates(alertDetailResponse.getEarliestCheckInDate(), alertDetailResponse.getLatestCheckInDate());
			hasMinSearchDate = (Calendar) fragmtArguments.getSerializable("hasMinSearchDate");
			hasMaxSearchDate = (Calendar) fragmtArguments.getSerializable("hasMaxSearchDate");
		}

		attemptSearch(mSearchDatesRequestTO);

	}
	
	/**
	 * Any progress update hides the current indicator; a positive value shows it again, and zero
	 * or less leaves it hidden.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			showProgress();
		}
		
	}

}
