/*
 * Lets the user pick a date range for an alert on a range calendar. The calendar runs from now to
 * one year and one day ahead. It preselects the dates saved in the shared
 * AlertSearchCriteriaSaver, dropping those outside that window, or a default Thursday when none
 * remain. The next button forwards the selected dates and the alert list from the incoming intent
 * to the bedrooms screen. The previous button stores only the first and last selected dates back
 * into the saver and closes, so reopening restores the range.
 */
package com.belsanor.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseActivity;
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

public class ActivityAlertsTravelDate extends GetawayBaseActivity {
	private CalendarPickerView calendar;
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private List<RentalAlert> alerts;

	/**
	 * Starts false so the first getEveryPageEVar call adds eVar44, then stays true, so later calls
	 * on this instance send only eVar41.
	 */
	boolean bBackFromSomePage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alerts_travel_date);
		setTitleBar(null, R.drawable.ic_title_prev, "Travel Date(s)", null, 0);

		// Not read or changed here, only handed on to the bedrooms screen under the same key.
		alerts = (List<RentalAlert>) getIntent().getSerializableExtra("alertsList");

		// One year and one day from now. It is the upper bound both for the filter below and for
		// the picker's selectable range.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		nextYear.add(Calendar.DAY_OF_MONTH, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// Truncated to midnight so that a saved date from earlier today still counts as not before
		// today. It is also the base for the default date below.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		ArrayList<Date> dates = new ArrayList<Date>();

		if (AlertSearchCriteriaSaver.getInstance().getDates() != null) {
			// This is the saver's own list, not a copy, so the removals below also shorten the
			// list the saver holds; the cast requires it to be an ArrayList.
			dates = (ArrayList<Date>) AlertSearchCriteriaSaver.getInstance().getDates();

			// Drop saved dates that fall outside the selectable range
			for (int i = 0; i < dates.size();) {
				Date curDate = dates.get(i);
				// i only advances when nothing is removed. today is set to midnight, so a saved
				// date from today is kept.
				if (curDate.after(nextYear.getTime()) || curDate.before(today.getTime())) dates.remove(i);
				else i++;
			}
		}

		if (dates.size() == 0) {

			// Sunday is 1 and Saturday 7, so Monday through Wednesday move to Thursday of the
			// current Calendar week. Thursday stays as it is, and Friday, Saturday and Sunday jump
			// to the next Thursday.
			if (today.get(Calendar.DAY_OF_WEEK) > Calendar.SUNDAY && today.get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY) {
				today.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			} else {
				switch (today.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.FRIDAY:
						// Calendar is lenient here, so an overflowing day rolls into the next
						// month: a Friday on the 28th of a 30-day month becomes day 34, which is
						// the 4th of the following month, a Thursday.
						today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 6);
						break;
					case Calendar.SATURDAY:
						today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 5);
						break;
					case Calendar.SUNDAY:
						today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 4);
						break;
				}
			}

			dates.add(today.getTime());
		}

		// The lower bound is the current moment rather than midnight; the preselected dates come
		// from the saver or the default Thursday.
		calendar.init(new Date(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
			}

			@Override
			public void onDateUnselected(Date date) {

			}
		});

	}

	@Override
	protected String getEvents() {
		return "event20";
	}

	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		if (!bBackFromSomePage) {
			mValue.put("eVar44", "Alert Travel Date");
			bBackFromSomePage = true;
		}

		mValue.put("eVar41", "Alerts");

		return mValue;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println(" === > onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println(" === > onRestoreInstanceState");
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		Bundle bundle;
		// Read before branching because both buttons need the current selection.
		List<Date> dates = calendar.getSelectedDates();
		switch (view.getId()) {
			case R.id.alerts_travel_date_next:
				// Adds the dates and alerts to the bundle this activity was started with, so every
				// other incoming extra also reaches the bedrooms screen.
				bundle = getIntent().getExtras();
				intent = new Intent(this, ActivityAlertsBedrooms.class);
				bundle.putSerializable("dates", (Serializable) dates);
				bundle.putSerializable("alertsList", (Serializable) alerts);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.ibtn_prev:
				// Needs at least one selected date; with a single date both entries are that same
				// date.
				List<Date> rangeDates = new ArrayList<Date>();
				rangeDates.add(dates.get(0));
				rangeDates.add(dates.get(dates.size() - 1));
				AlertSearchCriteriaSaver.getInstance().setDates(rangeDates);
				finish();
				break;
		}
	}
}
