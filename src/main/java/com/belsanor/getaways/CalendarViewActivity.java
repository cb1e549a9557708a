/*
 * Lets the user pick a check-in date on a CalendarView and returns it as the activity result. The
 * incoming selectedDate extra, a long in milliseconds, is used only if it lies after now;
 * otherwise today is preselected. Taps on the calendar only update selectedDate. The confirm
 * button validates it against the start of today and now plus 365 days. On an out-of-range pick it
 * shows an error and clamps selectedDate without leaving; on a valid pick it returns the Calendar
 * and finishes.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;

import com.belsanor.android.R;
import com.belsanor.android.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarViewActivity extends GetawayBaseActivity {
	private CalendarView cv;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. oneYear is 86,400,000 * 365 = 31,536,000,000 ms.
	 */
	private static final long oneDays = 24 * 60 * 60 * 1000;
	private static final long oneYear = oneDays * 365;
	/**
	 * Per instance, so it is taken each time the activity is created.
	 */
	private final long now = Calendar.getInstance().getTimeInMillis();

	/**
	 * Defaults to now, so the calendar opens on today when no later date is passed in.
	 */
	private long preselectedDate = now;

	private Calendar selectedDate = Calendar.getInstance();
	private Calendar maxSelecteDate = Calendar.getInstance();
	private Calendar todayDate = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarview);
		setTitleBar(null, R.drawable.ic_title_prev, "Check-in Date", null, 0);
		cv = (CalendarView) findViewById(R.id.calendarView1);
		// Picks before the start of today are rejected on confirm.
		todayDate.setTimeInMillis(now);
		todayDate = DateUtils.truncate(todayDate, Calendar.DAY_OF_MONTH);
		// Not truncated, so the upper bound keeps the current time of day, exactly 365 days of
		// milliseconds ahead.
		maxSelecteDate.setTimeInMillis(now + oneYear);

		// use the selectedDate passed in, if it lies in the future
		if (getIntent().getExtras().getLong("selectedDate") > now) {
			// A missing extra reads as 0, which is never after now, so today is kept.
			preselectedDate = getIntent().getExtras().getLong("selectedDate");
			selectedDate.setTimeInMillis(preselectedDate);
		}
		cv.setShowWeekNumber(true);

		// Only the month field is compared, not the year. A date in the same month of a later year
		// therefore also takes the animated branch.
		if (selectedDate.get(Calendar.MONTH) == (Calendar.getInstance()
				.get(Calendar.MONTH))) {
			cv.setDate(selectedDate.getTimeInMillis(), true, true);
		} else {
			cv.setDate(selectedDate.getTimeInMillis(), false, true);
		}

		cv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			public void onSelectedDayChange(CalendarView view, int year,
					int monthOfYear, int dayOfMonth) {
				onDateSet(year, monthOfYear, dayOfMonth);
			}
		});

		// button listener here
		Button button = (Button) findViewById(R.id.get);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On either error only selectedDate is reset, to now or to the maximum. The
				// calendar widget keeps showing the rejected day, and the user must confirm again.
				if (selectedDate.before(todayDate)) {
					showError(getString(R.string.error_mix_date),
							getString(R.string.error_search_title),
							"searchError");
					selectedDate.setTimeInMillis(now);
				} else if (selectedDate.after(maxSelecteDate)) {
					String dateFormat = "yyyy-MM-dd";
					// The error text gets the maximum date formatted as yyyy-MM-dd.
					showError(String.format(getString(R.string.error_max_date),
							new SimpleDateFormat(dateFormat)
									.format(maxSelecteDate.getTimeInMillis())),
							getString(R.string.error_search_title),
							"searchError");
					selectedDate.setTimeInMillis(maxSelecteDate
							.getTimeInMillis());
				} else {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// The result carries a Calendar under selectedDate, while the input extra with
					// that key is a long.
					b.putSerializable("selectedDate", selectedDate);
					i.putExtras(b);
					// When the activity is embedded in a parent, the result is set on the parent
					// instead.
					if (getParent() == null) {
						setResult(RESULT_OK, i);
					} else {
						getParent().setResult(RESULT_OK, i);
					}
					finish();
				}
			}
		});

		// The title container is visible only on tablets.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			findViewById(R.id.tilte_layout_container)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tilte_layout_container)
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getOmnitureReportName() {
		return "Getaway Check-in Date";
	}

	@SuppressLint("SimpleDateFormat")
	protected void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		selectedDate.set(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_prev: {
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}

}
