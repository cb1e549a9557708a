/*
 * Lets the user pick a travel date range on a CalendarPickerView in RANGE mode, open from now
 * until one year and one day ahead. It first removes the parent's dates that fall outside that
 * window. If none remain, it preselects a single default Thursday. Each selection writes the
 * picker's full selection back to the parent's dates and calls onTravelDatesSelected.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentAlertsEditRightDate    extends                          GetawayBaseFragment
                                           implements                       View.OnClickListener
{
	private FragmentAlertsEdit parAlertsEdit;
	View rootView;
	
   SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
   Calendar calendarCheckIn = Calendar.getInstance();
   Calendar calendarCheckOut = Calendar.getInstance();
   private CalendarPickerView calendar;
   
	public static FragmentAlertsEditRightDate newInstance(FragmentAlertsEdit parAlertsEdit)
	{
		FragmentAlertsEditRightDate fragment = new FragmentAlertsEditRightDate();
		fragment.parAlertsEdit = parAlertsEdit;
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	
   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
      super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_alert_edit_right_date, container, false);
      // The upper bound is one year plus one day from now. It is used both to prune stored dates
      // and as the picker's end.
      Calendar nextYear = Calendar.getInstance();
      nextYear.add(Calendar.YEAR, 1);
      nextYear.add(Calendar.DATE, 1);
      Calendar lastYear = Calendar.getInstance();
      lastYear.add(Calendar.YEAR, -1);
      calendar = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);
      Calendar today = Calendar.getInstance();  // today!
      // Midnight of today is the lower bound, so a stored date from earlier today survives and
      // only earlier days are pruned.
      Calendar startOfToday = Calendar.getInstance();
      startOfToday.set(Calendar.HOUR_OF_DAY, 0);
      startOfToday.set(Calendar.MINUTE, 0);
      startOfToday.set(Calendar.SECOND, 0);
      startOfToday.set(Calendar.MILLISECOND, 0);
      List<Date> dates = new ArrayList<Date> ();
      
      if (parAlertsEdit == null && getParentFragment() instanceof FragmentAlertsEdit)
      {
         parAlertsEdit = (FragmentAlertsEdit) getParentFragment();
      }
      if (parAlertsEdit.dates != null)
      {
         // This is the parent's own list, so removals change its dates. Decrementing i re-checks
         // the element that shifted into the removed slot.
         dates = parAlertsEdit.dates;
         for (int i=0; i< dates.size(); i++)
         {
            Date date = dates.get(i);
            if (date.after(nextYear.getTime()) || date.before(startOfToday.getTime()))
            {
               dates.remove(i);
               i--;
            }
         }
      }
      
      // With nothing left, it defaults to one Thursday. Monday to Wednesday move to the Thursday
      // of the same calendar week and Thursday stays. Friday adds 6 days, Saturday 5 and Sunday 4
      // to reach the next Thursday.
      if (dates.size() == 0)
      {
         if (today.get(Calendar.DAY_OF_WEEK) > Calendar.SUNDAY && today.get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY)
         {
            today.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
         }
         else
         {
            switch(today.get(Calendar.DAY_OF_WEEK))
            {
               case Calendar.SUNDAY:
                  today.set(Calendar.DATE, today.get(Calendar.DATE) + 4);
                  break;
               case Calendar.FRIDAY:
                  today.set(Calendar.DATE, today.get(Calendar.DATE) + 6);
                  break;
               case Calendar.SATURDAY:
                  today.set(Calendar.DATE, today.get(Calendar.DATE) + 5);
                  break;
            }
         }
         
         // The default keeps the current time of day. If the parent's dates were null, it goes
         // into a local list only, and the parent gets nothing until a date is selected.
         dates.add(today.getTime());
      }
      
      // The picker's minimum is the current moment, not midnight.
      calendar.init(new Date(), nextYear.getTime())
         .inMode(CalendarPickerView.SelectionMode.RANGE)
         .withSelectedDates(dates);
      
      calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() 
      {
         @Override
         public void onDateSelected(Date date) 
         {
            // The parent's list is replaced by the picker's selection rather than merged.
            // Unselecting a date does nothing.
            parAlertsEdit.dates = calendar.getSelectedDates();
            parAlertsEdit.onTravelDatesSelected();
         }

         @Override
         public void onDateUnselected(Date date) 
         {
         }
      });
      return rootView;
	}
   
   protected String getEvents()
   {   
      return "event20";
   }
   
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View view)      
	{
		
	}
}
