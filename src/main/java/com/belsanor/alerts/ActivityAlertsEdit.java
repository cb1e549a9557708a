/*
 * Lets the user edit a getaway alert's name, active switch, travel date range, unit sizes and
 * resort list, then sends a create or update request for it. onCreate reads an
 * AlertDetailResponseTO from the intent extras and fills the form. It also starts a background
 * lookup that turns the alert's resort codes into Resort rows from the local TableAllResorts table
 * for the checklist adapter. The date picker, the unit size dialog and the destination picker each
 * write back into shared fields (mCheckInDate, mCheckOutDate, mUnitSizes, searchCodes) and enable
 * Done. Saving runs a GetawayManagerServiceTask, and onRequestComplete compares the sent Alert
 * with the original to build analytics values returned as the activity result; the lookup and the
 * save share the inherited mTask field, so starting one cancels the other.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.Alert;
import com.valvira.integration.rest.dto.alert.AlertDetailResponseTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.DateUtils;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.getaways.UnitSizeDialogListener;
import com.belsanor.getaways.UnitSizeEditDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements UnitSizeDialogListener so the unit size dialog fragment can hand its choice back
 * through onUnitSizeSelection.
 */
public class ActivityAlertsEdit extends GetawayBaseActivity implements
		UnitSizeDialogListener {
	/**
	 * Overlays shown by setEditable(false) to cover the form while both of the alert's dates lie
	 * before today.
	 */
	private TextView tvCoverUp;
	private TextView tvCoverBottom;
	private TextView travelStartDate;
	private TextView travelEndDate;
	private TextView bedRooms;
	private ListView alertsList;
	private EditResortsAdapter mAdapter;
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;

	/**
	 * Resort codes of the alert; replaced in place by codes returned from the destination picker
	 * and fed to the lookup task. Stays null when no alert detail arrives in the intent.
	 */
	private List<String> searchCodes;
	final Calendar todayOfNextYear = Calendar.getInstance();
	/**
	 * Captured once when the activity is created, including the time of day; every past-date check
	 * and the picker's first selectable day use it.
	 */
	final Calendar today = Calendar.getInstance();
	private TextView tvTitleBarNext;
	/**
	 * Request codes matched in onActivityResult; this class starts the destination picker with
	 * SEARCH_ALERT.
	 */
	private static final int SEARCH_ALERT = 0;
	private static final int FAVORITE_ALERT = 1;
	private static final int NEARBY_ALERT = 2;
	/**
	 * Alert built by the last save attempt; onRequestComplete returns it and compares it with
	 * alertDetailResponse.
	 */
	private Alert alert;
	private AlertDetailResponseTO alertDetailResponse;

	/**
	 * One less than the max_length_of_alert_name resource, set in onCreate; names longer than this
	 * are trimmed as typed and rejected on save.
	 */
	private int maxLengthOfAlertName;
	private EditText etName;
	private SwitchCompat isActive;

	/**
	 * Id of the alert being edited; stays 0 without extras, which makes the save path send a
	 * create instead of an update.
	 */
	private long id;

    /**
     * Formats the two travel date labels; checkStartAndEndDate compares those formatted strings.
     */
    SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
	/**
	 * Lets the first resort load, started from onCreate, leave Done disabled; later loads enable
	 * it.
	 */
	private boolean isFirstTime = true;
	boolean isBackFromAddDestion = false;

	/**
	 * Working copies of the alert's date range; the picker dialog updates these same objects in
	 * place and the save copies them into the Alert.
	 */
	private Calendar mCheckInDate;
	private Calendar mCheckOutDate;
	public List<Integer> mUnitSizes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alerts_edit_activity);
		setTitleBar(null, R.drawable.ic_title_prev, "Edit Getaway Alert",
				R.string.alert_save, 0);

		// Without extras every alert field below is skipped and only the views and listeners are
		// set up.
		if (getIntent().getExtras() != null) {
			alertDetailResponse = (AlertDetailResponseTO) getIntent()
					.getExtras().getSerializable("alertDetailResponse");
			id = alertDetailResponse.getId();
		}

		tvCoverUp = (TextView) findViewById(R.id.tv_cover_up);
		tvCoverBottom = (TextView) findViewById(R.id.tv_cover_bottom);
		tvTitleBarNext = (TextView) findViewById(R.id.tv_next);
		etName = (EditText) findViewById(R.id.alert_name_et);
		isActive = (SwitchCompat) findViewById(R.id.toggle_active);
		// Registered before the saved status is applied below, so setting the switch there can
		// also run it; toggling enables Done and warns when an active alert has only past dates.
		isActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				enableDone();
				validateCheckInDate();
			}
		});
		travelStartDate = (TextView) findViewById(R.id.travel_start_date);
		travelEndDate = (TextView) findViewById(R.id.travel_end_date);
		bedRooms = (TextView) findViewById(R.id.bedrooms);
		alertsList = (ListView) findViewById(R.id.alerts_list);
		if (alertDetailResponse != null) {
			etName.setText(alertDetailResponse.getName());
			// Copies are taken so edits on this screen do not change the lists and calendars held
			// by the response object.
			searchCodes = new ArrayList<>(alertDetailResponse.getResortCodes());

			mCheckInDate = Calendar.getInstance();
			mCheckInDate.setTimeInMillis(alertDetailResponse
					.getEarliestCheckInDate().getTimeInMillis());
			mCheckOutDate = Calendar.getInstance();
			mCheckOutDate.setTimeInMillis(alertDetailResponse
					.getLatestCheckInDate().getTimeInMillis());

			mUnitSizes = new ArrayList<>(alertDetailResponse
					.getUnitSizes());

            // The response reports status as ACTIVE; any other value leaves the switch off.
            if (alertDetailResponse.getStatus().equals("ACTIVE")) {
				isActive.setChecked(true);
			} else {
				isActive.setChecked(false);
			}

            // When both dates are before today (the code reads -1 as earlier), the form is covered
            // so the user must pick new dates, and the picker's Done button uncovers it.
            if (DateUtils.compareTwoDatesIgnoringTime(mCheckInDate, today) == -1
                    && DateUtils.compareTwoDatesIgnoringTime(mCheckOutDate, today) == -1) {
				setEditable(false);
			} else {
				setEditable(true);
			}

			// Example: a resource value of 50 gives a limit of 49 characters.
			maxLengthOfAlertName = Integer.parseInt(getResources().getString(
					R.string.max_length_of_alert_name)) - 1;
			travelStartDate.setText(sf.format(mCheckInDate.getTime()));
			travelEndDate.setText(sf.format(mCheckOutDate.getTime()));
			checkStartAndEndDate();

			setViewUnitSizes(mUnitSizes);

		}

		// Loads Resort details for the codes in the background; the adapter is created when that
		// first finishes.
		if (searchCodes != null) {
			executeMyAsyncTask(searchCodes);
		}

		// latest selectable date: one year from today, plus one day
		todayOfNextYear.add(Calendar.YEAR, 1);
		todayOfNextYear.add(Calendar.DAY_OF_MONTH, 1);

		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing past the limit cuts the text back in place; with a limit of 49, pasting
				// 52 characters keeps the first 49 and shows the limit error. The replace
				// re-enters this watcher once, and that call finds the length within the limit.
				enableDone();
				if (s.length() > maxLengthOfAlertName) {
					s.replace(maxLengthOfAlertName, s.length(), "");
					showError(
							String.format(
									getResources().getString(
											R.string.alert_name_limit),
									maxLengthOfAlertName), "limit");
					omnitureNameError();
				}
			}
		});

		// Runs the expired-dates check once on open so an active alert with past dates prompts at
		// once.
		if (mCheckInDate != null) {
			validateCheckInDate();
		}

	}

	/**
	 * Compares the formatted labels rather than the calendars, so a range that starts and ends on
	 * the same day shows one date with no separator.
	 */
	private void checkStartAndEndDate() {
		if (TextUtils.equals(travelEndDate.getText().toString(), travelStartDate.getText().toString())) {
			travelEndDate.setVisibility(View.GONE);
			findViewById(R.id.tv_date_separator).setVisibility(View.GONE);
		} else {
			travelEndDate.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_date_separator).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only after showing the date-passed error for an active alert whose dates are
	 * both before today; the error's button opens the date picker. onClick uses the true result to
	 * stop a save, while an inactive alert with past dates passes.
	 */
	private boolean validateCheckInDate() {
        if (isActive.isChecked() && DateUtils.compareTwoDatesIgnoringTime(mCheckInDate, today) == -1
                && DateUtils.compareTwoDatesIgnoringTime(mCheckOutDate, today) == -1) {
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showDateDialog();
				}
			};
			showError(getResources().getString(R.string.date_passed), null,
					"datepassed", onClickListener);

			Map<String, String> mValue = new HashMap<String, String>();
			mValue.put("eVar41", "Alerts");
			mValue.put("eVar44", "Enter New Dates to Activate Alert");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
			return true;

		} else {
			return false;
		}
	}

	private void omnitureNameError() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Name Error");
		OmnitureUtils.sendEveryPageOmnitureInfo(getEvents(), mValue, this);
	}

	@Override
	protected String getEvents() {
		return "event20";
	}

	/**
	 * Page-level analytics values; eVar44 is added only while isBackFromAddDestion is false.
	 */
	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		if (!isBackFromAddDestion) {
			mValue.put("eVar44", "Alert Details");
			isBackFromAddDestion = false;
		}
		mValue.put("eVar41", "Alerts");
		return mValue;
	}

	/**
	 * Caches the row views looked up once per inflated row so getView can rebind recycled rows
	 * without findViewById.
	 */
	class ViewHolder {
		CheckBox arrow;
		ImageView item;
		RelativeLayout tvIconType;
		TextView label;
		TextView tvIcon;
		TextView title;
	}

	/**
	 * Flips the selection flag of the resort at position and redraws the list; Done is disabled
	 * once no resort is left selected, since a save needs at least one code.
	 */
	private void updateItem(final int position) {

		Resort tempResort = mAdapter.mResorts.get(position);
		tempResort.setSelected(!tempResort.isSelected());
		mAdapter.mResorts.set(position, tempResort);
		mAdapter.notifyDataSetChanged();

		if (getSelectedResortCodes().isEmpty()) {
			disableDone();
		} else {
			enableDone();
		}
	}

	/**
	 * Returns the codes of selected resorts in list order, or an empty list before the adapter
	 * exists. Both the save and the destination picker launch use it.
	 */
	public List<String> getSelectedResortCodes() {
		List<String> _rList = new ArrayList<>();
		if (mAdapter != null) {
		final int size = mAdapter.mResorts.size();
            for (int i = 0; i < size; i++) {
                Resort tempResort = mAdapter.mResorts.get(i);
                if (tempResort.isSelected()) {
                    _rList.add(tempResort.getCode());
                }
            }
		}
		return _rList;
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			updateItem(position);

		}
	}

	/**
	 * Holds the same list object it passes to ArrayAdapter; updateUI clears and refills it so
	 * mResorts and the base adapter keep seeing one list.
	 */
	class EditResortsAdapter extends ArrayAdapter<Resort> {

		protected List<Resort> mResorts;
		private int mLayout;

		public EditResortsAdapter(Activity context, List<Resort> list) {
			super(context, R.layout.alerts_item_listview_favorite, list);
			mResorts = list;
			mLayout = R.layout.alerts_item_listview_favorite;
		}

		public void updateUI(List<Resort> list) {
			mResorts.clear();
			mResorts.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mResorts.size();
		}

		@Override
		public Resort getItem(int index) {
			return mResorts.get(index);
		}

		/**
		 * A recycled convertView reuses its tagged holder. A fresh listener is set on each bind
		 * and captures the current position, so a tap on a reused row toggles the resort now shown
		 * in it.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(mLayout, null);
				if (view != null) {
					viewHolder = new ViewHolder();
					viewHolder.title = (TextView) view
							.findViewById(R.id.resort_title);
					viewHolder.label = (TextView) view
							.findViewById(R.id.resort_label);
					viewHolder.arrow = (CheckBox) view
							.findViewById(R.id.arrow_image);
					viewHolder.item = (ImageView) view
							.findViewById(R.id.browse_itemlist_item_image);
					viewHolder.tvIconType = (RelativeLayout) view
							.findViewById(R.id.tvIconType);
					viewHolder.tvIcon = (TextView) view
							.findViewById(R.id.tvIcon);
					view.setTag(viewHolder);
				}
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				Resort resortDetails = mResorts.get(position);
				if (resortDetails != null) {
					viewHolder.title.setText(resortDetails.getName());
					viewHolder.label.setText(resortDetails.getCity());
					if (resortDetails.getThumbnailImageUrl() != null) {
						String imageUrl = resortDetails.getThumbnailImageUrl();
						ImageLoader.getInstance().displayImage(imageUrl,
								viewHolder.item);
					}
					viewHolder.tvIcon.setText(resortDetails.getCode());
					viewHolder.arrow.setTag(resortDetails);
					viewHolder.arrow.setChecked(resortDetails.isSelected());
					viewHolder.arrow
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (buttonView.isPressed()) {
										// only react to user taps, not to setChecked() while binding
										updateItem(position);
									}

								}
							});
				}
			}

			return view;
		}

	}

	/**
	 * While the date dialog is showing, the picker's fixed dimensions are released before the
	 * configuration change and restored in a posted runnable, so it is measured again for the new
	 * orientation first.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        boolean isinPopUI;
		if (theDialog != null && theDialog.isShowing()) {
			isinPopUI = true;
		} else {
			isinPopUI = false;
		}
		if (isinPopUI) {
			LogUtils.d("Config change: unfix the dimens so I'll get remeasured!");
			dialogView.unfixDialogDimens();
		}

		super.onConfigurationChanged(newConfig);

		if (isinPopUI) {
			dialogView.post(new Runnable() {

				@Override
				public void run() {
					LogUtils.d("Config change done: re-fix the dimens!");
					dialogView.fixDialogDimens();
				}
			});

		}
	}

	@Override
	public void onClick(View view) {
		LogUtils.e("onClick:" + view);
		Map<String, String> mValue = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.ibtn_prev:
			finish();
			break;
		case R.id.tv_next:

			// Save checks run in order: empty name, over-long name, expired dates on an active
			// alert, then no selected resort; each failure shows an error and returns without
			// sending.
			if (TextUtils.isEmpty(etName.getText().toString())) {
				showError(getResources().getString(R.string.enter_alert_name),
						"limit");
				omnitureNameError();
				return;
			}

			if (etName.getText().toString().length() > maxLengthOfAlertName) {
				showError(
						String.format(
								getResources().getString(
										R.string.alert_name_limit),
								maxLengthOfAlertName), "limit");
				omnitureNameError();
				return;
			}

			if (validateCheckInDate()) {
				return;
			}

            // A range that started in the past but ends after today is moved to start today.
            // Example: with today as day 10 and a range of day 5 to day 20, the alert is sent as
            // day 10 to day 20.
            if (DateUtils.compareTwoDatesIgnoringTime(mCheckInDate, today) == -1
                    && DateUtils.compareTwoDatesIgnoringTime(mCheckOutDate, today) == 1) {
				mCheckInDate = (Calendar) today.clone();
			}

			List<String> codesList = getSelectedResortCodes();
			if (codesList.size() <= 0) {
                showError("resort code is null");
                return;
            }
            // Cancels whatever mTask still holds, such as a running resort lookup, before reusing
            // the field for the save request.
            if (null != mTask) {
                mTask.cancel(true);
            }

            alert = new Alert();
            alert.setName(etName.getText().toString());
            alert.setResortCodes(codesList);
            alert.setUnitSizes(mUnitSizes);
            alert.setEarliestCheckInDate(mCheckInDate);
            alert.setLatestCheckInDate(mCheckOutDate);
            if (isActive.isChecked()) {
                alert.setStatus("A");

            } else {
                alert.setStatus("I");
            }
            // A positive id sends ALERT_UPDATE with that id; otherwise ALERT_CREATE.
            // onRequestComplete handles both the same way.
            if (id > 0) {// modify existed alert

                alert.setId(id);
                mTask = new GetawayManagerServiceTask(this);
                CreateOrUpdateAlertRequestTO createAlertRequest = app
                        .getDefaultCreateOrUpdateAlertRequest();
                createAlertRequest.setCallbackId(CallbackId.ALERT_UPDATE);
                createAlertRequest.setAlert(alert);

                ((GetawayManagerServiceTask) mTask).execute(createAlertRequest);

            } else {// add a new alert
                mTask = new GetawayManagerServiceTask(this);
                CreateOrUpdateAlertRequestTO createAlertRequest = app
                        .getDefaultCreateOrUpdateAlertRequest();
                createAlertRequest.setCallbackId(CallbackId.ALERT_CREATE);
                createAlertRequest.setAlert(alert);

                ((GetawayManagerServiceTask) mTask).execute(createAlertRequest);
            }
			break;
		case R.id.travel_click:
			showDateDialog();
			mValue.put("eVar41", "Alerts");
			mValue.put("eVar44", "Alert Travel Date");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
			break;
		case R.id.bedrooms_click:
			showUnitSizeSelection();
			mValue.put("eVar41", "Alerts");
			mValue.put("eVar44", "Alert Bedrooms");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
			break;

		// Opens the destination picker with the selected codes and isEditing set; its result
		// arrives under SEARCH_ALERT.
		case R.id.browse_headerbar_addbutton:
			Intent intent = new Intent(this, ActivityAlertsDestination.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("resorts",
					(Serializable) getSelectedResortCodes());
			bundle.putBoolean("isEditing", true);
			intent.putExtras(bundle);
            startActivityForResult(intent, SEARCH_ALERT);
            break;
		}
	}

	// calendar
	private void showDateDialog() {

		// Dates before today are replaced with today because the picker's range begins at today.
		// Example: a saved range of day 5 to day 20 with today as day 10 opens with day 10 to day
		// 20 preselected.
		ArrayList<Date> dates = new ArrayList<>();
		dates.add(mCheckInDate.compareTo(today) < 0 ? today.getTime()
				: mCheckInDate.getTime());
		dates.add(mCheckOutDate.compareTo(today) < 0 ? today.getTime()
				: mCheckOutDate.getTime());

		View view = getLayoutInflater().inflate(R.layout.alert_calendar_dialog,
				null, false);
		view.findViewById(R.id.alert_calendar_dialog_text1).setVisibility(
				View.VISIBLE);
		view.findViewById(R.id.alert_calendar_dialog_text2).setVisibility(
				View.VISIBLE);

		dialogView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
		dialogView
				.init(today.getTime(), todayOfNextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.RANGE)
				.withSelectedDates(dates);
		theDialog = new AlertDialog.Builder(this)
				.setTitle("TravelDate")
				.setView(view)
				.setNeutralButton("Done", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// here is the result
						List<Date> dates = dialogView.getSelectedDates();
						// In range mode the first and last selected dates are the range ends; a
						// single tapped day gives one date, so both ends become that day and
						// checkStartAndEndDate hides the end label. Both calendars are changed in
						// place, and setEditable(true) removes the covers.
						mCheckInDate.setTime(dates.get(0));
						mCheckOutDate.setTime(dates.get(dates.size() - 1));
						travelStartDate.setText(sf.format(dates.get(0)));
						travelEndDate.setText(sf.format(dates.get(dates.size() - 1)));
						checkStartAndEndDate();
						enableDone();
						setEditable(true);
					}
				}).create();

		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// fix the dimens in the normal state in case we go to
				// landscape
				LogUtils.d("onShow: fix the dimens!");
				dialogView.fixDialogDimens();
			}
		});
		// Not cancelable, so the dialog closes only through Done and the chosen dates are always
		// written back.
		theDialog.setCancelable(false);
		theDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The returned list replaces searchCodes in place; duplicates are removed by
		// BaseApplication.removeDupList before the lookup reloads the checklist, which then
		// enables Done since it is not the first load.
		case SEARCH_ALERT: {
			isBackFromAddDestion = true;
			switch (resultCode) {
			case Activity.RESULT_OK:
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) data.getExtras()
						.getSerializable("search");
				if (list != null && list.size() >= 0) {
					searchCodes.clear();
					searchCodes.addAll(list);
					executeMyAsyncTask(BaseApplication.removeDupList(
							searchCodes, false));
				}
				break;
			}
		}
			break;

		// The favorite and nearby results follow the same steps, read from their own extras keys,
		// and do nothing for an empty list.
		case FAVORITE_ALERT: {
			switch (resultCode) {
			case Activity.RESULT_OK:
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) data.getExtras()
						.getSerializable("favorite");
				if (list != null && list.size() > 0) {
					searchCodes.clear();
					searchCodes.addAll(list);
					if (!searchCodes.isEmpty()) {
						executeMyAsyncTask(BaseApplication.removeDupList(
								searchCodes, false));
					} else {
						disableDone();
					}
				}
				break;
			}
		}
			break;

		case NEARBY_ALERT: {
			switch (resultCode) {
			case Activity.RESULT_OK:
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) data.getExtras()
						.getSerializable("nearby");
				if (list != null && list.size() > 0) {
					searchCodes.clear();
					searchCodes.addAll(list);
					if (!searchCodes.isEmpty()) {
						executeMyAsyncTask(BaseApplication.removeDupList(
								searchCodes, false));
					} else {
						disableDone();
					}
				}
				break;
			}
		}
			break;

		default:
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void disableDone() {
		tvTitleBarNext.setEnabled(false);
	}

	public void enableDone() {
		tvTitleBarNext.setEnabled(true);
	}

	/**
	 * Turns resort codes into checked Resort rows off the main thread. onPreExecute and
	 * onPostExecute publish 1 and -1, which the activity's onProgressUpdate turns into showing and
	 * dismissing the progress indicator.
	 */
	class MyAsync extends BaseTask<List<String>, Integer, List<Resort>> {
		@Override
		protected void onPostExecute(List<Resort> result) {
			publishProgress(-1);
			// The first result creates the adapter and attaches row clicks; later results refill
			// the existing adapter.
			if (mAdapter != null) {
				mAdapter.updateUI(result);
			} else {
				mAdapter = new EditResortsAdapter(ActivityAlertsEdit.this,
						result);
				alertsList.setAdapter(mAdapter);
				alertsList
						.setOnItemClickListener(new ListViewOnItemClickListener());
			}
			if (!isFirstTime) {
				enableDone();
			}
			isFirstTime = false;
		}

		@Override
		protected void onPreExecute() {
			publishProgress(1);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			ActivityAlertsEdit.this.onProgressUpdate(values[0]);
		}

		@Override
		protected List<Resort> doInBackground(List<String>... params) {
			List<Resort> rdList = new ArrayList<>();
			List<String> list = params[0];
			for (int i = 0; i < list.size(); i++) {

                TableAllResorts resortRow = new Select()
                        .from(TableAllResorts.class)
                        .where("resortCode = ?", list.get(i)).executeSingle();
                if (resortRow != null) {
					Resort resDels = new Resort();
					resDels.setName(resortRow.resortName);
					resDels.setCode(resortRow.resortCode);
					resDels.setThumbnailImageUrl(String.format(getResources()
							.getString(R.string.resort_image), resDels
							.getCode().toLowerCase(Locale.ROOT)));
					resDels.setCity(resortRow.city);
					resDels.setSelected(true);
					rdList.add(resDels);
				}
			}

			SortUtils.sortSelectedResorts(rdList);
			return rdList;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Any task in mTask is cancelled first, including a pending save request, so only the newest
	 * lookup updates the list.
	 */
	private void executeMyAsyncTask(List<String>... params) {
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new MyAsync();
		((MyAsync) mTask).execute(params);
	}

	/**
	 * Acts only when the base class accepts the response. For a create or update it returns the
	 * sent Alert and two analytics values as RESULT_OK and closes; it returns true in every case.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (super.onRequestComplete(response)) {
			switch (response.getCallbackId()) {
			case ALERT_CREATE:
			case ALERT_UPDATE:

				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("updatedAlert", alert);

				boolean isDateUpdated = false;
				boolean isResortUpdated = false;
				boolean isBedUpdated = false;

				if (alertDetailResponse != null && alert != null) {

					// Mutual containsAll treats the code lists as sets: the same codes in another
					// order count as unchanged, while adding or dropping a code counts as changed.
					if (!alertDetailResponse.getResortCodes().containsAll(alert.getResortCodes())
							|| !alert.getResortCodes().containsAll(alertDetailResponse.getResortCodes())) {
						isResortUpdated = true;
					}

                    if (!DateUtils.isSameDay(alertDetailResponse.getEarliestCheckInDate(),
                            alert.getEarliestCheckInDate())
                            || !DateUtils.isSameDay(alertDetailResponse.getLatestCheckInDate(),
                            alert.getLatestCheckInDate())) {
						isDateUpdated = true;

					}

                    if (!alertDetailResponse.getUnitSizes().containsAll(alert.getUnitSizes())
                            || !alert.getUnitSizes().containsAll(alertDetailResponse.getUnitSizes())) {
						isBedUpdated = true;
					}
				}
				// Each of the eight combinations of the three flags matches exactly one branch;
				// with no alertDetailResponse all flags stay false and the value is Viewed Only.
				String evar33Val = "";
				if (!isDateUpdated && !isResortUpdated && !isBedUpdated) {
					evar33Val = "Viewed Only";
				}
				if (isResortUpdated && !isDateUpdated && !isBedUpdated) {
					evar33Val = "Updated Resort only";
				}
				if (!isResortUpdated && isDateUpdated && !isBedUpdated) {
					evar33Val = "Updated Date only";
				}
				if (!isResortUpdated && !isDateUpdated && isBedUpdated) {
					evar33Val = "Updated Bed only";
				}

				if (isResortUpdated && isDateUpdated && isBedUpdated) {
					evar33Val = "Updated Resort, Date and Bed";
				}

				if (isResortUpdated && !isDateUpdated && isBedUpdated) {
					evar33Val = "Updated Resort and Bed ";
				}
				if (isResortUpdated && isDateUpdated && !isBedUpdated) {
					evar33Val = "Updated Resort and Date";
				}
				if (!isResortUpdated && isDateUpdated && isBedUpdated) {
					evar33Val = "Updated Date and Bed";
				}

				b.putString("evar33", evar33Val);

				// for eVar34
				String evar34Val = "";
				// Pairs the loaded status with the switch: Active, Deactivated, Activated or
				// Inactive. It stays empty when there was no alert detail.
				if (alertDetailResponse != null) {
					if ("ACTIVE".equalsIgnoreCase(alertDetailResponse
							.getStatus()) && isActive.isChecked()) {
                        evar34Val = "Active";
					}
					if ("ACTIVE".equalsIgnoreCase(alertDetailResponse
							.getStatus()) && !isActive.isChecked()) {
                        evar34Val = "Deactivated";
					}
					if (!"ACTIVE".equalsIgnoreCase(alertDetailResponse
							.getStatus()) && isActive.isChecked()) {
                        evar34Val = "Activated";
					}
					if (!"ACTIVE".equalsIgnoreCase(alertDetailResponse
							.getStatus()) && !isActive.isChecked()) {
                        evar34Val = "Inactive";
					}
				}
				b.putString("evar34", evar34Val);


				intent.putExtras(b);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}

		}
		return true;
	}

	public void showUnitSizeSelection() {
		// Create an instance of the dialog fragment and show it
		UnitSizeEditDialogFragment dialog = new UnitSizeEditDialogFragment();
		dialog.show(getSupportFragmentManager(), "UnitSizeDialogFragment");
	}

	@Override
	public void onUnitSizeSelection(List<Integer> unitSizes) {
		setSearchUnitSizes(unitSizes);

	}

	/**
	 * Called from the unit size dialog; the chosen list replaces mUnitSizes, which the next save
	 * sends.
	 */
	private void setSearchUnitSizes(List<Integer> _unitSizes) {

        mUnitSizes = _unitSizes;
        setViewUnitSizes(mUnitSizes);

	}

	/**
	 * Builds the bedroom label with 0 shown as Studio and trims the trailing separator. Example:
	 * [0, 2, 3] becomes Studio, 2, 3; an empty list leaves the label empty.
	 */
	private void setViewUnitSizes(List<Integer> unitSizes) {
		String listString = "";
		for (int value : unitSizes) {
			if (value == 0) {
				listString += "Studio, ";
			} else {
				listString += value + ", ";
			}
		}
		if (listString.length() > 2) {
			listString = listString.substring(0, listString.length() - 2);
		}

		bedRooms.setText(listString);
	}

	/**
	 * The covers hide the editable form when false; only onCreate's date check and the picker's
	 * Done button call this.
	 */
	private void setEditable(boolean editable) {
		if (editable) {
			tvCoverUp.setVisibility(View.GONE);
			tvCoverBottom.setVisibility(View.GONE);
		} else {
			tvCoverUp.setVisibility(View.VISIBLE);
			tvCoverBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always dismisses first, then shows a new indicator only for a positive value, so -1 just
	 * hides it.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			showProgressWithoutDismission("");
		}
	}

}
