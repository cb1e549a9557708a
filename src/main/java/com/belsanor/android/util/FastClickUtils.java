package com.belsanor.android.util;

public class FastClickUtils {
	 
	private static long lastClickTime;

	/**
	 * judge if the click is fast
	 * @return true if the last accepted click was less than 500 ms ago, false otherwise
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A rejected click leaves lastClickTime unchanged, so the window counts from the last
		// accepted click.
		if (time - lastClickTime < 500) return true;
		lastClickTime = time;
		return false;
	}

}
