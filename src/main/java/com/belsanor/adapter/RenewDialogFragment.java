/*
 * Builds a custom-layout alert dialog for ActivityUnitAvailable that offers to renew or release a
 * unit. newInstance stores the texts and the cancel flag in the arguments, and onCreateDialog
 * reads them back and wires the buttons. The positive and neutral buttons share one listener that
 * calls onRenew with the clicked view, while the negative button dismisses the dialog and calls
 * releaseUnit. The host activity must be an ActivityUnitAvailable, or a click throws
 * ClassCastException.
 */
package com.belsanor.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.ActivityUnitAvailable;

public class RenewDialogFragment extends DialogFragment {

	private String mTitle, mMessage;
	private String mPositiveText, mNeutralText;
	private boolean mIsShowCancel;

	public RenewDialogFragment() {

	}

	/**
	 * Values go into the arguments Bundle, so a fragment recreated through the no-arg
	 * constructor keeps its texts and cancel button.
	 */
	public static RenewDialogFragment newInstance(String title, String message, String positiveText, String neutralText, boolean isShowCancel) {
		RenewDialogFragment frag = new RenewDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positiveText", positiveText);
		args.putString("neutralText", neutralText);
		args.putBoolean("isShowCancel", isShowCancel);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// With no arguments the fields stay null and false, so no text is set, no positive or
		// neutral button is wired, and the cancel button is hidden.
		Bundle args = getArguments();
		if (args != null) {
			mTitle = args.getString("title");
			mMessage = args.getString("message");
			mPositiveText = args.getString("positiveText");
			mNeutralText = args.getString("neutralText");
			mIsShowCancel = args.getBoolean("isShowCancel");
		}

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View v = inflater.inflate(R.layout.dialog_renew, null);
		((TextView) v.findViewById(R.id.tvTitle)).setText(mTitle);
		((TextView) v.findViewById(R.id.tvMessage)).setText(mMessage);

		// The clicked button itself is passed to onRenew, so onRenew receives which of the two
		// buttons was pressed before the dialog is dismissed.
		View.OnClickListener renewOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((ActivityUnitAvailable) getActivity()).onRenew(view);
				dismiss();
			}
		};

		Button btnNegative = (Button) v.findViewById(R.id.btnNegative);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				((ActivityUnitAvailable) getActivity()).releaseUnit();
			}
		});

		// A null text leaves this button as the layout defines it, with no listener and no text
		// set.
		if (mPositiveText != null) {
			Button btnPostitive = (Button) v.findViewById(R.id.btnPostitive);
			btnPostitive.setVisibility(View.VISIBLE);
			btnPostitive.setOnClickListener(renewOnClick);
			btnPostitive.setText(mPositiveText);
		}

		if (mIsShowCancel == false) {
			btnNegative.setVisibility(View.GONE);
		}

		if (mNeutralText != null) {
			Button btnNeutral = (Button) v.findViewById(R.id.btnNeutral);
			btnNeutral.setVisibility(View.VISIBLE);
			btnNeutral.setOnClickListener(renewOnClick);
			btnNeutral.setText(mNeutralText);
		}
		// Set the layout for the dialog
		builder.setView(v);
		return builder.create();
	}
}
