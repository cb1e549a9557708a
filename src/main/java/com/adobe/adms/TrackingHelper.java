/*
 * Wraps the analytics library's Config and Analytics calls for lifecycle tracking and custom
 * events, and adds helpers that show error dialogs. configureAppMeasurement gives the library the
 * application context. startActivity and stopActivity then resume and pause lifecycle collection.
 * trackCustomEvents copies the caller's map, adds the event names and renames the products key,
 * then sends everything as one state hit.
 */
package com.adobe.adms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.belsanor.android.R;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.StringUtils;

import java.util.Hashtable;
import java.util.Map;

public class TrackingHelper {

	/**
	 * Last fragment shown by the tagged showError, shared by all callers so that the same tag is
	 * not shown twice in a row.
	 */
	protected static ErrorDialogFragment mErrorDialog;

	public static void startActivity(Activity activity) {
		// Track the app open action automatically based on the activity's
		// lifecycle

		Config.collectLifecycleData();
	}

	public static void stopActivity() {
		Config.pauseCollectingLifecycleData();
	}

	public static void configureAppMeasurement(Activity activity) {
		Config.setContext(activity.getApplicationContext());
	}

	public static void setDebugLogging(boolean debugLogging) {
		Config.setDebugLogging(debugLogging);
	}

	/**
	 * Example: events "e1,e2" and value {"eVar44":"Home","products":"p"} send state "Home" with
	 * keys e1, e2, eVar44 and "&&products". Hashtable.putAll throws NullPointerException on a null
	 * key or value.
	 */
	public static void trackCustomEvents(String events,
			Map<String, String> value, Context ctx) {
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();
		contextData.putAll(value);

		// A context data variable for the custom event
		trackEvents(events, contextData);

		trackProduts(contextData);

		String pageName = null;

		// With no eVar44 entry the state name passed on stays null.
		if (contextData.get("eVar44") != null) {
			pageName = contextData.get("eVar44").toString();
		}

		Analytics.trackState(pageName, contextData);
	}

	private static void trackEvents(String events,
			Hashtable<String, Object> contextData) {
		// Each comma-separated name becomes a key whose value is that same name; a null split
		// result adds nothing.
		String[] eventArray = StringUtils.split(events, ",");
		if (eventArray != null) {
			for (String event : eventArray) {
				contextData.put(event, event);
			}
		}
	}

	/**
	 * When both keys exist, "products" wins and "s.products" is left in place.
	 */
	protected static void trackProduts(Hashtable<String, Object> contextData) {

		if (contextData.containsKey("products")) {
			contextData.put("&&products", contextData.get("products"));
			contextData.remove("products");
		} else if (contextData.containsKey("s.products")) {
			contextData.put("&&products", contextData.get("s.products"));
			contextData.remove("s.products");
		}
	}

	public static void showError(final String text, final String tag,
			final FragmentActivity ctx) {
		showError(text, null, tag, ctx);
	}

	public static void showError(final String text, final String title,
			final String tag, final FragmentActivity ctx) {

		Log.e(tag, text);

		// A new fragment is built and shown only if none exists, it has no tag, or its tag differs
		// from this one.
		if (mErrorDialog == null
				|| mErrorDialog.getTag() == null
				|| !mErrorDialog.getTag().equals(tag)) {
			if (title == null) {
				mErrorDialog = ErrorDialogFragment.newInstance(text);
			} else {
				mErrorDialog = ErrorDialogFragment.newInstance(text, title);
			}
			mErrorDialog.show(ctx.getSupportFragmentManager(), tag);
		}

	}

	/**
	 * The neutral button's listener is empty, so pressing it only dismisses the alert; the title
	 * is set only when non-null.
	 */
	public static void showError(final String error, final String title,
			final Context ctx) {
		if (title != null) {
			new AlertDialog.Builder(ctx)
					.setMessage(error)
					.setTitle(title)
					.setNeutralButton(R.string.btn_error_neutral,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create().show();
		} else {
			new AlertDialog.Builder(ctx)
					.setMessage(error)
					.setNeutralButton(R.string.btn_error_neutral,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create().show();
		}
	}
}
