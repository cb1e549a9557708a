/*
 * Installs itself as the process-wide uncaught exception handler. When enabled, it records a
 * crashed flag in the default shared preferences, then passes the exception to the handler that
 * was installed before it.
 */
package com.valvira.arca;

import android.app.Application;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import com.belsanor.android.util.PreferenceManagerUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mDfltExceptionHandler;
	private ContextWrapper mContext;
	private boolean enabled;

	public static void init(Application context, final boolean enabled) {
		new CrashHandler(context, enabled);
	}

	CrashHandler(final Application context, final boolean enabled) {
		this.mContext = context;
		this.enabled = enabled;
		// Keeps the earlier default handler so each branch can hand the exception on to it.
		mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			if (!enabled) {
				if (mDfltExceptionHandler != null) {
					mDfltExceptionHandler.uncaughtException(t, e);
				}
			} else {
				PreferenceManagerUtils
						.updateIsCrashed(
								PreferenceManager
										.getDefaultSharedPreferences(mContext),
								Boolean.TRUE);
				mDfltExceptionHandler.uncaughtException(t, e);
			}
		} catch (Throwable th) {
			if (mDfltExceptionHandler != null) {
				mDfltExceptionHandler.uncaughtException(t, e);
			}
		}
	}

}
