/*
 * Shows a calendar for picking a check-in date between the start of today and one year ahead, and
 * reports picks inside that range to a listener. The listener comes from newInstance or, if that
 * is null, from a parent fragment that implements the listener interface. onCreateView sets the
 * bounds and the starting date from the arguments, then the date-change callback clamps each pick
 * and notifies the listener only when the pick lies within the bounds.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.belsanor.android.R;
import com.belsanor.android.util.DateUtils;
import com.belsanor.interfaces.SearchGetawayChangedListener;

import java.util.Calendar;

public class FragmentGetawayRightDates extends GetawayBaseFragment
{

	private static final String TAG = FragmentGetawayRightDates.class.getSimpleName();
	/**
	 * One year in milliseconds, counted as 365 days, used only for the upper bound of a pick.
	 */
	private static final long oneYear = 3600000L * 24 * 365; 
	/**
	 * Taken once when the class loads; it only seeds preselectedDate, as onCreateView takes the
	 * time afresh for each view.
	 */
	private static final long now = Calendar.getInstance().getTimeInMillis();

	private View rootView;
	private Bundle bundle;
	private long preselectedDate = now;
	private Calendar selectedDate =  Calendar.getInstance();
	private Calendar maxSelecteDate = Calendar.getInstance();
	private Calendar todayDate = Calendar.getInstance();
	private CalendarView cv;
	private SearchGetawayChangedListener listener;
	
	public static FragmentGetawayRightDates newInstance(SearchGetawayChangedListener listener, Bundle b) {
		FragmentGetawayRightDates fGetawayRightBedrooms = new FragmentGetawayRightDates();
		fGetawayRightBedrooms.setArguments(b);
		fGetawayRightBedrooms.setListener(listener);
		
		return fGetawayRightBedrooms;
	}

	
    public SearchGetawayChangedListener getListener() {
		return listener;
	}


	public void setListener(SearchGetawayChangedListener listener) {
		this.listener = listener;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		 super.onCreateView(inflater, container, savedInstanceState);
		// Shadows the static field, so the bounds and the snap-back in the callback use the time
		// this view was built.
		final long now = Calendar.getInstance().getTimeInMillis();
		
		rootView = inflater.inflate(
				R.layout.calendarview, container, false);
		bundle = getArguments();
		listener = getListener();
		if (listener == null && getParentFragment() instanceof SearchGetawayChangedListener)
			listener = (SearchGetawayChangedListener) getParentFragment();
		rootView.findViewById(R.id.get).setVisibility(View.GONE);
		cv = (CalendarView)rootView.findViewById(R.id.calendarView1);
		
		// Lower bound for picks, the start of today; anything before it snaps back to now.
		todayDate.setTimeInMillis(now);
		todayDate = DateUtils.truncate(todayDate, Calendar.DAY_OF_MONTH);
		
		maxSelecteDate.setTimeInMillis(now + oneYear);
		
		// Bundle.getLong gives 0 for a missing key, which is never after now, so without a saved
		// future date the calendar opens on the field's initial time.
		if (bundle.getLong("selectedDate") > now) {
		    preselectedDate = bundle.getLong("selectedDate");
		    selectedDate.setTimeInMillis(preselectedDate);
		}
		
		cv.setShowWeekNumber(true);
		// The jump is animated only when the target lies in the current month; the last argument
		// centers it either way.
		if (selectedDate.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
		    cv.setDate(selectedDate.getTimeInMillis(), true, true);
		else
		    cv.setDate(selectedDate.getTimeInMillis(), false, true);
		
		
		
		cv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

		    @Override
		    public void onSelectedDayChange(CalendarView view, int year,
			    int monthOfYear, int dayOfMonth) {
			
			// Only the date fields change; hour, minute and second stay from the previous value,
			// which feeds into the comparisons below.
			selectedDate.set(year, monthOfYear, dayOfMonth);
			
			// Picks out of range are clamped in selectedDate but are never sent to the listener.
			if (selectedDate.before(todayDate)) {
			    selectedDate.setTimeInMillis(now);
			} else if (selectedDate.after(maxSelecteDate)) {
			    selectedDate.setTimeInMillis(maxSelecteDate.getTimeInMillis());
			} else {
				Bundle b = new Bundle();
				b.putSerializable("selectedDate", selectedDate);
				listener.onCheckinDateChanged(b);

			}
			    
		    }
		    
		     
		});
		      

		return rootView;
	}
	
	
}
