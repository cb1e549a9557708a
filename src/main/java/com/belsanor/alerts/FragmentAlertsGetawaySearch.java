/*
 * Builds and runs a getaway availability search on a tablet screen, often starting from an alert.
 * Child fragments report destination, check-in date and bedroom changes through the
 * SearchGetawayChangedListener callbacks, which write into mSearchDatesRequestTO. attemptSearch
 * validates that request and sends it on a GetawayManagerServiceTask, and onRequestComplete
 * dispatches each reply by its callback id. A reply with dates opens FragmentGetawayDates; an
 * empty one shows either an error or SearchInfoDialogFragment, which can widen the date range or
 * offer to create an alert. The window bounds and the range searched so far are static fields,
 * shared by every instance and by the nested dialog, and the user's criteria go to
 * SharedPreferences after each non-top-ten search.
 */
package com.belsanor.alerts;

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
import com.belsanor.getaways.ActivityMainTablet;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.FragmentGetawayDates;
import com.belsanor.getaways.FragmentGetawayRightBedrooms;
import com.belsanor.getaways.FragmentGetawayRightDates;
import com.belsanor.getaways.FragmentGetawaySearchConditions;
import com.belsanor.getaways.GetawayBaseFragment;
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
 * Serves as the listener for the condition child fragments and as the callback for every task it
 * starts. mTask, app, prefs, curFragment and mErrorDialog are not declared here, so they come from
 * the base classes.
 */
public class FragmentAlertsGetawaySearch extends GetawayBaseFragment implements SearchGetawayChangedListener, GetawayManagerServiceTask.GetawayTaskCallback {

	/**
	 * Preference keys; saveSearchCriteria writes all three, and restoreSavedSearchCriteria only
	 * restores when all three are present.
	 */
	private static final String TV_DESTINATION = "tvDestination";
	private static final String SEARCH_REQUEST = "searchRequest";
	private static final String SEARCH_DATE = "searchDate";

	private static final long newSearchHalfWindow = 45;
	/**
	 * Half-width, in days, of the window placed around a selected date. Both dialog paths put it
	 * back to the original value, so each new search starts at 45 days on each side.
	 */
	private static final long originalHalfSearchWindow = 45;
	private static long currentHalfSearchWindow = originalHalfSearchWindow;
	/**
	 * Full width in days of the last search sent, recorded by attemptSearch as twice the half
	 * window (45 gives 90), and shown in the dialog title.
	 */
	private static long lastSearchWindow = originalHalfSearchWindow;

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long onedays = 86400000;
	/**
	 * The int product 365 * 24 * 60 * 60 = 31,536,000 is promoted to long by the 1000L factor,
	 * giving 31,536,000,000, which would overflow an int.
	 */
	private static final long oneYear = 365 * 24 * 60 * 60 * 1000L;
	/**
	 * now is captured once, when the class is loaded. minSearchDate and maxSearchDate are set
	 * again from the current time on each resume.
	 */
	private static final long now = Calendar.getInstance().getTimeInMillis();
	private static long minSearchDate = now;
	/**
	 * Upper bound for every search range; getToDate and getTopToDate clamp to it.
	 */
	private static long maxSearchDate = now + oneYear;
	
	/**
	 * Earliest from-date and latest to-date covered by the current run of searches. Null means
	 * unset: the setSearchDates variants seed them only while null, onSearchBtnChicked clears
	 * them, and the dialog buttons push them outward.
	 */
	private static Calendar hasMinSearchDate = null;
	private static Calendar hasMaxSearchDate = null;

	/**
	 * Converts the half window to milliseconds, for example 45 * 86,400,000 = 3,888,000,000.
	 */
	private static long getSearchWindowDays() {
		return currentHalfSearchWindow * onedays;
	}
	
