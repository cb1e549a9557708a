/*
 * Lists the member's getaway alerts and starts the requests behind each one: loading the list,
 * opening an alert for editing, deleting it, and searching it for open dates. Each request is
 * built from a default request object, tagged with a CallbackId and run on the shared mTask;
 * onRequestComplete then branches on that id. Tapping an alert in normal mode first runs
 * GetUnitSizesAsyncTask, which fetches the alert's details into mSearchDatesRequestTO, and then
 * the alert search. The search result opens one of two dialog fragments, or goes straight to the
 * dates screen when the alert came from a notification. Whether the list is in edit mode is read
 * from the title bar's action text, and the adapter rebinds its rows to match.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.Alert;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.AlertIdRequestTO;
import com.valvira.integration.rest.dto.alert.DeleteAlertResponseTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.ErrorDialogFragmentWithTitle;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.PreferenceManagerUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.ActivityGetawayDates;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.view.CustomToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityAlertsList extends GetawayBaseActivity {
	/**
	 * One year in milliseconds: 3600 * 1000 * 24 * 365 = 31,536,000,000. The L suffix keeps the
	 * product in long arithmetic, since the value is far above the int maximum of about 2.1
	 * billion.
	 */
	private static final long oneYear = 3600L * 1000 * 24 * 365;
	/**
	 * Because it is static, now is taken once when the class loads. minSearchDate and
	 * maxSearchDate are set again from the current time in each onCreate.
	 */
	private static final long now = Calendar.getInstance().getTimeInMillis();
	/**
	 * These bounds, and the two Calendars below, are static, so every instance of this screen and
	 * both dialog fragments share them; getToSearchGetawayDatesIntent and the save dialog pass
	 * them on to ActivityGetawayDates.
	 */
	private static long minSearchDate = now;
	private static long maxSearchDate = now + oneYear;
	/**
	 * Filled by GetUnitSizesAsyncTask from the alert's earliest and latest check-in dates, or by
	 * the save dialog from the saved alert; stay null until one of those has run.
	 */
	private static Calendar hasMinSearchDate = null;
	private static Calendar hasMaxSearchDate = null;
	
	/**
	 * The same list object is handed to AlertAdapter, so removing a row through the adapter also
	 * shrinks this list, and checkAlertsSize then sees the new count.
	 */
	private List<RentalAlert> alerts;
	private ListView listView;
	private AlertAdapter mAdapter;
	/**
	 * Request code for both ways into ActivityAlertsEdit; onActivityResult only reacts to this
	 * code.
	 */
	private final int REQEUST_EDIT = 201;
	/**
	 * Id of the alert most recently tapped or opened from a notification;
	 * GetUnitSizesAsyncTask.onPostExecute and the dialog intents read it after the background
	 * step.
	 */
	private Long id;
	private SearchDatesRequestTO mSearchDatesRequestTO;
	private SearchGetawayByAlertRequestTO mSearchAlertRequestTO;
	private Calendar searchDate;
	/**
	 * Row index saved when a delete is tapped, used when the ALERT_DELETE_ID response arrives to
	 * pick the row to remove.
	 */
	private int deleteAlertPosition;
	private boolean isTopTen = false;
	private boolean isFavorite = false;
	/**
	 * This class never reassigns searchType, so the resort-code block in
	 * noMatchFoundOmnitureReport runs on every report.
	 */
	private String searchType = "ResortSearch";
	private String searchDayNum = "90";

	/**
	 * isFromNotification marks the search in progress as started from a notification: it chooses
	 * direct navigation over the dialog and is cleared after each alert search.
	 * localIsFromNotification is a one-shot copy the no-result dialog reads and clears.
	 * isClickedBellItem records that the tapped row still showed its bell icon.
	 */
	private boolean isFromNotification = false;
	private boolean localIsFromNotification = false;
	private boolean isClickedBellItem = false;
	
	private TextView tvAlertAction;
	
	private ScrollView view_notify;
	
	/**
	 * True until the first onResume, which then skips the reload check so that onCreate's own
	 * loading is not repeated.
	 */
	private boolean isFirstShow = true;
	/**
	 * Chooses what to load from the extras. If an alert list is passed in, it is shown at once,
	 * and an "alert" bundle carrying an alert_id starts a search for that alert as if it came from
	 * a notification. A saved alert shows the save dialog, and the
	 * "create_alert_for_getaway_search" purpose forwards to the edit screen. With no extras at
	 * all, the list is requested from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the shared static window to now through one year from now on each creation,
		// replacing the class-load values.
		minSearchDate = Calendar.getInstance().getTimeInMillis();
		maxSearchDate = minSearchDate + oneYear;
		setContentView(R.layout.activity_alerts_list);
		setTitleBar(null, R.drawable.ic_title_prev, ALERT_LIST_TITLE, R.string.alert_edit, 0);
		Bundle bundle = getExtras();
		tvAlertAction = (TextView) findViewById(R.id.tv_next);
		listView = (ListView) findViewById(R.id.alert_list);
		view_notify = (ScrollView) findViewById(R.id.view_notify);
		// The tutorial scroll view doubles as the list's empty view, so it shows by itself
		// whenever the adapter has no rows.
		listView.setEmptyView(view_notify);
		RentalAlert rentalAlert = null;
		if (bundle != null) {
			// alertsList is the serializable List passed by the screen that started this one; when
			// present, no list request is made here.
			alerts = (List<RentalAlert>) bundle.getSerializable("alertsList");
			if ( alerts != null ) {
				mAdapter = new AlertAdapter(this, alerts);
				listView.setAdapter(mAdapter);
				bundle = getIntent().getBundleExtra("alert");
				if (bundle != null) {
					String alert_id = bundle.getString("alert_id");
					mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
					for (RentalAlert ra : alerts) {
						// Matches by comparing the alert's id as text with the alert_id string;
						// the first match wins, and if none matches nothing is searched.
						if (ra.getId().toString().equals(alert_id)) {
							rentalAlert = ra;
							break;
						}
					}
					if (rentalAlert != null) {
						id = rentalAlert.getId();
						// Both notification flags are set here; localIsFromNotification keeps its
						// value after isFromNotification is cleared by the search response.
						isFromNotification = true;
						localIsFromNotification = isFromNotification;
						// GetUnitSizesAsyncTask writes into mSearchDatesRequestTO, so that request
						// must be set first, as it is just above.
						mTask = new GetUnitSizesAsyncTask();
						((GetUnitSizesAsyncTask) mTask).execute(rentalAlert);
						// Clears the stored notified flag for this alert id, so its bell no longer
						// shows when rows are bound.
						PreferenceManagerUtils.removeNotifiedAlert(_prefs, "" + id);
					}
				}
			} else if (getExtras().getSerializable("savedAlert") != null) {
				showSavedAlert();
			} else if (TextUtils.equals(getIntent().getStringExtra("purpose"), "create_alert_for_getaway_search")) {
				// The Handler is created on the main thread, so the message is handled there 200
				// ms later. The current intent, with all its extras, is reused and only its target
				// class changes.
				new Handler() {
					public void handleMessage(Message msg) {
						Intent intent = getIntent();
						intent.setClass(ActivityAlertsList.this, ActivityAlertsEdit.class);
						startActivityForResult(intent, REQEUST_EDIT);
					}
				}.sendEmptyMessageDelayed(0, 200);
			}
		} else {
			// With no extras, the list comes from the server, and the ALERT_LIST case of
			// onRequestComplete builds the adapter.
			doSearchAlertList();
		}
		
		// Rows bound as inactive report isEnabled false, and ListView does not deliver clicks for
		// disabled items, so only active alerts arrive here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RentalAlert rentalAlert = (RentalAlert) mAdapter.getItem(position);
				// The listener's own id parameter shadows the field, which is why the field is
				// reached through ActivityAlertsList.this.
				ActivityAlertsList.this.id = rentalAlert.getId();
				// Normal mode searches the alert for open dates; edit mode fetches the alert's
				// details, and the ALERT_ID response opens the edit screen.
				if (!isInEditMode()) {
					ViewHolder holder = (ViewHolder) view.getTag();
					// A visible bell means the alert has an unread notification; tapping clears it
					// both on screen and in the stored preferences, and isClickedBellItem later
					// switches the dialog text and the reported origin to notification.
					if (holder != null && holder.notificationIco.getVisibility() == View.VISIBLE) {
						holder.notificationIco.setVisibility(View.INVISIBLE);
						PreferenceManagerUtils.removeNotifiedAlert(_prefs, "" + String.valueOf(ActivityAlertsList.this.id));
						ActivityAlertsList.this.isClickedBellItem = true;
					} else {
						ActivityAlertsList.this.isClickedBellItem = false;
					}
					
					mSearchDatesRequestTO = app.getDefaultSearchDatesRequest();
					mTask = new GetUnitSizesAsyncTask();
					((GetUnitSizesAsyncTask) mTask).execute(rentalAlert);
				} else {
					// Cancels any running request first so that only one response path is live on
					// mTask.
					if (mTask != null)
						mTask.cancel(true);
					mTask = new GetawayManagerServiceTask(ActivityAlertsList.this);
					AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
					alertIdRequest.setCallbackId(CallbackId.ALERT_ID);
					alertIdRequest.setAlertId(String.valueOf(rentalAlert.getId()));
					((GetawayManagerServiceTask) mTask).execute(alertIdRequest);
				}
			}
		});
		// Loaded once here and shared by every row's collapse toggle.
		animation_left = AnimationUtils.loadAnimation(this, R.anim.alerts_translate_left);
		animation_right = AnimationUtils.loadAnimation(this, R.anim.alerts_translate_right);
	}
	
	/**
	 * ActivityAlertsSave brings back the list below it (CLEAR_TOP|SINGLE_TOP), so a saved alert
	 * can also arrive here instead of in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so getExtras, and with it showSavedAlert and the analytics methods,
		// read the new intent instead of the old one.
		setIntent(intent);
		if (intent.getSerializableExtra("savedAlert") != null) {
			showSavedAlert();
		}
	}

	/**
	 * Reloads the list, then, if a "response" extra is present, shows the non-cancelable save
	 * dialog built from the saved alert, the response and the date extras. The null title selects
	 * the dialog's results-available layout.
	 */
	private void showSavedAlert() {
		doSearchAlertList();
		if (getExtras().getSerializable("response") != null) {
			Alert savedAlert = (Alert) getExtras().getSerializable("savedAlert");
			AbstractResponseTO response = (AbstractResponseTO) getExtras().getSerializable("response");
			Date date = (Date) getExtras().getSerializable("date");
			AlertsSaveDialogFragment frag = AlertsSaveDialogFragment.newInstance(this, response, date, savedAlert);
			Bundle args = new Bundle();
			args.putString("title", null);
			frag.setArguments(args);
			frag.setCancelable(Boolean.FALSE);
			frag.show(getSupportFragmentManager(), "alerts");
		}
	}

	/**
	 * load ALL_RESORTS data
	 */
	private void loadResorts() {

		// A cached row of TableAllResorts is read; a null result means nothing has been stored
		// yet.
		TableAllResorts t = new Select().from(TableAllResorts.class).executeSingle();
		long updateTime = _prefs.getLong("updateTime", 0);
		// If a task is already running, only the progress indicator is shown and no new request
		// starts.
		if (mTask != null && mTask.isRunning()) {
			showProgress();
			log("show progress directly");
		} else if (t == null || System.currentTimeMillis() >= 24 * 3600 * 1000 + updateTime) {
			mTask = new GetawayManagerServiceTask(this);
			GetAllResortsResquestTO request = app.getDefaultGetAllResortsResquest();
			request.setCallbackId(CallbackId.ALL_RESORTS_CACHE);
			((GetawayManagerServiceTask) mTask).execute(request);
		}
	}
	
	/**
	 * The resort cache check runs on every resume. From the second resume on, the notification
	 * flag is cleared, and the list is reloaded only if the "new_alert_may_be_saved" preference is
	 * true; the ALERT_LIST response removes that key again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadResorts();
		if (!isFirstShow) {
			isFromNotification = false;
			boolean bNewAlertsMayBeSaved = _prefs.getBoolean("new_alert_may_be_saved", false);
			if (bNewAlertsMayBeSaved) {
				doSearchAlertList();
			}
		}
		isFirstShow = false;
		// Runs after any reload is started, so it reflects the current list until the response
		// rebuilds it.
		checkAlertsSize();
	}
	
	/**
	 * Extras of the current intent, which may be null; callers check for null where it matters.
	 */
	private Bundle getExtras() {
		return getIntent().getExtras();
	}
	/**
	 * Page events for analytics. The result is null when the screen came from a notification or a
	 * saved alert is present. An updated alert adds event33 and a pending membership switch adds
	 * event2, both in front of event20; every other case is plain event20.
	 */
	@Override
	protected String getEvents() {
		if (!isFromNotification) {
			if (getExtras() ==  null) {
				return "event20";
			} else {
				Alert savedAlert = (Alert) getExtras().getSerializable("savedAlert");
				if (savedAlert == null) {
					Alert updatedAlert = (Alert) getExtras().getSerializable("updatedAlert");
					if (updatedAlert != null ) {
						return "event33,event20";
					} else if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
						return "event2,event20";
					} else {
						return "event20";
					}
				}
			}
		}
		return null;
	}
	/**
	 * Page variables for analytics. A pending membership switch supplies the starting map and the
	 * flag is cleared here; the clearing happens before the saved-alert check, so a saved-alert
	 * visit also uses up the flag. eVar44 tells the edit-list view from the home view. A
	 * notification or saved-alert visit returns null, and an updated alert adds eVar33 and eVar34
	 * from the extras.
	 */
	@Override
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
		mValue.put("eVar41", "Alerts");
		
		if(getExtras() != null && getExtras().getSerializable("updatedAlert") != null)
			mValue.put("eVar44", "Alert Edit List");
		else 
			mValue.put("eVar44", "Alerts Home");
		if (savedAlert != null) {
			return null;
		} else {
			Alert updatedAlert = null;
			if (getExtras() != null) {
				updatedAlert = (Alert) getExtras().getSerializable("updatedAlert");
			}
			if (updatedAlert != null) {
				mValue.put("eVar34", (String)getExtras().getSerializable("evar34"));
				mValue.put("eVar33", (String)getExtras().getSerializable("evar33"));
				return mValue;
			}
			return mValue;
		}
		
		
	}
	/**
	 * Cancels any running task and requests the member's alerts; the result replaces the adapter
	 * in the ALERT_LIST case.
	 */
	public void doSearchAlertList() {
		if (mTask != null)
			mTask.cancel(true);
		mTask = new GetawayManagerServiceTask(this);
		ListAlertsRequestTO dealsRequest = app.getDefaultListAlertsRequest();
		dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
		((GetawayManagerServiceTask) mTask).execute(dealsRequest);
	}

	/**
	 * The Edit/Done action is shown only for a non-empty list. If the screen is still in edit
	 * mode, a simulated tap on the action runs its click handling, which through the tv_next case
	 * of onClick switches back to Edit and rebinds rows.
	 */
	private void checkAlertsSize() {
		if ( alerts != null && alerts.size()  > 0 ) {
			tvAlertAction.setVisibility(View.VISIBLE);
			if ( isInEditMode() ) {
				tvAlertAction.performClick();
			} 
		} else {
            tvAlertAction.setVisibility(View.INVISIBLE);
        }
	}
	/**
	 * Handles a response only when the superclass accepts it, dispatching on the callback id that
	 * was set on the request.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (super.onRequestComplete(response)) {
			switch (response.getCallbackId()) {
			case ALERT_LIST:
				// The new list is sorted by SortUtils.sortAlert before it is bound; the adapter is
				// rebuilt on the new list object instead of being updated.
				alerts = ((ListAlertsResponseTO) response).getAlerts();
				SortUtils.sortAlert(alerts);
				_prefs.edit().remove("new_alert_may_be_saved").commit();
				mAdapter = new AlertAdapter(this, this.alerts);
				listView.setAdapter(mAdapter);
				checkAlertsSize();
				break;
			// Details fetched for an alert in edit mode; the edit screen returns through
			// onActivityResult.
			case ALERT_ID:
				AlertDetailResponseTO alertDetailResponse = (AlertDetailResponseTO) response;
				Intent intent = new Intent(this, ActivityAlertsEdit.class);
				Bundle b = new Bundle();
				b.putSerializable("alertDetailResponse", alertDetailResponse);
				intent.putExtras(b);
				startActivityForResult(intent, REQEUST_EDIT);
				break;
			case ALERT_DELETE_ID:
				DeleteAlertResponseTO deleteAlertResponse = (DeleteAlertResponseTO) response;
				// Only an "OK" result code removes the row. The position saved at tap time is
				// looked up in the current adapter, then the same object is removed, which also
				// shrinks alerts.
				if (deleteAlertResponse != null && deleteAlertResponse.getResult().getCode().equals("OK")) {
					RentalAlert deleteAlert = (RentalAlert) mAdapter.getItem(deleteAlertPosition);
					mAdapter.updateUI(deleteAlert);
					CustomToast.show(this, "Success!", Toast.LENGTH_LONG);
					checkAlertsSize();
				}
				break;
			// The first returned check-in date becomes searchDate. For a notification the dialog
			// fragment is created only to build its intent and is never shown; otherwise it is
			// shown and an availability page is reported. An empty list reports no match and shows
			// the no-result dialog; the title value is only tested against null.
			case ALERT_SEARCH:
				AlertSearchCriteriaSaver.release();
				SearchDatesResponseTO searchGetawayByAlertResponse = (SearchDatesResponseTO) response;
				List<Calendar> list = searchGetawayByAlertResponse.getCheckInDates();
                if(list.size()>0){
                	Date date = list.get(0).getTime();
                	Calendar cal = Calendar.getInstance();
            		cal.setTime(date);
            		searchDate = cal;
            		AlertsErrorDialogFragment frag = AlertsErrorDialogFragment.newInstance(this);
    				frag.response = (SearchDatesResponseTO) response;
    				frag.date = date;
    				Bundle args = new Bundle();
    				args.putString("title", null);
    				frag.setArguments(args);
                	if(isFromNotification) {
                		startActivity(frag.getToSearchGetawayDatesIntent());
                	} else {
                		frag.show(getSupportFragmentManager(), "alerts");
                		Map<String, String> mValue = new HashMap<String, String>();
                		mValue.put("eVar41", "Alerts");
                		mValue.put("eVar44", "Alert Inventory Available");

                		OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, this);
                	}
                } else {
                	noMatchFoundOmnitureReport();

					AlertsErrorDialogFragment frag = AlertsErrorDialogFragment.newInstance(this);
	                Bundle args = new Bundle();
	                args.putString("title", "alert_no_result");
	                frag.setArguments(args);
	                frag.show(getSupportFragmentManager(), "alerts");
                }
				// Cleared after each alert search, so a later manual tap is not treated as a
				// notification.
				isFromNotification = false;
				break;
			}

		}
		
				
		return super.onRequestComplete(response);
	}

	/**
	 * Reports a no-match search. It reads mSearchDatesRequestTO and searchDate, both filled by
	 * GetUnitSizesAsyncTask before the search. eVar61 is "Alerts Notification" for a notification
	 * or a bell tap and "Alerts Manual" otherwise, and a pending membership switch adds event2
	 * with its variables and clears the flag.
	 */
	private void noMatchFoundOmnitureReport() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar44", "No Match Found from Alert");
		mValue.put("eVar17", searchType);
		if("ResortSearch".equals(searchType)) {
			SearchDatesRequestTO searchDatesRequestTO = mSearchDatesRequestTO;
			List<String> resortCodes = searchDatesRequestTO.getResortCodes();
			// Builds the products value from the resort codes. For codes A and B, ";" becomes
			// ";,;A", then ";,;A,;B", and removing the first ";," leaves ";A,;B". With no codes
			// the value stays ";".
			String produts = ";";
			for(String code : resortCodes) {
				produts += "," + ";" + code;
			}
			produts = produts.replaceFirst(";,", "");
			mValue.put("products", produts);
			mValue.put("eVar68", resortCodes.size() + "");
			mValue.put("eVar18", "N/A");
			
		}
		// Formatted with sf2 as yyyy-MM-dd. On this path searchDate still holds the alert's
		// earliest check-in date set by the background task.
		mValue.put("eVar19", sf2.format(searchDate.getTime()));
		mValue.put("eVar23", "No availability for Alert Window");
		mValue.put("eVar24", mSearchDatesRequestTO.calcSearchWindow());
		
		int uSize = mSearchDatesRequestTO.getUnitSizes().size();
		
		String eVar57 = getEVar57(uSize);
		mValue.put("eVar57", eVar57);
		mValue.put("eVar58", "NA");
		
		String eVar61 = "Alerts Manual";
		if(isFromNotification || isClickedBellItem) {
			eVar61 = "Alerts Notification";
		}
		
		mValue.put("eVar61", eVar61);
		
		
		
		String events = "event20,event1";
		
		if (IS_MEMBERSHIP_SWITHED_OMNITURE) {
			events = "event20,event1,event2";
			mValue.putAll(getOmnitureEvent2EVars());
			IS_MEMBERSHIP_SWITHED_OMNITURE = false;
		} 
		
		OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, this);
	}
	/**
	 * "Yes" when fewer than five unit sizes were chosen: 3 gives "Yes", 5 or more gives "No".
	 */
	private String getEVar57(int uSize) {
		String eVar57 = "No";
		if(uSize < 5) {
			eVar57 = "Yes";
		} else {
			eVar57 = "No";
		}
		return eVar57;
	}
	/**
	 * Called by a row's delete button just before the delete request, so the response can find the
	 * row.
	 */
	public void setDeletePosition(int rentalAlert) {
		this.deleteAlertPosition = rentalAlert;
	}
	
	
	/**
	 * Binds alerts to rows in one of two layouts, chosen per bind by the activity's edit mode;
	 * modeSwitch forces a rebind after the mode changes.
	 */
	public class AlertAdapter extends BaseAdapter {
		private List<RentalAlert> alerts;
		private LayoutInflater mInflater;
		/**
		 * Holds false only for positions bound as inactive; a missing key means enabled.
		 */
		private SparseBooleanArray enabledItems = new SparseBooleanArray();
		private ActivityAlertsList ctx;
		
		public AlertAdapter(ActivityAlertsList _ctx, List<RentalAlert> _alerts) {
			alerts = _alerts;
			mInflater = LayoutInflater.from(_ctx);
			ctx = _ctx;
		}

		public int getCount() {
			return alerts.size();
		}

		public Object getItem(int position) {
			return alerts.get(position);
		}

		/**
		 * Uses the position as the id, so ids shift when a row is removed.
		 */
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Removes by object equality, then redraws.
		 */
		public void updateUI(RentalAlert object) {
			alerts.remove(object);
			notifyDataSetChanged();
		}
		
		/**
		 * Points back at the activity's current list and redraws, so every visible row is bound
		 * again in the current mode.
		 */
		public void modeSwitch() {
			alerts = ActivityAlertsList.this.alerts;
			notifyDataSetChanged();
		}
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			// Positions default to enabled. A position is disabled while it is bound as an
			// inactive alert; each bind clears it first.
			return enabledItems.get(position, true);
		}

		/**
		 * Inflates a row and its ViewHolder only when no recycled view is offered. Each bind first
		 * resets enabled state and the delete text, because a recycled view may carry the previous
		 * row's state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.alerts_list_item, null);
				holder = new ViewHolder();
				holder.alertName = (TextView) convertView.findViewById(R.id.alert_name);
				holder.dateRange = (TextView) convertView.findViewById(R.id.alert_date);
				holder.notificationIco = (ImageView) convertView.findViewById(R.id.alert_bell);
				holder.searchIco = (ImageView) convertView.findViewById(R.id.iv_alert_search);
				holder.searchIcoGray = (ImageView) convertView.findViewById(R.id.alert_search_gray);
				holder.arrow = (ImageView) convertView.findViewById(R.id.alert_detail);
				holder.collapseIco = (ImageView) convertView.findViewById(R.id.alert_del);
				holder.arrow_dele = (TextView) convertView.findViewById(R.id.alert_detail_dele);
				convertView.setBackgroundColor(getResources().getColor(R.color.background_white));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				final RentalAlert rentalAlert = alerts.get(position);
				convertView.setEnabled(true);
				enabledItems.delete(position);
				holder.alertName.setText(rentalAlert.getName());
				holder.dateRange.setText(app.getDisplayDateMMDDYYYY(rentalAlert.getEarliestCheckInDate()) + " to "
						+ app.getDisplayDateMMDDYYYY(rentalAlert.getLatestCheckInDate()));
				holder.arrow_dele.setVisibility(View.GONE);
				// Normal mode: active alerts show black text, the search icon and a bell if
				// notified, while inactive alerts are greyed and disabled.
				if (!ctx.isInEditMode()) {
					if (rentalAlert.getStatus().equals("ACTIVE")) {
						holder.alertName.setTextColor(getResources().getColor(R.color.black_color));
						holder.dateRange.setTextColor(getResources().getColor(R.color.black_color));
						
						if (PreferenceManagerUtils.isNotifiedAlert(_prefs, "" + rentalAlert.getId())) {
							holder.notificationIco.setVisibility(View.VISIBLE);
						} else {
							holder.notificationIco.setVisibility(View.GONE);
						}
						holder.searchIco.setVisibility(View.VISIBLE);
						holder.searchIcoGray.setVisibility(View.GONE);
					} else {
						holder.alertName.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
						holder.dateRange.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
						holder.notificationIco.setVisibility(View.GONE);
						holder.searchIco.setVisibility(View.GONE);
						holder.searchIcoGray.setVisibility(View.VISIBLE);
						// Both the row view and enabledItems are marked, so isEnabled and the
						// ListView agree that the item is disabled.
						convertView.setEnabled(false);
						enabledItems.put(position, false);
					}
					holder.arrow.setVisibility(View.GONE);
					holder.collapseIco.setVisibility(View.GONE);
				} else {
					// Edit mode: all rows show the detail arrow and the collapse icon, and get
					// fresh click listeners bound to this position's alert.
					holder.notificationIco.setVisibility(View.GONE);
					holder.searchIco.setVisibility(View.GONE);
					holder.searchIcoGray.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.collapseIco.setVisibility(View.VISIBLE);

					holder.collapseIco.setBackgroundDrawable(ctx.getResources().getDrawable(
							R.drawable.icon_collapse_alerts));
					// Each bind creates a new listener whose tag starts false, matching the reset
					// state: arrow visible and delete text gone. A tap swaps to the delete text
					// with the right animation, and a second tap swaps back with the left one.
					holder.collapseIco.setOnClickListener(new View.OnClickListener() {

						private boolean tag = false;

						@Override
						public void onClick(View view) {
							LinearLayout v = (LinearLayout) view.getParent();
							ImageView arrow = (ImageView) v.findViewById(R.id.alert_detail);
							TextView arrow_dele = (TextView) v.findViewById(R.id.alert_detail_dele);
							if (tag == false) {
								tag = true;
								view.setBackgroundDrawable(ctx.getResources().getDrawable(
										R.drawable.icon_collapse_rotation_alerts));
								arrow.setVisibility(View.GONE);
								arrow_dele.setVisibility(View.VISIBLE);
								arrow_dele.startAnimation(animation_right);
							} else {
								tag = false;
								view.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_collapse_alerts));
								arrow.setVisibility(View.VISIBLE);
								arrow_dele.setVisibility(View.GONE);
								arrow.startAnimation(animation_left);
							}
						}
					});
					// Fetches this alert's details; the ALERT_ID response opens the edit screen.
					holder.arrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mTask != null)
								mTask.cancel(true);
							mTask = new GetawayManagerServiceTask(ActivityAlertsList.this);
							AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
							alertIdRequest.setCallbackId(CallbackId.ALERT_ID);
							alertIdRequest.setAlertId(String.valueOf(rentalAlert.getId()));
							((GetawayManagerServiceTask) mTask).execute(alertIdRequest);
						}
					});
					// 判断grey出现
					holder.alertName.setTextColor(getResources().getColor(R.color.black_color));
					holder.dateRange.setTextColor(getResources().getColor(R.color.black_color));
					// Inactive alerts stay greyed and disabled in edit mode as well, so tapping
					// the row does not reach the item click listener.
					if (!rentalAlert.getStatus().equals("ACTIVE")) {
						holder.alertName.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
						holder.dateRange.setTextColor(getResources().getColor(R.color.com_alerts_grey_inactive_font));
						convertView.setEnabled(false);
						enabledItems.put(position, false);
					}
					// Stores the position and requests deletion of this alert; the ALERT_DELETE_ID
					// response removes the row.
					holder.arrow_dele.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ctx.setDeletePosition(position);
							if (mTask != null)
								mTask.cancel(true);
							mTask = new GetawayManagerServiceTask(ActivityAlertsList.this);
							AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
							alertIdRequest.setCallbackId(CallbackId.ALERT_DELETE_ID);
							alertIdRequest.setAlertId(String.valueOf(rentalAlert.getId()));
							((GetawayManagerServiceTask) mTask).execute(alertIdRequest);
						}
					});
				}
			}
			return convertView;
		}

	}
	/**
	 * Caches a row's views; stored as the view tag and read back both in getView and in the item
	 * click listener.
	 */
	class ViewHolder {
		TextView alertName;
		TextView dateRange;
		ImageView searchIco;
		ImageView notificationIco;
		ImageView searchIcoGray;
		ImageView arrow;
		ImageView collapseIco;
		TextView arrow_dele;
	}

	/**
	 * Runs between a row tap and the alert search: the background step fetches the alert's details
	 * and copies dates, unit sizes, resort codes and member number into mSearchDatesRequestTO.
	 * onPostExecute then sends the search request, whose response arrives in the ALERT_SEARCH
	 * case.
	 */
	class GetUnitSizesAsyncTask extends BaseTask<RentalAlert, Integer, List<Integer>> {
		
		/**
		 * Builds the search-by-alert request from the id field and the current notification flag,
		 * not from the result list.
		 */
		@Override
		protected void onPostExecute(List<Integer> result) {
			publishProgress(-1); // dismiss progress dialog
			mSearchAlertRequestTO = app.getDefaultSearchGetawayByAlertRequest();
			// next to last search task
			if (mTask != null)
				mTask.cancel(true);
			mTask = new GetawayManagerServiceTask(ActivityAlertsList.this);
			
			mSearchAlertRequestTO.setAlertId(String.valueOf(id));
			mSearchAlertRequestTO.setCallbackId(CallbackId.ALERT_SEARCH);
			mSearchAlertRequestTO.setIsFromNotification(isFromNotification);
			((GetawayManagerServiceTask) mTask).execute(mSearchAlertRequestTO);
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			ActivityAlertsList.this.onProgressUpdate(values[0]);
		}

		@Override
		protected void onCancelled() {
			publishProgress(-1); // dismiss progress dialog
		}

		/**
		 * Calls the alert detail service directly on the worker thread, tagging the request with
		 * ALERT_ID. resortCodes are appended with addAll, which is why callers start from a fresh
		 * default request each time.
		 */
		@Override
		protected List<Integer> doInBackground(RentalAlert... params) {
			publishProgress(1); // show progress dialog
			AlertIdRequestTO alertIdRequest = app.getDefaultAlertIdRequest();
			alertIdRequest.setAlertId(String.valueOf(params[0].getId()));
			alertIdRequest.setCallbackId(CallbackId.ALERT_ID);
			AlertDetailResponseTO details = GetawayManagerServiceTask.GetawayTaskCallback.service
					.getAlertById(alertIdRequest);

			List<Integer> list = details.getUnitSizes();

			// searchDate starts as the earliest check-in date and is replaced by the first
			// available date if the search finds one.
			searchDate = details.getEarliestCheckInDate();
			hasMinSearchDate = searchDate;
			hasMaxSearchDate = details.getLatestCheckInDate();

			mSearchDatesRequestTO.setFromDate(searchDate);
			mSearchDatesRequestTO.setToDate(hasMaxSearchDate);
			mSearchDatesRequestTO.setUnitSizes(details.getUnitSizes());
			mSearchDatesRequestTO.getResortCodes().addAll(details.getResortCodes());
			mSearchDatesRequestTO.setMemberNumber(app.getMembership().getMemberNumber());

			return list;
		}

	}

	/**
	 * Dialog shown after an alert search, in two forms: no result, when a title argument is set,
	 * or results available, when it is null. It also builds the intent for the available-dates
	 * screen.
	 */
	public static class AlertsErrorDialogFragment extends DialogFragment {
		private static final String TITLE = "title";
		/**
		 * Set by newInstance and again in onAttach, so a fragment restored by the system also gets
		 * its activity.
		 */
		ActivityAlertsList ctx;
		Date date;
		SearchDatesResponseTO response;
		/**
		 * Becomes "Alerts Notification" in onCreateDialog when the activity marks a bell tap.
		 */
		private String originationPoint = "Alerts Manual";	

		public static AlertsErrorDialogFragment newInstance(Activity ctx) {
			AlertsErrorDialogFragment fragment = new AlertsErrorDialogFragment();
			
			fragment.ctx = (ActivityAlertsList) ctx;
			return fragment;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			// Logs, and keeps the response and date, and the list's request, search date and alert
			// id, so a recreated dialog and list still have them.
			outState.putSerializable("date", date);
			outState.putSerializable("response", response);
			outState.putSerializable("request", ctx.mSearchDatesRequestTO);
			outState.putSerializable("searchDate", ctx.searchDate);
			outState.putSerializable("id", ctx.id);
			Log.e("errordialog", " -- onSaveInstanceState");
		}

		/**
		 * getActivity is already set after super.onAttach, so the cast refers to the attaching
		 * activity.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			ctx = (ActivityAlertsList) getActivity();
		}
		
		/**
		 * Clears the bell marker when the dialog goes away, so the next manual search is reported
		 * as manual.
		 */
		@Override
		public void onDetach() {
			super.onDetach();
			ctx.isClickedBellItem = false;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// On recreation, restores the fragment's date and response and writes the saved
			// request, search date and alert id back into the activity, whose fields were reset
			// along with it.
			if (savedInstanceState != null) {
				date = (Date) savedInstanceState.getSerializable("date");
				response = (SearchDatesResponseTO) savedInstanceState.getSerializable("response");
				ctx.mSearchDatesRequestTO = (SearchDatesRequestTO) savedInstanceState.getSerializable("request");
				ctx.searchDate = (Calendar) savedInstanceState.getSerializable("searchDate");
				ctx.id = (Long) savedInstanceState.getSerializable("id");
			}
			if (ctx != null && ctx.isClickedBellItem) {
				originationPoint = "Alerts Notification";
			}
			String title = getArguments().getString(TITLE);
			View v = getActivity().getLayoutInflater().inflate(R.layout.alerts_dialog_result, null);
			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.textView2);
			AlertDialog alertDialog;
			
			// A "no longer available" description replaces the default when the search started
			// from a notification or a bell row. The notification flag is one-shot and cleared
			// here.
			if (title != null) {
				tv1.setText(getActivity().getResources().getString(R.string.alert_no_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_description));
				if (ctx.localIsFromNotification) {
					tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_desc_no_longer_avail));
					ctx.localIsFromNotification = false;
				}
				if (ctx.isClickedBellItem) {
					tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_desc_no_longer_avail));
				}
				// The neutral button reports the activity's page events and variables; the
				// positive button starts a new getaway search with CLEAR_TOP.
				alertDialog = new AlertDialog.Builder(getActivity()).setView(v)
						.setNeutralButton(R.string.alert_no_result_positive, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								OmnitureUtils.sendEveryPageOmnitureInfo(ctx.getEvents(), ctx.getEveryPageEVar(), getActivity());
							}
						}).setPositiveButton(R.string.alert_no_result_neutral, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss();
								Intent intent = new Intent(ctx, ActivityAlertsGetawaySearch.class);
								intent.putExtra("purpose", "start_new_getaway_search_from_alerts");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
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
			} else {
				// Results-available form: its single button opens the dates screen with the intent
				// built below.
				tv1.setText(getActivity().getResources().getString(R.string.alert_getaway_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_getaway_result_description));
				alertDialog = new AlertDialog.Builder(getActivity())
						.setView(v)
						.setNeutralButton(R.string.alert_getaway_available, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismiss();
								Intent intent = getToSearchGetawayDatesIntent();
								startActivity(intent);
							}
						}).create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button bt1 = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
						bt1.setTextColor(getActivity().getResources().getColor(R.color.blue));
						bt1.setTextSize(18);
					}
				});
			}
			return alertDialog;
		}
		
		/**
		 * Packs the search result, the request, the search dates, the shared window bounds and the
		 * search options into extras for ActivityGetawayDates. The travel date is formatted with
		 * the activity's yyyy-MM-dd formatter, so date must be set.
		 */
		public Intent getToSearchGetawayDatesIntent() {
			Intent intent = new Intent(ctx, ActivityGetawayDates.class);
			Bundle b = new Bundle();
			b.putSerializable("searchResult", response);
			b.putSerializable("SearchDatesRequestTO", ctx.mSearchDatesRequestTO);
			b.putSerializable("searchDate", ctx.searchDate);
			b.putLong("minSearchDate", ActivityAlertsList.minSearchDate);
			b.putLong("maxSearchDate", ActivityAlertsList.maxSearchDate);
			b.putSerializable("hasMinSearchDate", hasMinSearchDate);
			b.putSerializable("hasMaxSearchDate", hasMaxSearchDate);
			b.putBoolean("isTopTen", ctx.isTopTen);
			b.putString("searchType", ctx.searchType);
			b.putBoolean("isFavorite", ctx.isFavorite);
			b.putString("searchDayNum", ctx.searchDayNum);
			b.putString("topTenTravelDate", ctx.sf.format(date));
			b.putBoolean("fromAlerts", true);
			b.putBoolean("isFromNotification", ctx.isFromNotification);
			b.putString("alertId", "" + String.valueOf(ctx.id));
			b.putString("originationPoint", originationPoint);
			
			intent.putExtras(b);
			return intent;
		}
	}

	/**
	 * Dialog shown after an alert is saved. In this class it is always created with a null title,
	 * so the results-available form is used.
	 */
	public static class AlertsSaveDialogFragment extends DialogFragment {
		private static final String TITLE = "title";
		private ActivityAlertsList ctx;
		private SearchDatesResponseTO response;
		private Date date;
		private Alert alert;

		/**
		 * Casts the response to SearchDatesResponseTO; a response of another type would throw
		 * here.
		 */
		public static AlertsSaveDialogFragment newInstance(Activity ctx, AbstractResponseTO response, Date date,
				Alert alert) {
			AlertsSaveDialogFragment fragment = new AlertsSaveDialogFragment();
			fragment.ctx = (ActivityAlertsList) ctx;
			fragment.response = (SearchDatesResponseTO) response;
			fragment.date = date;
			fragment.alert = alert;
			return fragment;
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			Log.e("errordialog", " -- onSaveInstanceState");
			outState.putSerializable("response", response);
			outState.putSerializable("date", date);
			outState.putSerializable("alert", alert);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			ctx = (ActivityAlertsList) activity;
		}

		/**
		 * Restores response, date and alert when the system recreates the fragment; ctx comes from
		 * onAttach.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				response = (SearchDatesResponseTO) savedInstanceState.getSerializable("response");
				date = (Date) savedInstanceState.getSerializable("date");
				alert = (Alert) savedInstanceState.getSerializable("alert");
			}
		}
		

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String title = getArguments().getString(TITLE);
			View v = getActivity().getLayoutInflater().inflate(R.layout.alerts_dialog_result, null);
			TextView tv1 = (TextView) v.findViewById(R.id.textView1);
			TextView tv2 = (TextView) v.findViewById(R.id.textView2);
			AlertDialog alertDialog;
			// A non-null title gives the no-result form, whose neutral button only closes the
			// dialog.
			if (title != null) {
				tv1.setText(getActivity().getResources().getString(R.string.alert_no_result));
				tv2.setText(getActivity().getResources().getString(R.string.alert_no_result_description));
				alertDialog = new AlertDialog.Builder(getActivity()).setView(v)
						.setNeutralButton(R.string.alert_no_result_positive, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							} 
						}).setPositiveButton(R.string.alert_no_result_neutral, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss();
								Intent intent = new Intent(ctx, ActivityAlertsGetawaySearch.class);
								intent.putExtra("purpose", "start_new_getaway_search_from_alerts");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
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
			} else {
				tv1.setText(getActivity().getResources().getString(R.string.alert_getaway_result));
				 tv2.setText(getActivity().getResources().getString(R.string.alert_create_result_description));
				// The button builds a fresh search request from the saved alert: from the response
				// date to the alert's latest check-in, with its unit sizes, resort codes and
				// member number. It then opens the dates screen marked as coming from alert
				// creation.
				alertDialog = new AlertDialog.Builder(getActivity())
						.setView(v)
						.setNeutralButton(R.string.alert_getaway_available, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismiss();
								// A fresh default request is taken so that the resort codes added
								// below do not pile onto codes from an earlier search.
								ctx.mSearchDatesRequestTO = ctx.app.getDefaultSearchDatesRequest();
								Calendar cal = Calendar.getInstance();
								cal.setTime(date);
								ctx.searchDate = cal;
								// Overwrites the shared static bounds that the dates screen
								// receives.
								hasMinSearchDate = alert.getEarliestCheckInDate();
								hasMaxSearchDate = alert.getLatestCheckInDate();
								ctx.mSearchDatesRequestTO.setFromDate(ctx.searchDate);
								ctx.mSearchDatesRequestTO.setToDate(alert.getLatestCheckInDate());
								ctx.mSearchDatesRequestTO.setUnitSizes(alert.getUnitSizes());
								
								List<String> codesList = alert.getResortCodes();
								ctx.mSearchDatesRequestTO.getResortCodes().addAll(codesList);
								ctx.mSearchDatesRequestTO.setMemberNumber(ctx.app.getMembership().getMemberNumber());
								Bundle b = new Bundle();
								Intent intent = new Intent(ctx, ActivityGetawayDates.class);

								b.putSerializable("searchResult", response);
								b.putSerializable("SearchDatesRequestTO", ctx.mSearchDatesRequestTO);
								b.putSerializable("searchDate", ctx.searchDate);
								b.putLong("minSearchDate", ActivityAlertsList.minSearchDate);
								b.putLong("maxSearchDate", ActivityAlertsList.maxSearchDate);
								b.putSerializable("hasMinSearchDate", hasMinSearchDate);
								b.putSerializable("hasMaxSearchDate", hasMaxSearchDate);
								b.putBoolean("isTopTen", ctx.isTopTen);
								b.putString("searchType", ctx.searchType);
								b.putBoolean("isFavorite", ctx.isFavorite);
								b.putString("searchDayNum", ctx.searchDayNum);
								b.putString("topTenTravelDate", ctx.sf.format(date));
								
								b.putBoolean("fromAlerts", true);
								b.putBoolean("isFromAlertCreate", true);
								b.putString("alertId", "" + alert.getId());
								b.putString("originationPoint", "Alerts Creation");
								
								intent.putExtras(b);
								startActivity(intent);
							}
						}).create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Button bt1 = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
						bt1.setTextColor(getActivity().getResources().getColor(R.color.blue));
						bt1.setTextSize(18);
					}
				});
			}
			return alertDialog;
		}
	}

	/**
	 * Any path that calls finish() also starts ActivityDashboard with CLEAR_TOP, so leaving this
	 * screen always returns there.
	 */
	@Override
	public void finish() {
		super.finish();

		Intent intent = new Intent(this, ActivityDashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
	
	/**
	 * Click handler for the screen's buttons, told apart by view id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			// The tutorial only toggles when alerts exist; with an empty list it already shows as
			// the empty view. Opening it reports a tutorial page.
			case R.id.iv_info: {
				if ( alerts != null && alerts.size() > 0 ) {
					if (view_notify.isShown()) {
						showAlertsEmpty(false);
					} else {
						showAlertsEmpty(true);
						//omniture
						Map<String, String> mValue = new HashMap<String, String>();
						mValue.put("eVar41", "Alerts");
						mValue.put("eVar44", "Alerts Tutorial");
				
						OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, this);
					}
				}
				break;
			}
			// Counts the active alerts, then enforces two limits in order: 30 alerts in total,
			// then 15 active. For example, 30 alerts hit the total limit whatever their status,
			// and 29 alerts with 15 active hit the active limit. Below both limits the destination
			// screen opens, with the current list when it is non-empty.
			case R.id.btn_destination_next: {
				AlertSearchCriteriaSaver.release();
				List<RentalAlert> aList = new ArrayList<RentalAlert>();
				for (int i = 0; alerts != null && i < alerts.size(); i++) {
					if (alerts.get(i).getStatus().equals("ACTIVE")) {
						aList.add(alerts.get(i));
					}
				}
				if (alerts != null && alerts.size() >= 30) {
					ErrorDialogFragmentWithTitle errorFragment = ErrorDialogFragmentWithTitle.newInstance(getResources()
							.getString(R.string.alert_create_limit_description), getResources().getString(
							R.string.alert_create_limit));
					errorFragment.show(getSupportFragmentManager(), "limitReached");
					Map<String, String> mValue = new HashMap<String, String>();
					mValue.put("eVar41", "Alerts");
					mValue.put("eVar44", "Alert Maximum Reached");
					OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
				}
				else if (alerts != null && aList.size() >= 15) {
					ErrorDialogFragmentWithTitle errorFragment = ErrorDialogFragmentWithTitle.newInstance(getResources()
							.getString(R.string.alert_create_limit_active_description),
							getResources().getString(R.string.alert_create_limit));
					errorFragment.show(getSupportFragmentManager(), "limitReached");
					Map<String, String> mValue = new HashMap<String, String>();
					mValue.put("eVar41", "Alerts");
					mValue.put("eVar44", "Active Alert Maximum Reached");
					OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
				}
				else {
					Intent intent = new Intent(this, ActivityAlertsDestination.class);
					intent.putExtra("isFromCreate", true);
					if (alerts != null && alerts.size() > 0) {
						intent.putExtra("alertsList", (Serializable) alerts);
					}
					startActivity(intent);
				}
				break;
			}
			case R.id.ibtn_prev: {
				finish();
				break;
			}
			// Toggles between Edit and Done, reports the page for the mode being entered and
			// rebinds rows through modeSwitch; does nothing for an empty list.
			case R.id.tv_next:
				if ( alerts == null || alerts.size() == 0 ) break;
				Map<String, String> mValue = new HashMap<String, String>();
				mValue.put("eVar41", "Alerts");
				if (!isInEditMode()) {
					setTitleAlertAction(R.string.alert_done);
					mValue.put("eVar44", "Alert Edit List");

					OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
				} else {
					setTitleAlertAction(R.string.alert_edit);
					mValue.put("eVar44", "Alerts Home");
					OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
				}
				supportInvalidateOptionsMenu();
				if ( mAdapter != null ) mAdapter.modeSwitch();
				
				break;
		}
	}


	/**
	 * Shows or hides the tutorial view with its enter or exit animation.
	 */
	private void showAlertsEmpty(boolean isEmpty) {
		if (isEmpty) {
			animation1 = AnimationUtils.loadAnimation(this, R.anim.view_enter);
			view_notify.setVisibility(View.VISIBLE);
			view_notify.setAnimation(animation1);
		} else {
			animation2 = AnimationUtils.loadAnimation(this, R.anim.view_exit);
			view_notify.setVisibility(View.GONE);
			view_notify.setAnimation(animation2);
		}
	}

	Animation animation1;
	Animation animation2;
	Animation animation_left;
	Animation animation_right;
	
	/**
	 * Edit mode has no separate flag: it is true exactly when the title action text equals the
	 * alert_done string.
	 */
	private boolean isInEditMode() {
		return TextUtils.equals(tvAlertAction.getText().toString(),
				getResources().getString(R.string.alert_done));
	}
	
	/**
	 * Rebuilds the title bar with the given action text, which also switches the mode that
	 * isInEditMode reports.
	 */
	private void setTitleAlertAction(int resAlertAction) {
		setTitleBar(null, R.drawable.ic_title_prev, ALERT_LIST_TITLE, resAlertAction, 0);
	}
	
	/**
	 * After an edit that returns an updated alert, leaves edit mode and reloads the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQEUST_EDIT && resultCode == RESULT_OK && data.getSerializableExtra("updatedAlert") != null) {
			setTitleAlertAction(R.string.alert_edit);
			doSearchAlertList();
		}
	};
	
	/**
	 * Always dismisses first; a positive value (1 from doInBackground) then shows progress again,
	 * and -1 leaves it dismissed.
	 */
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if(progress > 0){
			this.showProgress();
		}
	}
	/**
	 * The all-resorts request uses the superclass progress; every other task uses
	 * showProgressWithoutDismission.
	 */
	@Override
	protected void showProgress(){
		if(mTask != null && mTask instanceof GetawayManagerServiceTask
		   &&  ((GetawayManagerServiceTask) mTask).getCallbackId() == CallbackId.ALL_RESORTS_CACHE){
			super.showProgress();
		} else {
			showProgressWithoutDismission("");
			
		}
	}
	/**
	 * Both formatters use yyyy-MM-dd in the default locale: sf formats the travel date for the
	 * dates screen and sf2 the no-match report date.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private final String ALERT_LIST_TITLE = "Getaway Alerts";
}
