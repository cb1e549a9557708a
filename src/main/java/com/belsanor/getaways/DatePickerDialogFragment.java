/*
 * Wraps a DatePickerDialog in a DialogFragment that opens on a given Calendar date and passes the
 * picked date to its host activity. The host must implement DatePickerDialogListener; onAttach
 * casts it and fails with ClassCastException otherwise. The start date comes from the constructor,
 * is saved in the instance state, and is read back when the fragment is recreated through the
 * no-argument constructor. Months stay zero-based throughout, as in Calendar.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	private static final String TAG = DatePickerDialogFragment.class.getSimpleName();
	private static final String KEY_SELECTED_DATE = "selected_date";
	
	/**
	 * The date the dialog opens on. It is only set by the Calendar constructor or restored from
	 * saved state.
	 */
	private Calendar mSelectedDate;
	private Context mActivity;

	public interface DatePickerDialogListener {
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	DatePickerDialogListener mListener;
	
	/**
	 * Only used when the fragment is first created in code; recreation goes through the empty
	 * constructor and relies on onSaveInstanceState.
	 */
	@SuppressLint("ValidFragment")
	public DatePickerDialogFragment(Calendar date) {
		mSelectedDate = date;
	}
	
	public DatePickerDialogFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

		try {
			mListener = (DatePickerDialogListener) activity;
		} catch (ClassCastException e) {
			Log.e(TAG, activity.toString() + " must implement DatePickerDialogListener", e);
			throw new ClassCastException(activity.toString() + " must implement DatePickerDialogListener");
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restores the saved date only when the constructor supplied none, so a fresh instance
		// keeps the date it was given.
		if (mSelectedDate == null && savedInstanceState != null) {
			mSelectedDate = (Calendar) savedInstanceState.getSerializable(KEY_SELECTED_DATE);
		}
		Calendar c = mSelectedDate;
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH and DatePickerDialog both count January as 0, so the month is passed on
		// unchanged.
		return new DatePickerDialog(mActivity, this, year, month, day);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the date so that onCreateDialog can restore it after recreation.
		outState.putSerializable(KEY_SELECTED_DATE, mSelectedDate);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mListener.onDateSet(year, monthOfYear, dayOfMonth);
	}
}