	OnResortDirectoryGotListenter listener;
	/**
	 * Formats yyyy-MM-dd values for topTenTravelDate and for the eVar19 analytics field.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * mSearchDatesRequestTO holds the user's own criteria and is saved to preferences.
	 * mSearchDatesRequestTO4Top10 is rebuilt on every deal tap and is never saved.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO,mSearchDatesRequestTO4Top10;
	SearchDatesResponseTO mSearchDatesResponseTO;

	private String strDestination;
	/**
	 * Set to "ResortSearch" or "CitySearch" by the flows below, or taken from the arguments; it
	 * goes to the results bundle and to analytics.
	 */
	private String searchType = "";
	/**
	 * Day count passed to the results and to analytics; searchTop10 replaces it with the span of
	 * the deal's dates.
	 */
	private String searchDayNum = "90";
	/**
	 * isTopTen picks which request and which date go to the results, and blocks saving. Together
	 * with the other two flags it sets the eVar61 label.
	 */
	private boolean isTopTen = false;
	private boolean isFavorite = false;
	private boolean isResortDirectory = false;
	private Calendar mSelectedDate = Calendar.getInstance();
	private Calendar mSelectedDateForTop10;
	private final static List<Integer> defaultUnitSizes = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4));
	/**
	 * Starts out as the very list object held by defaultUnitSizes, with all five sizes;
	 * setViewUnitSizes shows 0 as Studio.
	 */
	private List<Integer> mUnitSizes = defaultUnitSizes;
	/**
	 * Read by getEvents and getEveryPageEVar; getEveryPageEVar clears it after one use.
	 */
	protected static Boolean IS_MEMBERSHIP_SWITHED_OMNITURE = false;
	private String listBedroomString;

	/**
	 * Holds one inflated view per deal. An empty container means the deals have not been loaded
	 * yet.
	 */
	private LinearLayout topTencontainer;
	private SlidingDrawer drawer;

	/**
	 * Set to FLAG_ALERT when the screen opens from an available alert. The first SEARCH_DATES
	 * reply resets it to 0, and so does a deal tap.
	 */
	int flagFrom = 0;
	int FLAG_ALERT = 1;
	/**
	 * Alert passed in the arguments; onSearchBtnChicked reads its dates again while flagFrom is
	 * FLAG_ALERT.
	 */
	private AlertDetailResponseTO alertDetailResponse;
	/**
	 * Resort codes shown as selected, kept only when they exist in the local TableAllResorts
	 * table; showDestinationFragment passes them on.
	 */
	private List<String> selectedResorts = new ArrayList<String>();
	/**
	 * Makes the destination panel open by itself at most once after the view is created, and only
	 * when saved resorts exist.
	 */
	private Boolean isFirstCreateDestination = false;
	/**
	 * Resort codes last returned for a destination; createAlert falls back to them when the
	 * request has no resort codes.
	 */
	List<String> dr_resortCodes;
	/**
	 * Destination whose resort codes are being fetched; the GET_RESORTCODE_BY_DESTINATION handler
	 * uses it to find the TableAllDestinations row.
	 */
	private String destinationId;

	public OnResortDirectoryGotListenter getListener() {
		return listener;
	}

	public void setListener(OnResortDirectoryGotListenter listener) {
		this.listener = listener;
	}

	public FragmentAlertsGetawaySearch() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_getaways_search, container, false);
		// The conditions fragment is tagged with its class simple name. Every view setter below
		// looks it up by that tag and does nothing when it is missing.
		FragmentGetawaySearchConditions fragSearchConditions = new FragmentGetawaySearchConditions();
		getChildFragmentManager().beginTransaction().replace(R.id.search_getaways_condition_container, fragSearchConditions, FragmentGetawaySearchConditions.class.getSimpleName()).commit();
		topTencontainer = (LinearLayout) rootView.findViewById(R.id.topten_container);
		drawer = (SlidingDrawer) rootView.findViewById(R.id.slidingdrawer);

		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				// Deals load only while the container is empty, so opening the drawer again does
				// not add duplicate views.
				if (topTencontainer.getChildCount() == 0) {
					mTask = new GetawayManagerServiceTask(FragmentAlertsGetawaySearch.this);
					GetDealsRequestTO dealsRequest = app.getDefaultGetDealsRequest();
					dealsRequest.setCallbackId(CallbackId.GETAWAY_DEALS);
					((GetawayManagerServiceTask) mTask).execute(dealsRequest);
				}
			}
		});
		// Fresh default request, with the current unit sizes (all five at first) appended to its
		// list.
		mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO.getUnitSizes().addAll(mUnitSizes);
		isFirstCreateDestination = true;
		
		// commit() on the child transaction runs later, not at once. Running refreshData after a
		// delay gives the conditions fragment time to attach, so the label setters can find it.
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
		// Moves the bounds to the current time on every resume, so the window starts now rather
		// than when the class was loaded.
		minSearchDate = Calendar.getInstance().getTimeInMillis();
		maxSearchDate = minSearchDate + oneYear;
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
    }

	/**
	 * Picks where the criteria come from by the "purpose" argument: a single resort from details,
	 * an alert, favorites, a new search, or, in any other case, the saved preferences. Without
	 * arguments the saved criteria are restored only on first creation.
	 */
	private void refreshData() {
		
		Bundle fragmentArguments = getArguments();
		if (fragmentArguments != null) {
			// Clears the destination label first; each branch below then sets its own.
			setViewDestination("");
			if (TextUtils.equals(getArguments().getString("purpose"), "search_getaway_from_details")) {
				mSearchDatesRequestTO.getResortCodes().clear();
				mSearchDatesRequestTO.getAreaCodes().clear();
				mSearchDatesRequestTO.getDestinations().clear();
				// The single resort from the arguments becomes the only location, and its name
				// from the arguments is shown directly.
				mSearchDatesRequestTO.getResortCodes().add(getArguments().getString("resortCode"));
				selectedResorts.clear();
				selectedResorts.add(getArguments().getString("resortCode"));
				setViewDestination(getArguments().getString("resortName"));
				setSearchUnitSizes(mUnitSizes);
				// With no tagFavorite argument the search counts as a resort-directory search,
				// otherwise as a favorites search; this shows in eVar61 and in the results bundle.
				if (getArguments().getString("tagFavorite") == null) {
					isResortDirectory = true;
				} else {
					isFavorite = true;
				}
				searchType = "ResortSearch";
			} else if (TextUtils.equals(getArguments().getString("purpose"), "getaway_search_from_available_alerts")) {
				// Tells the first SEARCH_DATES reply to pass on the alert's own arguments.
				flagFrom = FLAG_ALERT;
		
				alertDetailResponse = (AlertDetailResponseTO) fragmentArguments.getSerializable("alertDetailResponseTOGetaway");
				LogUtils.e(alertDetailResponse.toString());
				
				// The request gets all of the alert's codes, with duplicates removed, while
				// selectedResorts keeps only those found in the local table.
				setSearchCode(alertDetailResponse.getResortCodes());
		
				List<String> removeInActiveResortCodes = new ArrayList<String>();
				
				removeInActiveResortCodes = removeInActiveResortCodes(alertDetailResponse.getResortCodes());
				selectedResorts.clear();
				selectedResorts.addAll(removeInActiveResortCodes);
				setSearchUnitSizes(alertDetailResponse.getUnitSizes());
				// The alert's date range is used as it is, with no window or clamping, and the
				// label shows both ends.
				setAlertSearchDates(alertDetailResponse.getEarliestCheckInDate(),alertDetailResponse.getLatestCheckInDate());
				
				setViewALertsDate(alertDetailResponse.getEarliestCheckInDate(),alertDetailResponse.getLatestCheckInDate());
				
				searchType = fragmentArguments.getString("searchType");
			} else if (TextUtils.equals(getArguments().getString("purpose"), "search_getaway_from_favorite")) {
				
				mSearchDatesRequestTO.getResortCodes().clear();
				mSearchDatesRequestTO.getAreaCodes().clear();
				mSearchDatesRequestTO.getDestinations().clear();
				
				List<String> removeInActiveResortCodes = new ArrayList<String>();
				
				// The favorites list goes into the request with duplicates removed; the filtered
				// copy becomes selectedResorts.
				setSearchCode((List<String>) fragmentArguments.getSerializable("selectedResorts"));
				removeInActiveResortCodes = removeInActiveResortCodes(mSearchDatesRequestTO.getResortCodes());
				selectedResorts.clear();
				selectedResorts.addAll(removeInActiveResortCodes);

				// mSelectedDate still holds the time the fragment was built, unless a date
				// callback changed it earlier.
				setSearchDates(mSelectedDate);
				setViewDate(mSelectedDate);
				setSearchUnitSizes(mUnitSizes);
				searchType = "ResortSearch";
			}else if (TextUtils.equals(getArguments().getString("purpose"), "start_new_getaway_search_from_alerts")) {
				startNewSearch();
			} else {
				restoreSavedSearchCriteria();
				// Only the first call after creation opens the destination panel.
				if (selectedResorts.size() > 0 && isFirstCreateDestination ) {
					showDestinationFragment();
					isFirstCreateDestination = false;
				}
			}
		}else if(isFirstCreateDestination){
			log("fragmentArguments is not null");
			setViewDestination("");
			restoreSavedSearchCriteria();
			if (selectedResorts.size() > 0) { 
				showDestinationFragment();
				isFirstCreateDestination = false;
			}
		}
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		boolean z = false;
		switch (response.getResult().getResultCode()) {
			case NORESULT:
				Log.wtf(getMyTag(), "No Result Set: " + response.getCallbackId().toString());
				// falls through to the result handling below
			case OK:

				// callbackid is used to determine which request finished
				switch (response.getCallbackId()) {
					case SEARCH_DATES:
					    mSearchDatesResponseTO = (SearchDatesResponseTO) response;
						// Whether this list is empty decides between showing results and the
						// no-availability handling below.
						List<Calendar> list = mSearchDatesResponseTO.getCheckInDates();
						List<String> removeInActiveResortCodes = new ArrayList<String>();
						// Resort codes the server returns replace the selection, filtered against
						// the local table.
						if (mSearchDatesResponseTO.getResortCodes() != null) {
							removeInActiveResortCodes.clear();
							selectedResorts.clear();
							removeInActiveResortCodes = removeInActiveResortCodes(mSearchDatesResponseTO.getResortCodes());
							selectedResorts.addAll(removeInActiveResortCodes);
						}
						// Top-ten searches leave the user's request and saved preferences
						// untouched.
						if (!isTopTen) {
							setSearchCode(selectedResorts);
							saveSearchCriteria();
						}
						// Values every results fragment gets: window bounds, range searched so
						// far, flags, and today formatted as topTenTravelDate.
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
						// The first reply after arriving from an alert forwards the caller's own
						// searchResult and searchDate, even when this reply is empty. Clearing
						// flagFrom sends later searches down the normal path.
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
						} else if (list.size() > 0) {
							b.putSerializable("searchResult", response);
							b.putString("locationName", strDestination);
							// A top-ten search passes the deal's request and its midpoint date;
							// otherwise the user's request and selected date are passed.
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
						} else {
							// Removes any old results before the dialog opens.
							// executePendingTransactions performs the removal at once rather than
							// later.
							Fragment f = getChildFragmentManager().findFragmentByTag(FragmentGetawayDates.class.getSimpleName());
							if (f != null) {
								getChildFragmentManager().beginTransaction().remove(f).commit();
								getChildFragmentManager().executePendingTransactions();
							}
							SearchDatesRequestTO searchedRequest = isTopTen ? mSearchDatesRequestTO4Top10 : mSearchDatesRequestTO;
							// When the range searched already spans the whole allowed window
							// exactly, it cannot be widened, so only the zero-results error is
							// shown. A new error dialog is skipped when the current one's tag
							// equals the result code's text.
							if (searchedRequest.getFromDate().getTimeInMillis() == minSearchDate && searchedRequest.getToDate().getTimeInMillis() == maxSearchDate) {
								if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(response.getResult().getResultCode().toString())) {
									mErrorDialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.error_0_results));
									mErrorDialog.show(getFragmentManager(), response.getResult().getCode());
								}
								// This break leaves the inner switch and skips the analytics and
								// the dialog; z is still set true after the inner switch.
								break;
							}
								// No-availability analytics, built from the search that just came
								// back empty.
								Map<String, String> mValue = new HashMap<String, String>();
								mValue.put("eVar41", "Getaway");
								mValue.put("eVar44", "More Options");
								mValue.put("eVar17", searchType);
								if ("ResortSearch".equals(searchType)) {
									SearchDatesRequestTO searchDatesRequestTO=mSearchDatesRequestTO;
									List<String> resortCodes = searchDatesRequestTO.getResortCodes();
									// For codes A and B the loop builds ";,;A,;B", and
									// replaceFirst removes the first ";," to give ";A,;B". With no
									// codes the value stays ";".
									String produts = ";";
									for (String code : resortCodes) {
										produts += ",;" + code;
									}
									produts = produts.replaceFirst(";,", "");
									mValue.put("products", produts);
									mValue.put("eVar68", resortCodes.size()+"");
									mValue.put("eVar18", "N/A");
								} else {
									mValue.put("eVar18", strDestination);
								}
								mValue.put("eVar19", sf.format(mSelectedDate.getTime()));
								mValue.put("eVar23", "No Availability within 90 days");
								mValue.put("eVar24", searchDayNum);
								// "Yes" when fewer than all five bedroom sizes were requested.
								mValue.put("eVar57", mSearchDatesRequestTO.getUnitSizes().size() < 5 ? "Yes" : "No");
								mValue.put("eVar58", "NA");
								// Later checks override earlier ones, so Resort Directory wins
								// over Favorites, and Favorites over Top Getaway Deals.
								String eVar61="Getaway";
								if(isTopTen){
									eVar61="Top Getaway Deals";
								}
								if(isFavorite){
									eVar61="Favorites";
								}
								if(isResortDirectory){
									eVar61="Resort Directory";
								}
								mValue.put("eVar61", eVar61);

								String events = "event20,event1";
								OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, getActivity());
							// Seeds the range searched so far from this request when unset, so the
							// dialog has bounds to compare against the window.
							if (hasMinSearchDate == null || hasMaxSearchDate == null) {
								hasMinSearchDate = searchedRequest.getFromDate();
								hasMaxSearchDate = searchedRequest.getToDate();
							}
							SearchInfoDialogFragment dialog = SearchInfoDialogFragment.newInstance();
							// The direct reference is set here; onCreateDialog falls back to the
							// target fragment when the field is null, as it is for an instance the
							// system recreates.
							dialog.fragmentGetawaySearch = this;
							dialog.setTargetFragment(this, 0);
							dialog.show(getFragmentManager(), "show_search_suggestions_dialog");
						}
						z = true;
					break;

					case GETAWAY_DEALS:

						// The currency comes from the first price of the first deal, when there is
						// one.
						if (!((GetDealsResponseTO) response).getDeals().isEmpty() && !((GetDealsResponseTO) response).getDeals().get(0).getPrices().isEmpty()) {
							app.setCurrencySymbol(((GetDealsResponseTO) response).getDeals().get(0).getPrices().get(0).getCurrencyCode(), null);
						}
						// Adds one view per deal in server order, appending to the container; the
						// drawer check above prevents a second load.
						List<Deal> dealList = ((GetDealsResponseTO) response).getDeals();
						for (final Deal deal : dealList) {
							LayoutInflater inflater = getActivity().getLayoutInflater();
							View dealView = inflater.inflate(R.layout.grid_item_deal, topTencontainer, false);
							ImageView img = (ImageView) dealView.findViewById(R.id.deal_img);
							TextView fromPrice = (TextView) dealView.findViewById(R.id.from_price);

							// When a local price exists, the text shows both amounts, formatting
							// the local one with the currency code of the deal's second price.
							if (deal.getFromPriceLocal() != null) {
								fromPrice.setText(app.getDisplayShortPrice(deal.getFromPrice()) + " or " + app.getDisplayShortPrice(deal.getPrices().get(1).getCurrencyCode(), deal.getFromPriceLocal()));
							} else {
								fromPrice.setText(app.getDisplayShortPrice(deal.getFromPrice()));
							}

							// The image path is appended to a fixed host prefix, and ImageLoader
							// loads it into the view asynchronously.
							ImageLoader.getInstance().displayImage("http://www.getaway-images.example" + deal.getImage(), img);
							android.widget.TextView tvHeader = (android.widget.TextView) dealView.findViewById(R.id.header);
							tvHeader.setText(deal.getHeader());
							android.widget.TextView tvDetails = (android.widget.TextView) dealView.findViewById(R.id.details);
							tvDetails.setText(deal.getDetails());

							topTencontainer.addView(dealView);

							dealView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// isTopTen must be true before searchTop10 so that
									// attemptSearch and the reply skip saving and use the deal
									// request.
									isTopTen = true;
									searchTop10(deal);
									flagFrom = 0;
								}
							});
						}
					break;

					case GET_RESORTCODE_BY_DESTINATION: {

						GetResortCodesByDestinationResponseTO destinationResponse = (GetResortCodesByDestinationResponseTO) response;
						List<String> d_resortCodes = new ArrayList<String>();
						
						// dr_resortCodes ends up as the reply's own list, unfiltered, since the
						// new list is replaced two lines later.
						dr_resortCodes = new ArrayList<String>();
						dr_resortCodes.clear();
						dr_resortCodes = destinationResponse.getResortCodes();
						
						// Keeps only codes known to the local resorts table, one query per code,
						// in reply order.
						for (int i = 0; i < dr_resortCodes.size(); i++) {
							TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", dr_resortCodes.get(i)).executeSingle();
							if (resort != null) {
								d_resortCodes.add(resort.resortCode);
							}
						}
						// Stores the filtered codes as a string, with their count, on the
						// destination row found by destinationId; nothing is saved if the row is
						// missing.
						TableAllDestinations td = new Select().from(TableAllDestinations.class).where("destinationId = ?", destinationId).executeSingle();
						if (td != null) {
							td.resortCodes = StringConvertUtils.ListToString(d_resortCodes);
							td.resortCount = d_resortCodes.size();
							td.save();
						}
					}

				}
				z = true;
			break;

			// Cancelled tasks change nothing and return false.
			case CANCELLED:
			break;

			// Any other result code shows an error with the server's description and logs it.
			default:
				showError(response.getResult().getDescription(), response.getResult().getCode());
				Log.e(getMyTag(), response.getResult().getResultCode() + ": " + response.getResult().getDescription());
			break;
		}

		return z;
	}
	
	/**
	 * Returns, in input order, the codes that exist in TableAllResorts, one query per code,
	 * keeping duplicates. For [A, X, A] with X unknown the result is [A, A]. An empty input gives
	 * an empty list.
	 */
	private List<String> removeInActiveResortCodes (List<String> topTenResortCodes) {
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
	 * Label follows the list's order: five entries show the "all" string and an empty list shows a
	 * single space. Otherwise it joins the values and cuts the final ", ", so [0, 2] gives
	 * "Studio, 2".
	 */
	private void setViewUnitSizes(List<Integer> l) {

		listBedroomString = "";
		if (l.size() == 5) {
			listBedroomString = getResources().getString(R.string.search_all);
		} else if (l.size() == 0) {
			listBedroomString = " ";
		} else {
			for (int i : l) {
				if (i == 0) {
					listBedroomString += "Studio, ";
				} else {
					listBedroomString += i + ", ";
				}
			}
			listBedroomString = listBedroomString.substring(0, listBedroomString.length() - 2);

		}
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setBedroomsStr(listBedroomString);
		}
	}

	/**
	 * Builds the label from mUnitSizes in the fixed order 0 to 4 whatever the list order, so {3,
	 * 1} gives "1, 3". An empty selection leaves an empty string.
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
	 * Set by startNewSearch so that showDestinationFragment builds a fresh destination fragment
	 * instead of reusing the tagged one.
	 */
	boolean isSearchNext=false;
	@Override
	public void onDestinationChanged(Bundle b) {

		// A destination change makes the request a resort-only search by clearing area codes and
		// destinations too.
		mSearchDatesRequestTO.getResortCodes().clear();
		mSearchDatesRequestTO.getAreaCodes().clear();
		mSearchDatesRequestTO.getDestinations().clear();
		selectedResorts = new ArrayList<String>();
		searchType = "ResortSearch";
		boolean flagSelected = false;
		if (b.getSerializable("selectedResorts") != null) {
			selectedResorts.clear();
			// The bundle's list object becomes selectedResorts itself, while the request gets a
			// copy with duplicates removed.
			selectedResorts = (List<String>) b.getSerializable("selectedResorts");
			setSearchCode(selectedResorts);
			flagSelected = true;
		}

		boolean fromFavorite = b.getBoolean("isFavorite", false);

		// isFavorite only turns true here, when any selected code is among the saved favorites;
		// the loop stops at the first match.
		if (fromFavorite && flagSelected) {
			List<Resort> list = getMyFavoriteResorts();
			for (int i = 0; i < selectedResorts.size(); i++) {
				if (containsResortCode(list, selectedResorts.get(i))) {
					isFavorite = true;
					break;
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * TextUtils.equals treats two nulls as equal and a single null as unequal.
	 */
	private static boolean containsResortCode(List<Resort> resorts, String code) {
		for (Resort resort : resorts) {
			if (TextUtils.equals(resort.getCode(), code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces only the request's resort codes, after removing duplicates, and updates the label;
	 * area codes and destinations stay as they are.
	 */
	private void setSearchCode(List<String> selectList) {
		List<String> list = BaseApplication.removeDupList(selectList, false);
		mSearchDatesRequestTO.getResortCodes().clear();
		mSearchDatesRequestTO.getResortCodes().addAll(list);

		setViewDestinationFormat(list);

	}

	private void setViewDestinationFormat(List<String> list) {

		// No codes clear the label, and three codes show "3 Resorts Selected".
		if (list.size() == 0) {

			setViewDestination("");

		} else if (list.size() == 1) {

			// One code shows that resort's name from the local table; the label stays unchanged
			// when the resort is not found there.
			TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", list.get(0)).executeSingle();
			if (resort != null) {
				setViewDestination(resort.resortName);
			}
		} else {

			setViewDestination(list.size() + " Resorts Selected");
		}

	}

	@Override
	public void onBedRoomNumChanged(Bundle newBedRoomNum) {
		mUnitSizes = (List<Integer>) newBedRoomNum.getIntegerArrayList("bedRoomSelected");
		setViewUnitSizes();
		// An empty selection is stored as null in the request so doValidation rejects it, while
		// mUnitSizes keeps the empty list for the label.
		if (mUnitSizes.size() > 0) {
			mSearchDatesRequestTO.setUnitSizes(mUnitSizes);
		} else {
			// no UnitSizes selected
			mSearchDatesRequestTO.setUnitSizes(null);
		}
	}

	@Override
	public void onCheckinDateChanged(Bundle newCheckinDate) {
		mSelectedDate = (Calendar) newCheckinDate.getSerializable("selectedDate");
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr(app.getDisplayDateLong(mSelectedDate));
		}
		// The range is the selected date plus or minus the half window, clamped to [minSearchDate,
		// maxSearchDate]. The range searched so far is seeded only while unset.
		mSearchDatesRequestTO.setFromDate(getFromDate(mSelectedDate));
		mSearchDatesRequestTO.setToDate(getToDate(mSelectedDate));
		if(hasMinSearchDate==null||hasMaxSearchDate==null){
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
	}

	/**
	 * Builds a new ACTIVE alert with id -1 whose earliest and latest check-in are both the
	 * selected date, and hands it to the host's menu navigation. The host must be an
	 * ActivityMainTablet for the cast to work.
	 */
	private void createAlert()
	{
		Bundle b = new Bundle();
		b.putString("purpose", "create_alert_for_getaway_search");
		AlertDetailResponseTO alertDetailResponse = new AlertDetailResponseTO();
		// Prefers the request's resort codes and falls back to the destination's fetched codes
		// when there are none.
		if (mSearchDatesRequestTO.getResortCodes() != null && mSearchDatesRequestTO.getResortCodes().size() > 0) {
			alertDetailResponse.setResortCodes(mSearchDatesRequestTO.getResortCodes());
		} else {
			alertDetailResponse.setResortCodes(dr_resortCodes);
		}
		alertDetailResponse.setUnitSizes(mUnitSizes);
		alertDetailResponse.setEarliestCheckInDate(mSelectedDate);
		alertDetailResponse.setLatestCheckInDate(mSelectedDate);
		alertDetailResponse.setStatus("ACTIVE");
		alertDetailResponse.setId((long) -1);
		b.putSerializable("alertDetailResponse", alertDetailResponse);
		b.putInt("side_menu_id", R.id.side_menu_al);
		((ActivityMainTablet) this.getActivity()).goToMenu(b);
	}
	
	/**
	 * Reads every row of the local favorite table into Resort objects that carry only city, code
	 * and name.
	 */
	private List<Resort> getMyFavoriteResorts() {
		List<Resort> mfvrtsList = new ArrayList<Resort>();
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
			mfvrtsList.add(favorite);
		}
		// The cursor and the database are closed before returning, so the list holds no live
		// database references.
		cursor.close();
		sqlDb.close();
		return mfvrtsList;
	}

	/**
	 * Top-ten searches report no events; otherwise event2 is added while the membership flag is
	 * set.
	 */
	protected String getEvents() {
		return isTopTen ? null : (IS_MEMBERSHIP_SWITHED_OMNITURE ? "event2,event20" : "event20");
	}

	/**
	 * Returns null for top-ten searches. Otherwise, when the membership flag is set, it starts
	 * from getOmnitureEvent2EVars() and clears the flag so those values are sent once, then adds
	 * eVar44.
	 */
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = null;
		if (!isTopTen) {
			mValue = new HashMap<String, String>();
			if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
				mValue = getOmnitureEvent2EVars();
				IS_MEMBERSHIP_SWITHED_OMNITURE = false;
			}
			mValue.put("eVar44", "Getaway Home");
		}
		return mValue;
	}

	/**
	 * Clears the destination label, the selection and the date label, then opens a freshly built
	 * destination panel through isSearchNext.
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
	 * A request that fails validation is not sent. Since one mTask field tracks any running task,
	 * starting a search cancels whatever ran before, including a deal or resort-code load.
	 */
	void attemptSearch(SearchDatesRequestTO searchDatesRequestTO) {
		if (doValidation(searchDatesRequestTO)) {
			if (mTask != null) {
				mTask.cancel(true);
			}
			mTask = new GetawayManagerServiceTask(FragmentAlertsGetawaySearch.this);
			searchDatesRequestTO.setCallbackId(CallbackId.SEARCH_DATES);
			((GetawayManagerServiceTask) mTask).execute(searchDatesRequestTO);
			// Recorded when the request is sent, so the dialog title shows this search's width,
			// for example 2 * 45 = 90 days.
			lastSearchWindow = 2 * currentHalfSearchWindow;
			if (!isTopTen) {
				saveSearchCriteria();
			}
		}
	}

	private void sendEnterInformationOmniture() {
		Map<String, String> mValue = new HashMap<String, String>();
		String eVar44 = "Enter Getaway Information";
		mValue.put("eVar44", eVar44);
		OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, getActivity());
	}

	/**
	 * Checks in order that there is some location, both dates and a non-empty list of unit sizes.
	 * Each failure shows the same error tagged "searchError" and sends the enter-information
	 * event.
	 */
	private boolean doValidation(SearchDatesRequestTO searchDatesRequestTO) {
		boolean z = false;
		if (searchDatesRequestTO.getAreaCodes().size() == 0 && searchDatesRequestTO.getDestinations().size() == 0 && searchDatesRequestTO.getResortCodes().size() == 0) {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();

		} else if (searchDatesRequestTO.getFromDate() == null || searchDatesRequestTO.getToDate() == null) {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();

		} else if (searchDatesRequestTO.getUnitSizes() == null || searchDatesRequestTO.getUnitSizes().size() == 0) {
			showError(getString(R.string.error_finish_search), getString(R.string.error_search_title), "searchError");
			sendEnterInformationOmniture();

		} else {
			z = true;
		}
		return z;
	}

	private void searchTop10(Deal deal) {
		
		// Each deal tap starts from a fresh default request, so codes from an earlier deal do not
		// carry over.
		mSearchDatesRequestTO4Top10 = app.getDefaultSearchDatesRequest();
		mSearchDatesRequestTO4Top10.getAreaCodes().addAll(deal.getAreaCodes());
		List<String> listCodes = new ArrayList<String>();
		
		listCodes.addAll(deal.getResortCodes()); 
		// Drops null or empty resort codes from the copy before they go into the request.
		for (int i = 0; i < listCodes.size(); i++) {
			String code = listCodes.get(i);
			if (TextUtils.isEmpty(code)) {
				listCodes.remove(i);
				i--;  // step back so the element shifted into this index is checked too
			}
		}
		if (listCodes != null && listCodes.size() > 0) {
			mSearchDatesRequestTO4Top10.getResortCodes().addAll(listCodes);
		}
		if (deal.getDestinations() != null) {
			List<Destination> destinations = new ArrayList<Destination>();
			// Each destination id from the deal becomes a Destination with only its aoiId set.
			for (String aoiId : deal.getDestinations()) {
				Destination destination = new Destination();
				destination.setAoiId(aoiId);
				destinations.add(destination);
			}
			mSearchDatesRequestTO4Top10.getDestinations().addAll(destinations);
		}
		// Deal dates are parsed as MM/dd/yyyy and clamped to the allowed window without any
		// widening.
		if (!TextUtils.isEmpty(deal.getFromDate()) && !TextUtils.isEmpty(deal.getToDate())) {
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
			mSearchDatesRequestTO4Top10.setFromDate(getTopFromDate(fromCalendar));
			mSearchDatesRequestTO4Top10.setToDate(getTopToDate(toCalendar));
			// Whole days between the deal dates, rounded. Example: dates 10 days apart give "10".
			searchDayNum = Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 1000.0 / 60 / 60 / 24) + "";

			// The midpoint of the deal dates becomes the top-ten selected date; dates 10 days
			// apart put it 5 days after the from date.
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis((fromCalendar.getTimeInMillis() + toCalendar.getTimeInMillis()) / 2);
			mSelectedDateForTop10 = tempCal;
		} else {
			
			// Without deal dates the range starts now, or at minSearchDate when that is later, and
			// ends 90 days after. mSelectedDateForTop10 is the same Calendar object, so it ends up
			// at the start date.
			Calendar c = Calendar.getInstance();
			mSelectedDateForTop10 = c;
			if(minSearchDate>=c.getTimeInMillis()){
				c.setTimeInMillis(minSearchDate);
			}
			mSearchDatesRequestTO4Top10.setFromDate(c);
			Calendar toDate = (Calendar) c.clone();
			toDate.add(Calendar.DATE, 90);
			mSearchDatesRequestTO4Top10.setToDate(toDate);
		}
		// Top-ten searches always ask for all five sizes, whatever the user's bedroom filter.
		mSearchDatesRequestTO4Top10.setUnitSizes(defaultUnitSizes);
		attemptSearch(mSearchDatesRequestTO4Top10);
	}

	/**
	 * Stores the request as JSON through the shared gson, plus the destination label and the
	 * selected date in milliseconds; commit() writes synchronously.
	 */
	private void saveSearchCriteria() {
		SharedPreferences.Editor pe = prefs.edit();
		pe.putString(SEARCH_REQUEST, GetawayManagerService.gson.toJson(mSearchDatesRequestTO));
		pe.putString(TV_DESTINATION, strDestination);
		pe.putLong(SEARCH_DATE, mSelectedDate.getTimeInMillis());
		pe.commit();
	}

	private void restoreSavedSearchCriteria() {
		LogUtils.e("restoreSavedSearchCriteria()");
		// Restores nothing unless all three keys are present; a saved date of 0 counts as missing.
		if (prefs.getString(TV_DESTINATION, null) == null || prefs.getString(SEARCH_REQUEST, null) == null || 0 == prefs.getLong(SEARCH_DATE, 0)) {
			
		} else {
			mSearchDatesRequestTO = GetawayManagerService.gson.fromJson(prefs.getString(SEARCH_REQUEST, null), SearchDatesRequestTO.class);
			// The saved member number is replaced with the current membership's, or null when
			// there is none.
			if (app.getMembership() != null) {
				mSearchDatesRequestTO.setMemberNumber(app.getMembership().getMemberNumber());
			} else {
				mSearchDatesRequestTO.setMemberNumber(null);
			}
			strDestination = prefs.getString(TV_DESTINATION, null);
			if (mSearchDatesRequestTO.getResortCodes() != null && mSearchDatesRequestTO.getResortCodes().size() > 0) {
				selectedResorts.clear();
				// selectedResorts becomes a duplicate-free copy of the saved codes, without the
				// local-table filter.
				selectedResorts = BaseApplication.removeDupList(mSearchDatesRequestTO.getResortCodes(), false);
			}
			setViewDestination(strDestination);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(prefs.getLong(SEARCH_DATE, 0));
			mSelectedDate = c;
			// The window is rebuilt around the saved date using the current bounds rather than the
			// saved from and to dates.
			setSearchDates(c);
			setViewDate(mSelectedDate);
			setSearchUnitSizes(mSearchDatesRequestTO.getUnitSizes());

			// Later checks win: resort codes give ResortSearch over destinations and area codes. A
			// destination also starts an asynchronous fetch of resort codes for the first one.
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
	}

	@SuppressLint("SimpleDateFormat")
	private void setSearchDates(Calendar selectedDate, Deal deal) {
		mSearchDatesRequestTO.setFromDate(getFromDate(selectedDate));
		mSearchDatesRequestTO.setToDate(getToDate(selectedDate));
		if (deal.getFromDate() != null && deal.getToDate() != null && !"".equals(deal.getFromDate()) && !"".equals(deal.getToDate())) {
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
			mSearchDatesRequestTO.setFromDate(getTopFromDate(fromCalendar));
			mSearchDatesRequestTO.setToDate(getTopToDate(toCalendar));
			searchDayNum = Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 1000.0 / 60 / 60 / 24) + "";
			mSelectedDate.setTimeInMillis(fromCalendar.getTimeInMillis() + (toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 2);
		}
		if(hasMinSearchDate==null||hasMaxSearchDate==null){
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
		Calendar c = Calendar.getInstance();
		if(minSearchDate>=c.getTimeInMillis()){
			c.setTimeInMillis(minSearchDate);
			mSelectedDate.setTimeInMillis(c.getTimeInMillis());
		}else{
			mSelectedDate.setTimeInMillis(c.getTimeInMillis());
		}
		mSearchDatesRequestTO.setFromDate(c);
	}

	/**
	 * Sets the range to the selected date plus or minus the half window, clamped. The range
	 * searched so far is seeded only while null, so the dialog buttons overwrite it themselves
	 * after calling this.
	 */
	private void setSearchDates(Calendar selectedDate) {
		mSearchDatesRequestTO.setFromDate(getFromDate(selectedDate));
		mSearchDatesRequestTO.setToDate(getToDate(selectedDate));
		if(hasMinSearchDate==null||hasMaxSearchDate==null){
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
	}

	/**
	 * Alert dates are used as given, with no clamping to the allowed window.
	 */
	private void setAlertSearchDates(Calendar fromDate, Calendar toDate) {
		mSearchDatesRequestTO.setFromDate(fromDate);
		mSearchDatesRequestTO.setToDate(toDate);
		if(hasMinSearchDate==null||hasMaxSearchDate==null){
			hasMinSearchDate = mSearchDatesRequestTO.getFromDate();
			hasMaxSearchDate = mSearchDatesRequestTO.getToDate();
		}
	}
	
	private void setSearchUnitSizes(List<Integer> unitSizes) {
		// mUnitSizes and the request now share one list object.
		mUnitSizes = unitSizes;
		mSearchDatesRequestTO.setUnitSizes(mUnitSizes);
		setViewUnitSizes(mUnitSizes);
	}

	/**
	 * Returns the smaller of selected date + window and maxSearchDate. With a 45-day window and a
	 * selection 340 days from minSearchDate, 385 days exceeds the 365-day maximum, so
	 * maxSearchDate is returned.
	 */
	Calendar getToDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((maxSearchDate <= selectedDate.getTimeInMillis() + getSearchWindowDays()) ? maxSearchDate : selectedDate.getTimeInMillis()+ getSearchWindowDays());
		return c;
	}

	/**
	 * Returns the larger of selected date - window and minSearchDate. A selection 100 days after
	 * minSearchDate starts the range 55 days after it; a selection 10 days after starts it at
	 * minSearchDate.
	 */
	Calendar getFromDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((minSearchDate >= selectedDate.getTimeInMillis() - getSearchWindowDays()) ? minSearchDate : selectedDate.getTimeInMillis() - getSearchWindowDays());
		return c;
	}

	/**
	 * Clamps a date to maxSearchDate without adding any window.
	 */
	Calendar getTopToDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((maxSearchDate <= selectedDate.getTimeInMillis()) ? maxSearchDate : selectedDate.getTimeInMillis());
		return c;
	}

	/**
	 * Clamps a date to minSearchDate without subtracting any window.
	 */
	Calendar getTopFromDate(Calendar selectedDate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((minSearchDate >= selectedDate.getTimeInMillis()) ? minSearchDate : selectedDate.getTimeInMillis());
		return c;
	}
	

	/**
	 * strDestination is also what saveSearchCriteria stores and what the results receive as
	 * locationName, so it must follow every label change.
	 */
	private void setViewDestination(String s) {
		strDestination = s;
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDestinationStr(strDestination);
		}
	}

	/**
	 * Shows the single selected date in long form.
	 */
	private void setViewDate(Calendar c) {
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr(app.getDisplayDateLong(c));
		}
	}
	
	/**
	 * Alerts show both ends of their check-in range.
	 */
	private void setViewALertsDate(Calendar from,Calendar to) {
		LogUtils.e("setViewALertsDate(" + from + ", " + to + ")");
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			fragSearchCondition.setDateStr(app.getDisplayDate(from, to));
		}
	}

	/**
	 * Replaces mTask without cancelling the previous task, and records destinationId for the reply
	 * handler.
	 */
	private void getResortCodesByDestination(Destination dest) {
		mTask = new GetawayManagerServiceTask(FragmentAlertsGetawaySearch.this);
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
	 * Reuses the tagged destination fragment unless none exists or isSearchNext asks for a new
	 * one. A new one is added rather than replaced, and executePendingTransactions attaches it
	 * before showFragment shows it.
	 */
	private void showDestinationFragment() {
		Bundle b = new Bundle();
		b.putSerializable("selectedResorts", (Serializable) selectedResorts);

		FragmentAlertsGetawayRightDestination fragment = (FragmentAlertsGetawayRightDestination) getChildFragmentManager().findFragmentByTag(FragmentAlertsGetawayRightDestination.class.getSimpleName());
		if (fragment == null || isSearchNext) {
			isSearchNext = false;
			fragment = FragmentAlertsGetawayRightDestination.newInstance(b);
			getChildFragmentManager().beginTransaction().add(R.id.search_getaways_result_container, fragment, FragmentAlertsGetawayRightDestination.class.getSimpleName()).commit();
			getChildFragmentManager().executePendingTransactions();
		}
		showFragment(fragment);
	}

	/**
	 * Hides the panel shown before and shows the new one; curFragment tracks which one is visible.
	 */
	private void showFragment(BaseFragment fragment) {
		if (curFragment != null) {

			getChildFragmentManager().beginTransaction().hide(curFragment).show(fragment).commit();
		} else {// first time goto search getaway

			getChildFragmentManager().beginTransaction().show(fragment).commit();
		}
		curFragment = fragment;
	}

	/**
	 * The date is passed only when the panel is first built; a reused panel keeps its original
	 * arguments.
	 */
	public void onDateClicked(View destView) { // Choose New Dates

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

	public void onBedroomClicked(View destView) {
		Bundle b = new Bundle();
		// The cast needs an ArrayList, which holds for the default list and for lists read with
		// getIntegerArrayList.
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
	 * Clearing the range searched so far before setSearchDates lets this search seed it again. The
	 * window is rebuilt only while a date label is shown; startNewSearch clears that label.
	 */
	public void onSearchBtnChicked() {
		
		hasMinSearchDate =null;
		hasMaxSearchDate =null;
		isTopTen = false;
		FragmentGetawaySearchConditions fragSearchCondition = (FragmentGetawaySearchConditions) getChildFragmentManager().findFragmentByTag(FragmentGetawaySearchConditions.class.getSimpleName());
		if (fragSearchCondition != null) {
			if(!StringUtil.isEmpty(fragSearchCondition.getDateStr())){
			setSearchDates(mSelectedDate);
			setViewDate(mSelectedDate);
			}
			
		}
		// In the alert flow the alert's own dates replace the window, and the range searched so
		// far comes from the arguments.
		if (flagFrom == FLAG_ALERT) {
			Bundle fragmtArguments = getArguments();
			setAlertSearchDates(alertDetailResponse.getEarliestCheckInDate(), alertDetailResponse.getLatestCheckInDate());
			hasMinSearchDate =(Calendar) fragmtArguments.getSerializable("hasMinSearchDate");
			hasMaxSearchDate =(Calendar) fragmtArguments.getSerializable("hasMaxSearchDate");
		}
		attemptSearch(mSearchDatesRequestTO);

	}

	/**
	 * Always dismisses first, so a positive progress value shows one indicator and zero leaves
	 * none.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			showProgress();
		}
	}

	/**
	 * Shown after a search finds no dates; it reads and moves the static window fields of the
	 * outer class directly.
	 */
	public static class SearchInfoDialogFragment extends DialogFragment {
		FragmentAlertsGetawaySearch fragmentGetawaySearch;

		public static SearchInfoDialogFragment newInstance() {
			return new SearchInfoDialogFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (fragmentGetawaySearch == null) {
				fragmentGetawaySearch = (FragmentAlertsGetawaySearch) getTargetFragment();
			}
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_info, null);

			LinearLayout next_ll = (LinearLayout) v.findViewById(R.id.search_next_ll);
			LinearLayout alert_ll = (LinearLayout) v.findViewById(R.id.create_alert_ll);
			android.widget.TextView titileTextView = (android.widget.TextView) v.findViewById(R.id.search_result);
			// The title reports the width of the last search, for example 90 days.
			titileTextView.setText(String.format(getResources().getString(R.string.error_expanding_search), lastSearchWindow));
			android.widget.TextView previousSearchButtonGrey = (android.widget.TextView) v.findViewById(R.id.previous_search2);
			// The fixed 90 fills the day count in the previous and next labels, for both the grey
			// and the normal pair.
			long ninty=90;
			previousSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_previous), ninty));

			android.widget.TextView previousSearchButton = (android.widget.TextView) v.findViewById(R.id.previous_search);
			previousSearchButton.setText(String.format(getResources().getString(R.string.search_previous), ninty));
			android.widget.TextView nextSearchButtonGrey = (android.widget.TextView) v.findViewById(R.id.next_search2);
			nextSearchButtonGrey.setText(String.format(getResources().getString(R.string.search_next), ninty));

			android.widget.TextView nextSearchButton = (android.widget.TextView) v.findViewById(R.id.next_search);
			nextSearchButton.setText(String.format(getResources().getString(R.string.search_next), ninty));

			previousSearchButton.setEnabled(true);
			previousSearchButton.setTextColor(getResources().getColor(R.color.blue));
			// Previous is disabled once the earliest date searched is at or before minSearchDate;
			// next is disabled in the same way against maxSearchDate.
			if(hasMinSearchDate.getTimeInMillis() <= minSearchDate) {
				previousSearchButton.setEnabled(false);
				previousSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));
			}
			nextSearchButton.setEnabled(true);
			nextSearchButton.setTextColor(getResources().getColor(R.color.blue));
			if(hasMaxSearchDate.getTimeInMillis() >= maxSearchDate) {
				nextSearchButton.setEnabled(false);
				nextSearchButton.setTextColor(getResources().getColor(R.color.getaways_gray));
			}

			AlertDialog dialog;
			// When both ends are used up, the expand buttons give way to the alert layout, with
			// buttons to start a new search or create an alert.
			if (hasMinSearchDate.getTimeInMillis() <= minSearchDate && hasMaxSearchDate.getTimeInMillis() >= maxSearchDate) {
				Map<String, String> mValue = new HashMap<String, String>();
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "No Availability - Alert Option");

				OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, fragmentGetawaySearch.getActivity());

				next_ll.setVisibility(View.GONE);
				alert_ll.setVisibility(View.VISIBLE);
				titileTextView.setText(getResources().getString(R.string.error_expanding_search_ok));
				// Start a new search
				builder.setNegativeButton(R.string.start_new_search, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						OmnitureUtils.sendEveryPageOmnitureInfoAlways(fragmentGetawaySearch.getEvents(),
								 fragmentGetawaySearch.getEveryPageEVar(), getActivity());
						fragmentGetawaySearch.startNewSearch();

					}
				});
				// create alert
				builder.setPositiveButton(R.string.create_getaway_alert, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fragmentGetawaySearch.createAlert();
					}
				});
				builder.setView(v);

				dialog = builder.create();

				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));

					}
				});
			} else {
				nextSearchButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Calendar c = Calendar.getInstance();
						// The new centre lies one window plus one day past the latest date
						// searched, so the new range starts the day after it. With a 45-day window
						// and the latest date at day 90, the centre is day 136 and the range runs
						// from day 91 to day 181, clamped to the maximum.
						c.setTimeInMillis(hasMaxSearchDate.getTimeInMillis()+getSearchWindowDays()+onedays);
						fragmentGetawaySearch.setSearchDates(c);
						// Only the upper bound moves, so the range searched keeps growing across
						// repeated taps.
						hasMaxSearchDate = fragmentGetawaySearch.mSearchDatesRequestTO.getToDate();
						fragmentGetawaySearch.attemptSearch(fragmentGetawaySearch.mSearchDatesRequestTO);
						dismiss();
					}
				});
				previousSearchButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						// Mirror of next: the new range ends one day before the earliest date
						// searched, and only the lower bound moves.
						c.setTimeInMillis(hasMinSearchDate.getTimeInMillis() - getSearchWindowDays()-onedays);
						fragmentGetawaySearch.setSearchDates(c);
						hasMinSearchDate = fragmentGetawaySearch.mSearchDatesRequestTO.getFromDate();
						fragmentGetawaySearch.attemptSearch(fragmentGetawaySearch.mSearchDatesRequestTO);
						dismiss();

					}
				});
				// Both close buttons only dismiss, which also resets the half window.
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
				
				// The half window is reset when the dialog is built as well, so expansions always
				// use 45 days.
				currentHalfSearchWindow = originalHalfSearchWindow;
				dialog = builder.create();
			}

			// Create the AlertDialog object and return it
			return dialog;
		}

		@Override
		public void dismiss() {
			super.dismiss();
			currentHalfSearchWindow = originalHalfSearchWindow;
		}
	}

}
