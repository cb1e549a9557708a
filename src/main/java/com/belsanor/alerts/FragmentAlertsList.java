/*
 * Shows the member's rental alerts in a list and handles what happens when one is chosen, edited
 * or deleted. Requests go out through one GetawayManagerServiceTask held in mTask, and their
 * replies come back into onRequestComplete, which branches on the callback id: ALERT_LIST rebuilds
 * the adapter, ALERT_ID hands details to the parent fragment, ALERT_DELETE_ID drops a row, and
 * ALERT_SEARCH opens a result dialog or the getaway search. Tapping an active alert first runs
 * GetUnitSizesAnys, which loads the alert's details in the background to fill
 * mSearchDatesRequestTO and the search dates before the ALERT_SEARCH request is sent. The two
 * nested dialog fragments read and write this fragment's fields through getParentFragment, and
 * edit mode is kept only as the text of tvEdit.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.Alert;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.AlertIdRequestTO;
import com.valvira.integration.rest.dto.alert.DeleteAlertResponseTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.PreferenceManagerUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.getaways.ActivityMainTablet;
import com.belsanor.getaways.FragmentParentAlert;
import com.belsanor.getaways.GetawayBaseFragment;
import com.belsanor.view.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FragmentAlertsList extends GetawayBaseFragment implements View.OnClickListener {

	/**
	 * Log tag used for the Log.wtf report of a NORESULT reply.
	 */
	private static String TAG = FragmentAlertsList.class.getSimpleName();


	/**
	 * Static, so every instance shares it; getEveryPageEVar and noMatchFoundOmnitureReport each
	 * add the event2 variables when it is true and then set it back to false, so a switch is
	 * reported at most once.
	 */
	protected static Boolean IS_MEMBERSHIP_SWITHED_OMNITURE = false;

	// ------------------------------------------------
	// search detail parameters
	// ------------------------------------------------
	private static Calendar	hasMinSearchDate		= null;
	/**
	 * Static bounds of the alert's check-in window, written by GetUnitSizesAnys or by the save
	 * dialog and copied into the getaway search bundle; because they are static, the last values
	 * written outlive this fragment instance.
	 */
	private static Calendar	hasMaxSearchDate		= null;
	/**
	 * Alert details passed on to the getaway search under the key alertDetailResponseTOGetaway;
	 * filled from the server in GetUnitSizesAnys or built from a saved Alert in
	 * AlertsSaveDialogFragment.
	 */
	private AlertDetailResponseTO alertDetailResponseTOGetaway;

	// ------------------------------------------------
	// UI parameters
	// ------------------------------------------------
	View				rootView;
	// view which shows instructions
	private View		layoutInfo;
	/**
	 * Uses layoutInfo as its empty view, so the instructions appear on their own while the adapter
	 * has no rows.
	 */
	ListView listView;
	/**
	 * Replaced on every list refresh; the delete reply reads the row at deleteAlertPosition from
	 * it.
	 */
	AlertAdapter mAdapter;

	// ------------------------------------------------
	// data parameters
	// ------------------------------------------------
	private List<RentalAlert>		alerts;

	/**
	 * These four search settings are only read in this class: they go unchanged into the getaway
	 * search bundle, and searchType also picks the analytics branch in noMatchFoundOmnitureReport.
	 */
	private boolean	isTopTen		= false;
	private boolean	isFavorite	= false;
	private String	searchType	= "ResortSearch";
	private String	searchDayNum	= "90";

	/**
	 * True while an alert opened from a notification is being searched; the ALERT_SEARCH reply
	 * uses it to jump straight to the getaway search and clears it after every search reply.
	 */
	private boolean	isFromNotification	= false;
	/**
	 * Copy of isFromNotification that survives that reset, so the no-result dialog can still pick
	 * the no-longer-available text; the dialog clears it once it has used it.
	 */
	private boolean localIsFromNotification = false;
	/**
	 * Set when a row tapped in normal mode still showed its bell icon; it switches the analytics
	 * origin to notification and changes the dialog text, and AlertsErrorDialogFragment clears it
	 * in onDetach.
	 */
	private boolean isClickedBellItem = false;


	/**
	 * Formats the travel date put into the getaway search bundle as a four-digit year, two-digit
	 * month and two-digit day joined by dashes.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * Rebuilt from the app default for each alert search in GetUnitSizesAnys.onPostExecute.
	 */
	private SearchGetawayByAlertRequestTO mSearchAlertRequestTO;

	/**
	 * Must be set before GetUnitSizesAnys runs, because doInBackground writes the alert's dates,
	 * unit sizes and resort codes into it; each caller assigns a fresh default request first.
	 */
	SearchDatesRequestTO mSearchDatesRequestTO;
	/**
	 * Id of the alert last opened or searched; it is sent as the alert id of the search request
	 * and put into the getaway search bundle as text.
	 */
	private Long id;
	/**
	 * Check-in date of the search: first the alert's earliest check-in date, then replaced by the
	 * first available date when the search finds any.
	 */
	private Calendar searchDate;
	/**
	 * Same pattern as sf; used for the eVar19 date in the no-match report.
	 */
	private SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	/**
	 * Its label doubles as the edit-mode flag: "Done" means edit mode is on, "Edit" means it is
	 * off.
	 */
	TextView tvEdit;

	/**
	 * Loaded once in onCreateView and shared by every row's delete toggle in edit mode.
	 */
	Animation animation_left,animation_right;
	
	/**
	 * Public constructor with no arguments, which the platform needs to recreate the fragment.
	 */
	public FragmentAlertsList() {

	}

	public static FragmentAlertsList newInstance() {
		return new FragmentAlertsList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alerts_list, container, false);

		rootView.findViewById(R.id.iv_info).setOnClickListener(this);
		layoutInfo = rootView.findViewById(R.id.layout_info);

		listView = (ListView) rootView.findViewById(R.id.alert_list);
		listView.setEmptyView(layoutInfo);

		tvEdit= (TextView) rootView.findViewById(R.id.iv_edit);
		tvEdit.setOnClickListener(this);
		
		// Define animation in code
		animation_left = AnimationUtils.loadAnimation(getActivity(), R.anim.alerts_translate_left);
        animation_right = AnimationUtils.loadAnimation(getActivity(), R.anim.alerts_translate_right);
		
        // The arguments decide how the list is filled. A list passed with isAlertsRefreshed is
        // shown as is, and its alert_id entry is searched as if opened from a notification.
        // updatedAlert, savedAlert or bFromAlertsEditBack fetch a fresh list, and savedAlert with
        // a response also opens the save dialog. No arguments fetch the list. Any other arguments,
        // including the create_alert_for_getaway_search purpose, make no list request.
        Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("isAlertsRefreshed")) {
				// Starts from an empty list so that a missing alertsList still gives the adapter a
				// list to show.
				alerts = new ArrayList<RentalAlert>();
				if (bundle.containsKey("alertsList")) {
					alerts = (List<RentalAlert>) bundle.getSerializable("alertsList");
				}
				// Builds the adapter from the passed list; this branch makes no ALERT_LIST
				// request.
				afterAlertsListRequestComplete();
			
				String alert_id = bundle.getString("alert_id");

				// doInBackground writes into this request, so it has to be in place before
				// GetUnitSizesAnys runs.
				mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
				RentalAlert rentalAlert = null;
				// Ids are compared as text; a missing alert_id never matches, so no search starts.
				for (RentalAlert ra : alerts) {
					if (ra.getId().toString().equals(alert_id)) {
						rentalAlert = ra;
						break;
					}
				}

				if (rentalAlert != null) {
					this.id = rentalAlert.getId();
					isFromNotification = true;
					this.localIsFromNotification= this.isFromNotification;

					// Loads the alert details off the main thread, then sends the ALERT_SEARCH
					// request from onPostExecute.
					new GetUnitSizesAnys().execute(rentalAlert);

					// Clears the stored notified mark so the row's bell icon stays hidden on the
					// next getView.
					PreferenceManagerUtils.removeNotifiedAlert(_prefs, "" + id);
				}

			}
			else if(getExtras().getSerializable("updatedAlert") != null) {
				doSearchAlertList();
				
			}
			else if(getExtras().getSerializable("savedAlert") != null) {
				doSearchAlertList();

				//save alert-->to check dates list
				if(getExtras().getSerializable("response") != null) {
					// savedAlert, response and date all come from the same arguments; response is
					// cast to SearchDatesResponseTO for the dialog's available branch.
					Alert savedAlert = (Alert) getExtras().getSerializable("savedAlert");
					AbstractResponseTO response = (AbstractResponseTO) getExtras().getSerializable("response");
					Date date = (Date) getExtras().getSerializable("date");
					AlertsSaveDialogFragment frag = AlertsSaveDialogFragment.newInstance(date, savedAlert);
					frag.response = (SearchDatesResponseTO) response;
					Bundle args = new Bundle();
					// A null title makes AlertsSaveDialogFragment show its getaway-available
					// layout instead of the no-result one.
					args.putString("title", null);
					frag.setArguments(args);
					// Not cancelable, so the dialog closes only through its button.
					frag.setCancelable(false);
					frag.show(getChildFragmentManager(), "alerts");
				}
				
			}
			else if(getExtras().getBoolean("bFromAlertsEditBack", false)) {
				doSearchAlertList();
				
			}
			else if(TextUtils.equals(getExtras().getString("purpose"), "create_alert_for_getaway_search")) {
				
			}
		}
		else {
			doSearchAlertList();
		
		}
		
		// In normal mode a tap searches the alert; in edit mode the same tap loads its details for
		// editing instead. Rows the adapter reports as disabled, which are the inactive alerts,
		// get no tap.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				RentalAlert rentalAlert = (RentalAlert) mAdapter.getItem(arg2);
				id = rentalAlert.getId();
				
				
				if(!isInEditMode()) {
					// The holder is read from the tapped row so its bell can be hidden at once,
					// without waiting for a redraw.
					ViewHolder holder  =(ViewHolder) arg1.getTag();
					if(holder != null && holder.notificationIco.getVisibility() ==View.VISIBLE) {
						holder.notificationIco.setVisibility(View.INVISIBLE);
						PreferenceManagerUtils.removeNotifiedAlert(_prefs, "" + id);
						isClickedBellItem = true;
					}else {
						isClickedBellItem = false;
					}
					// Fresh request for GetUnitSizesAnys to fill; doInBackground appends resort
					// codes, so reusing the old request would keep adding to its list.
					mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
					new GetUnitSizesAnys().execute(rentalAlert);
				}else{
					
					
					// Only one service request is kept in flight: an earlier one is cancelled
					// before the new one replaces it in mTask.
					if(mTask != null) {
						mTask.cancel(true);
					}
					
					mTask = new GetawayManagerServiceTask(FragmentAlertsList.this);
	
					// The reply is handled by the ALERT_ID case of onRequestComplete, which passes
					// the details to the parent FragmentParentAlert.
					AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
					alertIdRequest.setCallbackId(CallbackId.ALERT_ID);
					alertIdRequest.setAlertId(String.valueOf(rentalAlert.getId()));
					
					((GetawayManagerServiceTask) mTask).execute(alertIdRequest);
				}
			}

		});

		rootView.findViewById(R.id.iv_add).setOnClickListener(this);
		// The empty view's button starts alert creation the same way as the add icon.
		layoutInfo.findViewById(R.id.btn_destination_next).setOnClickListener(this);

		return rootView;
	}

	/**
	 * Edit mode is read back from the label set by setEditMode, compared without regard to case.
	 */
	private boolean isInEditMode() {
		return (tvEdit.getText().toString().equalsIgnoreCase("Done"))?true:false;
	}

	/**
	 * Another name for getArguments, so it returns null when the fragment was created without
	 * arguments.
	 */
	private Bundle getExtras() {
		return getArguments();
	}

	/**
	 * Handles replies from GetawayManagerServiceTask; every response, null included, is also
	 * passed on to the superclass.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (response != null) {
			switch (response.getResult().getResultCode()) {
				// A NORESULT reply logs, refreshes the cache time for ALL_RESORTS_CACHE, and then
				// falls into the OK handling; after the OK switch it falls on into default, which
				// does nothing.
				case NORESULT:
					Log.wtf(TAG, "No Result Set: " + response.getCallbackId().toString());
					switch (response.getCallbackId()) {
						case ALL_RESORTS_CACHE:
							// update the cache time
							SharedPreferences.Editor edit = _prefs.edit();
							// Stores the current time under updateTime in the shared preferences.
							edit.putLong("updateTime", System.currentTimeMillis());
							edit.commit();
							break;
						default:
							break;
					}
					// fall through: handled like OK
				case OK:
					switch (response.getCallbackId()) {
					case ALERT_LIST:
						LogUtils.e("request complete ALERT_LIST");
						alerts = ((ListAlertsResponseTO) response).getAlerts();
						// Sorts the new list and replaces the adapter.
						afterAlertsListRequestComplete();
						
						break;
					case ALERT_ID:
						AlertDetailResponseTO alertDetailResponse = (AlertDetailResponseTO) response;
						Bundle b = new Bundle();
						b.putSerializable("alertDetailResponse", alertDetailResponse);
						
						((FragmentParentAlert) (getParentFragment())).onAlertUpdate(b);
						break;
					case ALERT_DELETE_ID:
						DeleteAlertResponseTO deleteAlertResponse = (DeleteAlertResponseTO) response;
						
						// Success is judged by the code string "OK" inside the reply, separately
						// from the result code switched on above.
						if (deleteAlertResponse != null && deleteAlertResponse.getResult().getCode().equals("OK")) {
							// The row is found by the position the delete button stored through
							// setDeletePosition, so that position must still hold the same alert
							// when the reply arrives.
							RentalAlert deleteAlert = (RentalAlert) mAdapter.getItem(deleteAlertPosition);
							alerts.remove(deleteAlert);

							mAdapter.updateUI(deleteAlert);

							// alerts deleted success
							CustomToast.show(getActivity(),"Success!",Toast.LENGTH_LONG);
							
							// With nothing left, the label is reset to "Edit" so isInEditMode
							// reports false, and the button is hidden.
							if (alerts == null || alerts.size() == 0) {
								tvEdit.setText("Edit");
								tvEdit.setVisibility(View.GONE);
								
							}
						}
						
						break;
					case ALERT_SEARCH:
						SearchDatesResponseTO searchGetawayByAlertResponse = (SearchDatesResponseTO) response;
						
						List<Calendar> list_dates=  searchGetawayByAlertResponse.getCheckInDates();
						// Example: for check-in dates on the 5th and the 12th listed in that
						// order, the 5th becomes searchDate and the dialog's date; the order of
						// the list decides which date is taken.
						if(list_dates.size()>0){
							Date date = list_dates.get(0).getTime();
							
							Calendar cal = Calendar.getInstance();
							cal.setTime(date);
							searchDate = cal;
							
							AlertsErrorDialogFragment frag = AlertsErrorDialogFragment.newInstance();
							// The reply and the date are set straight on the dialog's fields, not
							// in its arguments.
							frag.response = (SearchDatesResponseTO)response;
							frag.date = date;
							Bundle args = new Bundle();
							args.putString("title", null);
							frag.setArguments(args);
							
							// A search opened from a notification skips the dialog and goes
							// directly to the getaway search, using the bundle built from the
							// current fields.
							if(isFromNotification) {
								ActivityMainTablet activity = (ActivityMainTablet) getActivity();
								
								Bundle bundleSearch = getToSearchGetawayDatesBundle();
								bundleSearch.putBoolean("isFromNotification", isFromNotification);
								bundleSearch.putInt("side_menu_id", R.id.side_menu_gw);
								activity.goToMenu(bundleSearch);
							}else{
								frag.show(getChildFragmentManager(), "alerts");
								
								// Analytics for the available case are sent only on the manual
								// path.
								Map<String, String> mValue = new HashMap<String,String>();
								mValue.put("eVar41", "Alerts");
								mValue.put("eVar44", "Alert Inventory Available");

								OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, getActivity());
							}
							
						}
						else{
							// Runs before the dialog while searchDate still holds the alert's
							// earliest check-in date, which the report formats as eVar19.
							noMatchFoundOmnitureReport();

							AlertsErrorDialogFragment frag = AlertsErrorDialogFragment.newInstance();
							Bundle args = new Bundle();
							args.putString("title", "alert_no_result");
							frag.setArguments(args);
							
							frag.show(getChildFragmentManager(), "alerts");
						}
						// Reset after every search reply, found or not, so the next tap counts as
						// manual.
						isFromNotification= false;
						break;
					}
				default:
					// do nothing
					break;
			}
		}
		return super.onRequestComplete(response);
	}

	
	/**
	 * Called after a list arrives, either from the server or from the arguments.
	 */
	private void afterAlertsListRequestComplete() {
		LogUtils.e("alerts:"+alerts);
		
		// An empty list hides the Edit button and resets its label, which also leaves edit mode.
		if(alerts == null || alerts.size()==0){
			tvEdit.setText("Edit");
			tvEdit.setVisibility(View.GONE);
		}
		else{
			tvEdit.setVisibility(View.VISIBLE);
			// Sorted in place, and the adapter then takes this same list object, so the fragment
			// and the adapter hold one list.
			SortUtils.sortAlert(alerts);
		}
		
		// A new adapter starts with isShowMode false, that is, in normal mode.
		mAdapter = new AlertAdapter(FragmentAlertsList.this,alerts);
		
		listView.setAdapter(mAdapter);
	}
	
	
	
	
	/**
	 * Builds the "No Match Found from Alert" analytics report from mSearchDatesRequestTO and
	 * searchDate, so both must be set; GetUnitSizesAnys sets them before the search request is
	 * sent.
	 */
	private void noMatchFoundOmnitureReport() {

		Map<String, String> mValue = new HashMap<String,String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar44", "No Match Found from Alert");

		mValue.put("eVar17", searchType);
		// Only ResortSearch adds the products string, the resort count and eVar18; it is the
		// default searchType.
		if ("ResortSearch".equals(searchType)) {
			SearchDatesRequestTO searchDatesRequestTO = mSearchDatesRequestTO;
			List<String> resortCodes = searchDatesRequestTO.getResortCodes();
			// The product string starts as ";", gains ",;code" for each resort, and then loses its
			// first ";,". Example: codes A and B give ";,;A,;B" and then ";A,;B"; with no codes it
			// stays ";".
			String produts = ";";
			for (String code : resortCodes) {
				produts = produts + ",;" + code;

			}
			produts = produts.replaceFirst(";,", "");
			mValue.put("products", produts);// product string
			// Example: two resort codes give eVar68 "2".
			mValue.put("eVar68", "" + resortCodes.size());
			mValue.put("eVar18", "N/A");
		}
		mValue.put("eVar19", sf2.format(searchDate.getTime()));
		mValue.put("eVar23", "No availability for Alert Window");
		mValue.put("eVar24", mSearchDatesRequestTO.calcSearchWindow());

		// eVar57 comes from the number of unit sizes; see getEVar57.
		int uSize = mSearchDatesRequestTO.getUnitSizes().size();
		String eVar57 = getEVar57(uSize);
		mValue.put("eVar57", eVar57);

		mValue.put("eVar58", "NA");

		String eVar61 = "Alerts Manual";
		// Both a notification search and a tap on a row showing the bell count as a notification
		// origin.
		if (isFromNotification || isClickedBellItem) {
			eVar61 = "Alerts Notification";
		}
		mValue.put("eVar61", eVar61);

		String events = "event20,event1";

		// Adds event2 and its variables once, then clears the static flag so later reports leave
		// them out.
		if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
			events = "event20,event1,event2";
			mValue.putAll(getOmnitureEvent2EVars());
			IS_MEMBERSHIP_SWITHED_OMNITURE = false;
		}

		OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, getActivity());
	}
	
	/**
	 * Example: 3 unit sizes give "Yes"; 5 or more give "No".
	 */
	private String getEVar57(int uSize) {
		// if units size is less than 5 eVar57 = Yes, else eVar57 = No.
		return uSize < 5 ? "Yes" : "No";
	}
	
	/**
	 * Events for the page report sent from the no-result dialog's button, checked in order: a
	 * notification search gives null, no arguments give "event20", a saved alert gives null, an
	 * updated alert gives "event33,event20", a pending membership switch gives "event2,event20",
	 * and anything else gives "event20". Unlike getEveryPageEVar, it does not clear the switch
	 * flag.
	 */
	protected String getEvents() {

		if (isFromNotification) {
			return null;
		}
		
		if (getExtras() == null) {
			return "event20";
		}

		Alert savedAlert = (Alert) getExtras().getSerializable("savedAlert");

		if (savedAlert != null) {
			return null;
		}

		Alert updatedAlert = (Alert) getExtras().getSerializable("updatedAlert");

		if (updatedAlert != null) {
			return "event33,event20";
		}

		if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
			return "event2,event20";
		}

		return "event20";
	}

	/**
	 * Variables for the same page report. The membership-switch flag is read and cleared before
	 * the saved-alert check, so it is used up even when that check returns null.
	 */
	protected Map<String, String> getEveryPageEVar() {

		if (isFromNotification) {
			return null;
		}

		Alert savedAlert = null;
		if (getExtras() != null) {
			savedAlert = (Alert) getExtras().getSerializable("savedAlert");
		}

		Map<String, String> mValue = new HashMap<String, String>();

		if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
			mValue = getOmnitureEvent2EVars();
			IS_MEMBERSHIP_SWITHED_OMNITURE = false;
		}

		// eVar44 tells the edit list apart from the alerts home by whether an updatedAlert was
		// passed.
		mValue.put("eVar41", "Alerts");

		if (getExtras() != null && getExtras().getSerializable("updatedAlert") != null) {
			mValue.put("eVar44", "Alert Edit List");
		} else {
			mValue.put("eVar44", "Alerts Home");
		}

		if (savedAlert != null) {
			return null;
		}

		Alert updatedAlert = null;
		if (getExtras() != null) {
			updatedAlert = (Alert) getExtras().getSerializable("updatedAlert");
		}

		if (updatedAlert != null) {
			// Both values are read from the arguments under the keys evar34 and evar33.
			mValue.put("eVar34", (String) getExtras().getSerializable("evar34"));
			mValue.put("eVar33", (String) getExtras().getSerializable("evar33"));
		}

		if (getExtras() != null && getExtras().getBoolean("bFromAlertsEditBack", false)) {
			// Example: alertStatus "active" in any case gives "Active"; any other value, null
			// included, gives "Inactive".
			mValue.put("eVar34", ("Active".equalsIgnoreCase(getExtras().getString("alertStatus"))) ? "Active" : "Inactive");
			mValue.put("eVar33", "Veiwed Only");
		}

		return mValue;
	}

	/**
	 * Fetches the member's alerts; the reply is handled by the ALERT_LIST case of
	 * onRequestComplete.
	 */
	public void doSearchAlertList() {
		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new GetawayManagerServiceTask(this);

		ListAlertsRequestTO dealsRequest = app.getDefaultListAlertsRequest();
		dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
		((GetawayManagerServiceTask) mTask).execute(dealsRequest);
	}

	/**
	 * Chains two steps for a tapped alert: onPreExecute shows progress, doInBackground loads the
	 * details through service.getAlertById and writes them into mSearchDatesRequestTO and the date
	 * fields, and onPostExecute hides progress and sends the ALERT_SEARCH request.
	 */
	class GetUnitSizesAnys extends AsyncTask<RentalAlert, Void, List<Integer>> {

		@Override
		protected void onPostExecute(List<Integer> result) {
			super.onPostExecute(result);
			dismissProgress();
			// A fresh search request for each alert, carrying the id chosen at tap time and the
			// notification flag.
			mSearchAlertRequestTO = app.getDefaultSearchGetawayByAlertRequest();
			if (mTask != null) {
				mTask.cancel(true);
			}
			mTask = new GetawayManagerServiceTask(FragmentAlertsList.this);

			mSearchAlertRequestTO.setAlertId(String.valueOf(id));
			mSearchAlertRequestTO.setCallbackId(CallbackId.ALERT_SEARCH);
			// Taken from isFromNotification here, before the search reply in onRequestComplete
			// resets that flag.
			mSearchAlertRequestTO.setIsFromNotification(isFromNotification);

			((GetawayManagerServiceTask) mTask).execute(mSearchAlertRequestTO);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected List<Integer> doInBackground(RentalAlert... params) {

			// The details are fetched by a direct service call on the background thread rather
			// than through mTask.
			AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
			alertIdRequest.setAlertId(String.valueOf(params[0].getId()));
			alertIdRequest.setCallbackId(CallbackId.ALERT_ID);
			AlertDetailResponseTO details = service.getAlertById(alertIdRequest);
			alertDetailResponseTOGetaway =details;
			
			List<Integer> list = details.getUnitSizes();

			// The earliest check-in date serves as both the first search date and the lower bound;
			// the latest check-in date is the upper bound.
			searchDate = details.getEarliestCheckInDate();
			hasMinSearchDate = searchDate;
			hasMaxSearchDate = details.getLatestCheckInDate();

			mSearchDatesRequestTO.setFromDate(searchDate);
			mSearchDatesRequestTO.setToDate(hasMaxSearchDate);
			mSearchDatesRequestTO.setUnitSizes(details.getUnitSizes());
			// Resort codes are appended, not replaced, so the request must be fresh; each caller
			// sets a new default before execute.
			mSearchDatesRequestTO.getResortCodes().addAll(details.getResortCodes());
			mSearchDatesRequestTO.setMemberNumber(app.getMembership().getMemberNumber());

			return list;
		}

	}
	
	/**
	 * Collects the current search state into the bundle that starts the getaway search; callers
	 * add their own keys, such as searchResult or side_menu_id, before passing it to goToMenu.
	 */
	public Bundle getToSearchGetawayDatesBundle()
	{
		Bundle b = new Bundle();
		b.putString("purpose", "getaway_search_from_available_alerts");
		b.putSerializable("alertDetailResponseTOGetaway", alertDetailResponseTOGetaway);
		b.putSerializable("SearchDatesRequestTO", mSearchDatesRequestTO);
		b.putSerializable("searchDate", searchDate);
		b.putSerializable("hasMinSearchDate", hasMinSearchDate);
		b.putSerializable("hasMaxSearchDate", hasMaxSearchDate);
		b.putBoolean("isTopTen", isTopTen);
		b.putString("searchType", searchType);
		b.putBoolean("isFavorite", isFavorite);
		b.putString("searchDayNum", searchDayNum);
		b.putBoolean("isFromAlertCreate", true);
		b.putString("alertId", "" + id);
		return b;
	}

	/**
	 * Result dialog for an alert search, shown through this fragment's child manager so that
	 * getParentFragment is the list. A title argument picks the no-result layout; a null title
	 * picks the available layout, which needs response and date set on the fields before it is
	 * shown.
	 */
	public static class AlertsErrorDialogFragment extends DialogFragment {


		private static final String	TITLE	= "title";
		Date date;
		SearchDatesResponseTO response;
		
		/**
		 * Analytics origin passed with the getaway search; switched to notification when the bell
		 * row was tapped.
		 */
		private String originationPoint = "Alerts Manual";
		FragmentAlertsList fragmentAlertsList =null;
		
		public static AlertsErrorDialogFragment newInstance() {
			return new AlertsErrorDialogFragment();
		}


		public AlertsErrorDialogFragment() {

		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The parent is cast to FragmentAlertsList, so the dialog must be shown from that
			// fragment's child fragment manager.
			fragmentAlertsList = (FragmentAlertsList)getParentFragment();
			
		}

		@Override
		public void onDetach() {
			super.onDetach();
			// Clears the bell flag when the dialog goes away, so the next search counts as manual
			// again.
			fragmentAlertsList.isClickedBellItem = false;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// Read when the dialog is built, before onDetach clears the flag.
			if(fragmentAlertsList.isClickedBellItem) {
				originationPoint = "Alerts Notification";
			}
			
			String title = getArguments().getString(TITLE);

			View v = getActivity().getLayoutInflater().inflate(R.layout.alerts_dialog_result, null);

			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.textView2);

			AlertDialog alertDialog;
			if (title != null) {

				tv1.setText(getActivity().getResources().getString(R.string.alert_no_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_description));
				
				// The notification text is shown once; clearing the flag makes later no-result
				// dialogs use the normal description.
				if(fragmentAlertsList.localIsFromNotification) {
					tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_desc_no_longer_avail));
					fragmentAlertsList.localIsFromNotification = false;
				}
				
				// A tapped bell row also gets the no-longer-available text, without clearing
				// anything.
				if(fragmentAlertsList.isClickedBellItem) {
					tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_desc_no_longer_avail));
				}
				

				alertDialog = new AlertDialog.Builder(getActivity())
						.setView(v)
						.setNeutralButton(R.string.alert_no_result_positive, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Only sends the page report; the builder's button closes the
								// dialog by itself.
								OmnitureUtils.sendEveryPageOmnitureInfo(
										fragmentAlertsList.getEvents(), 
										fragmentAlertsList.getEveryPageEVar(), 
										getActivity());
							}
						})
						.setPositiveButton(R.string.alert_no_result_neutral, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Dismissed before navigating; the new search starts with only the
								// menu id and purpose, without this alert's criteria.
								dismiss();

								ActivityMainTablet activity = (ActivityMainTablet) getActivity();
								Bundle dataSearch = new Bundle();
								dataSearch.putInt("side_menu_id", R.id.side_menu_gw);
								dataSearch.putString("purpose", "start_new_getaway_search_from_alerts");
								activity.goToMenu(dataSearch);
							}
						}).create();
				// Button colors are set in onShow because the AlertDialog buttons can be fetched
				// only once the dialog is shown.
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
								getActivity().getResources().getColor(R.color.blue));
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
								getActivity().getResources().getColor(R.color.blue));
					}
				});
			}
			else {

				tv1.setText(getActivity().getResources().getString(R.string.alert_getaway_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_getaway_result_description));

				alertDialog = new AlertDialog.Builder(getActivity())
						.setView(v)
						
						.setNeutralButton(R.string.alert_getaway_available, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismiss();
								ActivityMainTablet activity = (ActivityMainTablet) getActivity();
								
								// Carries this alert's criteria, the search reply and the first
								// date, formatted by the parent's sf, into the getaway search.
								Bundle dataSearch = fragmentAlertsList.getToSearchGetawayDatesBundle();
								dataSearch.putSerializable("searchResult", response);
								dataSearch.putString("topTenTravelDate", fragmentAlertsList.sf.format(date));
								 
								dataSearch.putString("originationPoint",originationPoint);
								
								
								dataSearch.putInt("side_menu_id", R.id.side_menu_gw);
								 
								activity.goToMenu(dataSearch);
							}
						})
						.create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button bt1 = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
						bt1.setTextColor(
								getActivity().getResources().getColor(R.color.blue));
						bt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
					}
				});

			}
			// Touching outside closes the dialog without any button action.
			alertDialog.setCanceledOnTouchOutside(true);

			return alertDialog;
		}
	}

	/** This is dialog shown when alerts is saved */
	public static class AlertsSaveDialogFragment extends DialogFragment {

		/**
		 * The title argument chooses the layout as in AlertsErrorDialogFragment; only the
		 * available branch uses date, alert and response.
		 */
		private static final String	TITLE	= "title";

		private Date	date;
		private Alert alert;
		SearchDatesResponseTO response;

		/**
		 * date and alert are kept in plain fields, not in the arguments, so they must be set
		 * through this method before the dialog is shown.
		 */
		public static AlertsSaveDialogFragment newInstance(Date date, Alert alert) {
			AlertsSaveDialogFragment frag = new AlertsSaveDialogFragment();
			frag.date = date;
			frag.alert = alert;
			return frag;
		}

		@Override
		public void onSaveInstanceState(Bundle arg0) {
			// Only logs the call; the superclass method is not invoked.
			Log.e("errordialog", " -- onSaveInstanceState");
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog alertDialog;
			String title = getArguments().getString(TITLE);

			// Inflate the layout to use as dialog

			View v = getActivity().getLayoutInflater().inflate(R.layout.alerts_dialog_result, null);

			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.textView2);

			if (title != null) {
				tv1.setText(getActivity().getResources().getString(R.string.alert_no_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_description));

				alertDialog = new AlertDialog.Builder(getActivity())
						.setView(v)
						.setNeutralButton(R.string.alert_no_result_positive, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								//do nothing
							}
						})
						.setPositiveButton(R.string.alert_no_result_neutral, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dismiss();

								ActivityMainTablet activity = (ActivityMainTablet) getActivity();
								Bundle dataSearch = new Bundle();
								dataSearch.putInt("side_menu_id", R.id.side_menu_gw);
								dataSearch.putString("purpose", "start_new_getaway_search_from_alerts");
								activity.goToMenu(dataSearch);
							}
						}).create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
								getActivity().getResources().getColor(R.color.blue));
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
								getActivity().getResources().getColor(R.color.blue));
					}
				});
			}
			else {
				tv1.setText(getActivity().getResources().getString(R.string.alert_getaway_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_create_result_description));

				alertDialog = new AlertDialog.Builder(getActivity())
						.setView(v)
						.setNeutralButton(R.string.alert_getaway_available, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismiss();
								
								 
								// The parent is the list fragment because onCreateView shows this
								// dialog through getChildFragmentManager.
								FragmentAlertsList fragmentAlertsList= (FragmentAlertsList)getParentFragment();
								
								// Rebuilds the parent's search state from the saved alert instead
								// of a server lookup, in the same fields that GetUnitSizesAnys
								// fills, so getToSearchGetawayDatesBundle finds a full set.
								fragmentAlertsList.mSearchDatesRequestTO= fragmentAlertsList.app.getDefaultSearchDatesRequest();
								Calendar cal = Calendar.getInstance();
								cal.setTime(date);
								
								// The search starts at the date passed with the save, not at the
								// alert's earliest check-in date, while the static bounds come
								// from the alert.
								fragmentAlertsList.searchDate = cal;
								
								hasMinSearchDate =alert.getEarliestCheckInDate();
								
								hasMaxSearchDate = alert.getLatestCheckInDate();
								fragmentAlertsList.mSearchDatesRequestTO.setFromDate(fragmentAlertsList.searchDate);
								fragmentAlertsList.mSearchDatesRequestTO.setToDate(alert.getLatestCheckInDate());
								
								fragmentAlertsList.mSearchDatesRequestTO.setUnitSizes(alert.getUnitSizes());
								List<String> codesList= alert.getResortCodes();
								// Appended to the resort codes of the fresh default request set
								// just above.
								fragmentAlertsList.mSearchDatesRequestTO.getResortCodes().addAll(codesList);
								
								fragmentAlertsList.mSearchDatesRequestTO.setMemberNumber(fragmentAlertsList.app.getMembership().getMemberNumber());

								// The getaway search reads the alert's criteria from these details.
								fragmentAlertsList.alertDetailResponseTOGetaway = new AlertDetailResponseTO();
								fragmentAlertsList.alertDetailResponseTOGetaway.setResortCodes(codesList);
								fragmentAlertsList.alertDetailResponseTOGetaway.setUnitSizes(alert.getUnitSizes());
								fragmentAlertsList.alertDetailResponseTOGetaway.setEarliestCheckInDate(alert.getEarliestCheckInDate());
								fragmentAlertsList.alertDetailResponseTOGetaway.setLatestCheckInDate(alert.getLatestCheckInDate());
								// The id goes into the bundle as alertId through
								// getToSearchGetawayDatesBundle.
								fragmentAlertsList.id = alert.getId();
								ActivityMainTablet activity = (ActivityMainTablet) fragmentAlertsList.getActivity();
								Bundle dataSearch = fragmentAlertsList.getToSearchGetawayDatesBundle();
								dataSearch.putSerializable("searchResult", response);
								dataSearch.putString("topTenTravelDate", fragmentAlertsList.sf.format(date));
								dataSearch.putInt("side_menu_id", R.id.side_menu_gw);
								activity.goToMenu(dataSearch);
								

							}
						})
						.create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						Button bt1 = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
						bt1.setTextColor(
								getActivity().getResources().getColor(R.color.blue));
						bt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
					}
				});

			}

			return alertDialog;
		}
	}
	
	/**
	 * Row position set by the delete button and read when the ALERT_DELETE_ID reply arrives; a
	 * second delete before that reply overwrites it.
	 */
	private int deleteAlertPosition;
	public void setDeletePosition(int rentalAlert) {
		deleteAlertPosition = rentalAlert;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_info:
				
				// With no alerts the list's empty view already shows the instructions, so the info
				// icon leaves them alone; otherwise it toggles them.
				if(alerts == null || alerts.size()==0){
					return;
				}
				
				layoutInfo.setVisibility(layoutInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn_destination_next:
			case R.id.iv_add:
				Bundle bundle = new Bundle();
				((FragmentParentAlert)getParentFragment()).onAlertCreate(bundle);
				break;
			case R.id.iv_edit:
				if(isInEditMode()){
					setEditMode(false);
				}else{
					setEditMode(true);
				}
				
				break;
			default:
				break;
		}

	}

	/**
	 * The label is the only stored edit state; the adapter is told as well so the rows switch
	 * layouts.
	 */
	private void setEditMode(boolean isEditMode){
		
		if(isEditMode){
			// goto edit mode
			tvEdit.setText("Done");
		}else{
			// goto normal mode
			tvEdit.setText("Edit");
		}
		
		if(mAdapter != null) {
			mAdapter.modeSwitch(isEditMode);
		}
	}
	
	/**
	 * Leaves edit mode and returns true if it was on; returns false when already in normal mode.
	 */
	public boolean cancelEditMode(){
		
		if(isInEditMode()){
			setEditMode(false);
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			showProgressWithoutDismission("");
		}
	}
	
	
	/**
	 * Rows of the alert list in two layouts: normal mode (isShowMode false) shows the bell and
	 * search icons, and edit mode shows the detail arrow and the delete toggle. The enabled state
	 * of each position is kept in enabledItems so the list skips taps on inactive alerts.
	 */
	public class AlertAdapter extends BaseAdapter {

		private boolean isShowMode = false;
		/**
		 * The owning fragment, used for resources and for setDeletePosition.
		 */
		private FragmentAlertsList ctx;
		private List<RentalAlert> alerts;
		private LayoutInflater mInflater;
		/**
		 * Maps positions to whether the row can be tapped.
		 */
		private SparseBooleanArray enabledItems = new SparseBooleanArray();
		
		public AlertAdapter(FragmentAlertsList context,
				List<RentalAlert> alerts) {
			super();
			this.alerts = alerts;
			mInflater = LayoutInflater.from(getActivity());
			ctx = context;
		}

		@Override
		public int getCount() {
			return alerts.size();
		}

		@Override
		public Object getItem(int position) {
			return alerts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Removes the alert from the adapter's list and redraws the rows.
		 */
		public void updateUI(RentalAlert object) {
			alerts.remove(object);
			notifyDataSetChanged();
		}

		public void modeSwitch(boolean isInEditMode) {
			isShowMode = isInEditMode;
			
			notifyDataSetChanged();
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			// The default of true covers positions that getView has not bound yet.
			return enabledItems.get(position, true);
		}
	
		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a new view gets a ViewHolder in its tag and a reused view keeps
			// its own, so every visible state below must be set on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.alerts_list_item, null);

				holder = new ViewHolder();
				holder.alertName = ((TextView) convertView.findViewById(R.id.alert_name));
				holder.dateRange = ((TextView) convertView.findViewById(R.id.alert_date));
				holder.notificationIco = ((ImageView) convertView.findViewById(R.id.alert_bell));
				holder.searchIco = ((ImageView) convertView.findViewById(R.id.iv_alert_search));
				holder.searchIcoGray = ((ImageView) convertView.findViewById(R.id.alert_search_gray));
				holder.arrow = ((ImageView) convertView.findViewById(R.id.alert_detail));
				holder.collapseIco = ((ImageView) convertView.findViewById(R.id.alert_del));
				holder.arrow_dele = ((TextView) convertView.findViewById(R.id.alert_detail_dele));
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			final RentalAlert rentalAlert = alerts.get(position);
			holder.alertName.setText(rentalAlert.getName());
			// Shows the check-in window as two dates from app.getDisplayDateMMDDYYYY joined by "
			// to ".
			holder.dateRange.setText(app.getDisplayDateMMDDYYYY(rentalAlert.getEarliestCheckInDate()) + " to "	 + app.getDisplayDateMMDDYYYY(rentalAlert.getLatestCheckInDate()));
			// The delete button is hidden on every bind, so a recycled row never comes up with it
			// open.
			holder.arrow_dele.setVisibility(View.GONE);

			// reset state left over from a recycled view or a shifted position
			convertView.setEnabled(true);
			// Every row starts enabled; only the inactive branches below turn it off again.
			enabledItems.put(position, true);

			if (!isShowMode) {
				// Status is compared with the exact text "ACTIVE"; any other value counts as
				// inactive.
				if(rentalAlert.getStatus().equals("ACTIVE")){
					// active
					holder.alertName.setTextColor(getResources().getColor(R.color.black_color));
					holder.dateRange.setTextColor(getResources().getColor(R.color.black_color));

					// The bell shows while the preferences still mark this alert as notified;
					// tapping the row removes the mark.
					if (PreferenceManagerUtils.isNotifiedAlert(_prefs, "" + rentalAlert.getId())) {
						holder.notificationIco.setVisibility(View.VISIBLE);
					}
					else {
						holder.notificationIco.setVisibility(View.GONE);
					}
					holder.searchIco.setVisibility(View.VISIBLE);
					holder.searchIcoGray.setVisibility(View.GONE);
					
				}else{
					// inactive
					holder.alertName.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
					holder.dateRange.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
					
					holder.notificationIco.setVisibility(View.GONE);
					holder.searchIco.setVisibility(View.GONE);
					holder.searchIcoGray.setVisibility(View.VISIBLE);
					
					holder.alertName.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
					holder.dateRange.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
					// Disabled so that neither the view nor the list's item click reacts to an
					// inactive alert.
					convertView.setEnabled(false);
					enabledItems.put(position, false);
					
				}
				holder.arrow.setVisibility(View.GONE);
				holder.collapseIco.setVisibility(View.GONE);
			}
			else {
				holder.notificationIco.setVisibility(View.GONE);
				holder.searchIco.setVisibility(View.GONE);
				holder.searchIcoGray.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.VISIBLE);
				holder.collapseIco.setVisibility(View.VISIBLE);
				// The icon is reset to its closed image because a recycled row may still show the
				// rotated one.
				holder.collapseIco.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_collapse_alerts));
				holder.collapseIco.setOnClickListener(new View.OnClickListener() {
					// A new listener is made on each bind, so the toggle starts closed every time
					// the row is redrawn, matching arrow_dele being hidden above.
					boolean tag = false;
					
					@Override
					public void onClick(View view) {
						// The arrow and delete button are found through the icon's parent, so they
						// must be its siblings in alerts_list_item.
						LinearLayout v = (LinearLayout) view.getParent();
						ImageView arrow = (ImageView) v.findViewById(R.id.alert_detail);
						TextView arrow_dele = (TextView) v.findViewById(R.id.alert_detail_dele);
					
						if(!tag){
							tag =true;
							
							view.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_collapse_rotation_alerts));
							arrow.setVisibility(View.GONE);
							arrow_dele.setVisibility(View.VISIBLE);
							//out to in
							arrow_dele.startAnimation(animation_right);
						}
						else{
							tag =false;
							
							view.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_collapse_alerts));
							
							arrow.setVisibility(View.VISIBLE);
							arrow_dele.setVisibility(View.GONE);
							//in to out
							arrow.startAnimation(animation_left);
						}
					}
				});
			
				holder.arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the alert's details through the ALERT_ID reply, the same as an
						// item tap in edit mode.
						if(mTask != null) {
							mTask.cancel(true);
						}
						
						mTask = new GetawayManagerServiceTask(FragmentAlertsList.this);

						AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
						alertIdRequest.setCallbackId(CallbackId.ALERT_ID);
						alertIdRequest.setAlertId(String.valueOf(rentalAlert.getId()));
						
						((GetawayManagerServiceTask) mTask).execute(alertIdRequest);
						
					}
				});

				// Colors are reset first because a recycled view may still carry the grey of an
				// inactive alert.
				holder.alertName.setTextColor(getResources().getColor(R.color.black_color));
				holder.dateRange.setTextColor(getResources().getColor(R.color.black_color));
				
				if(!rentalAlert.getStatus().equals("ACTIVE")){
					// disable inactive
					
					holder.alertName.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
					holder.dateRange.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
					// Inactive alerts are disabled in edit mode too, although their arrow and
					// delete button still have listeners.
					convertView.setEnabled(false);
					enabledItems.put(position, false);
				}
				
				holder.arrow_dele.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// position is the value captured at bind time; the delete reply looks the
						// row up by it.
						ctx.setDeletePosition(position);
						
						if(mTask != null) {
							mTask.cancel(true);
						}
						
						mTask = new GetawayManagerServiceTask(FragmentAlertsList.this);

						AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
						alertIdRequest.setCallbackId(CallbackId.ALERT_DELETE_ID);
						alertIdRequest.setAlertId(String.valueOf(rentalAlert.getId()));
						
						((GetawayManagerServiceTask) mTask).execute(alertIdRequest);
						
					}
				});
				
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag so getView does not search for them on each
	 * bind.
	 */
	static class ViewHolder {

		TextView	alertName;
		TextView	dateRange;
		ImageView	notificationIco;
		ImageView searchIcoGray;
		ImageView	searchIco;

		ImageView	arrow;
		
		ImageView	collapseIco;
		// delete button
		TextView	arrow_dele;
		
	}

}
