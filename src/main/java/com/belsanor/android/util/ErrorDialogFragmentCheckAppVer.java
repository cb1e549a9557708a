/*
 * Shows an app-version alert whose message and mode come from the arguments stored by newInstance.
 * A title of N, in any case, gives two buttons: the neutral one goes to the caller's listener, and
 * the positive one stores today's date in preferences and dismisses. Any other title gives a
 * single neutral update button. Once shown, the buttons are restyled in blue at 18sp.
 */
package com.belsanor.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import com.belsanor.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ErrorDialogFragmentCheckAppVer extends DialogFragment {
	
	private static final String ERROR = "error";
	private static final String TITLE = "title";
	private static final String PREFERENCE_CHECKAPPVER_NAME = "com.interval.checkAppVer";
	
	private String mStrCurrentDate;
	/**
	 * Zero-padded year-month-day pattern, so the stored value compares the same way as text and as
	 * a date.
	 */
	private SimpleDateFormat sDateFormat =  new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Empty default, so clicking the neutral button only closes the dialog until a caller supplies
	 * its own listener.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			
		}	
		
	};

	
	/**
	 * Must be called before onCreateDialog, because the builder captures the listener then. It is
	 * not kept in the arguments, so a re-created fragment falls back to the empty listener.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		
		Log.e("errordialog", " -- onSaveInstanceState");
	
	}
	
	

	
	
	/**
	 * The title goes only into the arguments and is read back as a mode flag; the dialog never
	 * shows it as a title.
	 */
	public static ErrorDialogFragmentCheckAppVer newInstance(String error, String title) {
		ErrorDialogFragmentCheckAppVer frag = new ErrorDialogFragmentCheckAppVer();
		Bundle args = new Bundle();
		args.putString(ERROR, error);
		args.putString(TITLE, title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String error = getArguments().getString(ERROR);
		String title = getArguments().getString(TITLE);
		
		Dialog alertDialog;

		// The date is taken when the dialog is built, not when the button is clicked.
		mStrCurrentDate = sDateFormat.format(new Date());
		if ("N".equalsIgnoreCase(title)) {
			alertDialog = new AlertDialog.Builder(getActivity()).setMessage(error)
					.setNeutralButton(R.string.btn_check_neutral, onClickListener)
					.setPositiveButton(R.string.btn_check_positive,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferencesUtils.setParam(PREFERENCE_CHECKAPPVER_NAME, getActivity(), "String", mStrCurrentDate);
						dismiss();
					}
			}).create();
		} else {
			alertDialog = new AlertDialog.Builder(getActivity()).setMessage(error)
					   .setNeutralButton(R.string.btn_check_update, onClickListener)
					   .create();
			
		}

		// Styling is done in onShow because the buttons can be fetched only after the dialog has
		// been shown.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	        @Override
	        public void onShow(DialogInterface dialog) {

				Button bt1 = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
				bt1.setTextColor(getActivity().getResources().getColor(R.color.blue));
				bt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

				Button bt2 = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				bt2.setTextColor(getActivity().getResources().getColor(R.color.blue));
				bt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

	        }
	    });

		return alertDialog;
	}
}
