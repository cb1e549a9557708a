/*
 * Lets the user name a getaway alert and saves it to the server from the resort codes, unit sizes
 * and check-in dates handed over in the intent. A click on save checks the name, sends an
 * ALERT_CREATE request and sets a preference flag. onRequestComplete then routes each reply by its
 * callback id: a created alert leads to an ALERT_SEARCH, and the search result leads to
 * ActivityAlertsList. A duplicate-name reply can instead trigger an ALERT_LIST request that
 * recovers the alert's id by name. Each request replaces the shared mTask and cancels any earlier
 * one, and analytics values are sent on name errors and after the search.
 */
package com.belsanor.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.Alert;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertResponseTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.GetawayBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAlertsSave extends GetawayBaseActivity {
	private EditText alertName;
	private Button saveButton;
	private List<String> resortCodes;
	private List<Integer> unitSizes;
	/**
	 * Resort codes, unit sizes and dates come in as serializable extras in onCreate; save reads
	 * dates from first to last as the earliest and latest check-in, so the list must hold at least
	 * one date.
	 */
	private List<Date> dates;
	/**
	 * Alerts known before this screen opened, from the "alertsList" extra; the name check treats
	 * null as empty.
	 */
	private List<RentalAlert> alerts;
	private SearchGetawayByAlertRequestTO mSearchAlertRequestTO;
	/**
	 * Built when the create request is sent and later forwarded to the list screen under
	 * "savedAlert".
	 */
	private Alert alert;
	/**
	 * Server id of the saved alert, taken from the create response or, after a duplicate-name
	 * error, from the fetched list; it becomes the id of the follow-up search.
	 */
	private Long newCreatedId;

	/**
	 * Set to the earliest and latest check-in at save time; the search callback reads both for the
	 * date-window analytics values.
	 */
	Calendar calendarCheckIn = Calendar.getInstance();
	Calendar calendarCheckOut = Calendar.getInstance();

	private int maxLengthOfAlertName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alerts_save_activity);

		setTitleBar(null, R.drawable.ic_title_prev, "Getaway Alert Name", null, 0);

		alertName = (EditText) findViewById(R.id.alert_save_et);
		saveButton = (Button) findViewById(R.id.alert_save_btn);
		// Stays disabled until the watcher sees at least one character.
		saveButton.setEnabled(Boolean.FALSE);

		Bundle bundle = getIntent().getExtras();
		resortCodes = (List<String>) bundle.getSerializable("resorts");
		unitSizes = (List<Integer>) bundle.getSerializable("unitSizes");
		dates = (List<Date>) bundle.getSerializable("dates");
		alerts = (List<RentalAlert>) getIntent().getSerializableExtra("alertsList");
		
		// One less than the configured resource value, so a resource of 31 gives 30; that smaller
		// number is both the cut-off point and the value shown in the limit message.
		maxLengthOfAlertName = Integer.parseInt(getResources().getString(
				R.string.max_length_of_alert_name)) - 1;
		alertName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (arg0.length() > 0) {
					saveButton.setEnabled(Boolean.TRUE);
				} else {
					saveButton.setEnabled(Boolean.FALSE);
				}

				// Text past the limit is cut back to exactly maxLengthOfAlertName characters. The
				// replace runs this callback again, but the length then equals the limit, so this
				// branch does not repeat. With a limit of 30, pasting 35 characters drops the last
				// 5 and shows the error once.
				if (arg0.toString().length() > maxLengthOfAlertName) {
					arg0.replace(maxLengthOfAlertName, arg0.length(), "");
					showError(String.format(getResources().getString(R.string.alert_name_limit),
									maxLengthOfAlertName), "limit");
					omnitureNameError();
				}
			}
		});
	}

	@Override
	protected String getEvents() {
		StringBuilder sbuild = new StringBuilder();
		sbuild.append("event20");
		return sbuild.toString();
	}

	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Name");
		return mValue;
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		// Any progress value first removes the current dialog; a positive value shows a fresh one,
		// and zero or a negative value leaves none.
		dismissProgress();
		if (progress > 0) {
			showProgressWithoutDismission("");
		}
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		// On success the callback id picks the step: a create leads to a search, a search leads to
		// the list screen, and a list lookup resolves the id of an alert whose create was reported
		// as a duplicate.
		if (response.getResult().getResultCode() == ResultCode.OK) {
			switch (response.getCallbackId()) {
			case ALERT_CREATE:
				CreateOrUpdateAlertResponseTO createResponse = (CreateOrUpdateAlertResponseTO) response;
				newCreatedId = createResponse.getId();
				doAfterAlertsCreated();
				break;
			case ALERT_SEARCH:
				SearchDatesResponseTO searchGetawayByAlertResponse = (SearchDatesResponseTO) response;
				List<Calendar> list = searchGetawayByAlertResponse.getCheckInDates();
				
				// A non-empty result means the new alert already matches inventory: the first
				// check-in date and the whole response go to the list screen, and the analytics
				// call adds event31.
				if (list.size() > 0) {
					Map<String, String> mValue = new HashMap<String, String>();
					mValue.put("eVar41", "Alerts");
					mValue.put("eVar44", "Alert Inventory Available");
					mValue.put("eVar24", OmnitureUtils.calcDateWindow(calendarCheckIn, calendarCheckOut));
					mValue.put("eVar57", getEVar57());
					mValue.put("eVar68", "" + resortCodes.size());
					mValue.put("eVar43", 
								OmnitureUtils.calcDateWindowFromZero(Calendar.getInstance(), calendarCheckIn));
					OmnitureUtils.sendEveryPageOmnitureInfo("event32,event31,event20", mValue, this);
					
					Date date = list.get(0).getTime();
					Intent intent = new Intent(this,
							ActivityAlertsList.class);
					Bundle b = new Bundle();
					b.putSerializable("savedAlert", alert);
					b.putSerializable("response", response);
					b.putSerializable("date", date);
					intent.putExtras(b);
					// CLEAR_TOP with SINGLE_TOP returns to an existing list activity in the task
					// and removes the screens above it, instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					// With no matching dates only the saved alert is forwarded; the list screen
					// gets no date or response extras.
					Map<String, String> mValue = new HashMap<String, String>();
					mValue.put("eVar41", "Alerts");
					mValue.put("eVar44", "Alerts Home");
					mValue.put("eVar24", OmnitureUtils.calcDateWindow(calendarCheckIn, calendarCheckOut));
					mValue.put("eVar57", getEVar57());
					mValue.put("eVar68", "" + resortCodes.size());
					mValue.put("eVar43", 
								OmnitureUtils.calcDateWindowFromZero(Calendar.getInstance(), calendarCheckIn));
					OmnitureUtils.sendEveryPageOmnitureInfo("event32,event20", mValue, this);
					
					Intent intent = new Intent(this,
							ActivityAlertsList.class);
					Bundle b = new Bundle();
					b.putSerializable("savedAlert", alert);
					intent.putExtras(b);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
				break;
			case ALERT_LIST:
				List<RentalAlert> alertsRemote = ((ListAlertsResponseTO) response).getAlerts();

				// The match uses the trimmed text. When several remote alerts share that name the
				// last one wins, and with no match newCreatedId keeps its previous value.
				for (RentalAlert ra : alertsRemote) {
					if (TextUtils.equals(ra.getName(), alertName.getText().toString()
							.trim())) {
						newCreatedId = ra.getId();
					}
				}

				// Compares against the alerts passed in when this screen opened, so a match means
				// the name existed before this save: the error shows and the screen stays open. The
				// list sends none when it has no alerts.
				for (RentalAlert ra : alerts != null ? alerts : new ArrayList<RentalAlert>()) {
					if (TextUtils.equals(ra.getName(), alertName.getText()
							.toString().trim())) {
						
						showError(getResources().getString(
								R.string.alert_name_unique), "alertsSave");
						return true;
					}
				}
				doAfterAlertsCreated();
				break;
			default:
				break;
			}
		} else if (response.getResult().getResultCode() == ResultCode.ERR5464) {
			// The flag is set right after a create is sent, so this branch fetches the alert list
			// to recover the id in case the alert was stored anyway; without the flag the reply is
			// treated as a plain duplicate name.
			boolean bNewAlertMayBeSaved = _prefs.getBoolean("new_alert_may_be_saved", false);

			if (bNewAlertMayBeSaved) {
				if (mTask != null) {
					mTask.cancel(true);
				}
				mTask = new GetawayManagerServiceTask(this);
				ListAlertsRequestTO dealsRequest = app
						.getDefaultListAlertsRequest();
				dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
				((GetawayManagerServiceTask) mTask).execute(dealsRequest);
			} else {
				showError(getResources().getString(R.string.alert_name_unique), "alertsSave");
			}
			
		} else if (response.getResult().getResultCode() == ResultCode.ERR5633) {					
			// The create was rejected for its date range; other failure codes get no message.
			showError(getResources().getString(R.string.alert_date_rage_exceeded), "alertsSave");
		}
		// Reports every response as handled, including failure codes not matched above.
		return true;
	}

	/**
	 * Sends the search for the saved alert. The request comes from the app defaults and is tagged
	 * ALERT_SEARCH so onRequestComplete can route its reply; any earlier task is cancelled first.
	 */
	private void doAfterAlertsCreated() {
		mSearchAlertRequestTO = app.getDefaultSearchGetawayByAlertRequest();

		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new GetawayManagerServiceTask(this);
		// The id is joined into a string, so a Long of 1234 is sent as "1234".
		mSearchAlertRequestTO.setAlertId(newCreatedId + "");
		mSearchAlertRequestTO.setCallbackId(CallbackId.ALERT_SEARCH);
		mSearchAlertRequestTO.setIsFromNotification(true);
		((GetawayManagerServiceTask) mTask).execute(mSearchAlertRequestTO);
	}

	protected String getEVar57() {
		// Two selected unit sizes give "Yes"; five or more give "No".
		return unitSizes.size() < 5 ? "Yes" : "No";
	}

	private void omnitureNameError() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Name Error");
		// Reported under the events from getEvents, which is event20.
		OmnitureUtils.sendEveryPageOmnitureInfo(getEvents(), mValue, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_prev:
			finish();
			break;
		case R.id.alert_save_btn:
			// Empty names and names over the limit are rejected before any request is made, and
			// both send the name-error analytics.
			if (TextUtils.isEmpty(alertName.getText().toString())) {
				showError(getResources().getString(R.string.enter_alert_name), "limit");
				omnitureNameError();
			} else if (alertName.getText().toString().length() > maxLengthOfAlertName) {
				showError(String.format(getResources().getString(R.string.alert_name_limit),
								maxLengthOfAlertName), "limit");
				omnitureNameError();
			} else {
				if (mTask != null) {
					mTask.cancel(true);
				}

				alert = new Alert();
				alert.setName(alertName.getText().toString());
				alert.setResortCodes(resortCodes);
				alert.setUnitSizes(unitSizes);

				// The first date becomes the earliest and the last the latest check-in, so the
				// list is expected in date order; a single date gives the same day for both.
				calendarCheckIn.setTime(dates.get(0));
				alert.setEarliestCheckInDate(calendarCheckIn);
				calendarCheckOut.setTime(dates.get(dates.size() - 1));
				alert.setLatestCheckInDate(calendarCheckOut);

				mTask = new GetawayManagerServiceTask(this);
				CreateOrUpdateAlertRequestTO createAlertRequest = app
						.getDefaultCreateOrUpdateAlertRequest();
				createAlertRequest.setCallbackId(CallbackId.ALERT_CREATE);
				createAlertRequest.setAlert(alert);
				((GetawayManagerServiceTask) mTask).execute(createAlertRequest);
				// Written synchronously just after the create starts; a later ERR5464 reads this
				// flag to decide whether to look the alert up rather than report a duplicate.
				_prefs.edit().putBoolean("new_alert_may_be_saved", true)
				.commit();
			}
			break;

		}
	}
}
