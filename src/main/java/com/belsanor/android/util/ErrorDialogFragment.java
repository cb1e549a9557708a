package com.belsanor.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsanor.android.R;

/**
 * Shows an error message, under a title when one is given, with a single OK button.
 */
public class ErrorDialogFragment extends DialogFragment {

	private static final String ERROR = "error";
	private static final String TITLE = "title";

	/**
	 * Null just closes the dialog. It must be set before onCreateDialog, because it is bound to
	 * the button when the dialog is built.
	 */
	private DialogInterface.OnClickListener onClickListener;

	public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public static ErrorDialogFragment newInstance(String error) {
		return newInstance(error, null);
	}

	public static ErrorDialogFragment newInstance(String error, String title) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		frag.putArguments(error, title);
		return frag;
	}

	/**
	 * Both values travel in the arguments Bundle, so they survive the fragment being recreated.
	 */
	protected void putArguments(String error, String title) {
		Bundle args = new Bundle();
		args.putString(ERROR, error);
		args.putString(TITLE, title);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(TITLE))
				.setMessage(getArguments().getString(ERROR))
				.setNeutralButton(R.string.btn_error_neutral, onClickListener)
				.create();
	}
}
