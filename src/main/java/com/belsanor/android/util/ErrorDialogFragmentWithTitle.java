package com.belsanor.android.util;

/**
 * An ErrorDialogFragment that always has a title; it is shown on its own, outside the screens'
 * shared error dialog.
 */
public class ErrorDialogFragmentWithTitle extends ErrorDialogFragment {

	public static ErrorDialogFragmentWithTitle newInstance(String error, String title) {
		ErrorDialogFragmentWithTitle frag = new ErrorDialogFragmentWithTitle();
		frag.putArguments(error, title);
		return frag;
	}
}
