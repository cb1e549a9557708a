package com.belsanor.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class InputTools {

	private static InputMethodManager getManager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Hides the keyboard of whatever view has the focus in the activity; nothing when none has.
	 */
	public static void hideKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideKeyBoardView(view);
		}
	}

	public static void hideKeyBoardView(View view) {
		getManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		getManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * After the delay in milliseconds, opens the keyboard on the field for "open" and hides it
	 * for anything else.
	 */
	public static void KeyBoard(final EditText editText, final String status, long delay) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("open".equals(status)) {
					showKeyboard(editText);
				} else {
					hideKeyBoardView(editText);
				}
			}
		}, delay);
	}
}
