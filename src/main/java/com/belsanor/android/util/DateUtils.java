package com.belsanor.android.util;

import java.util.Calendar;

/**
 * Calendar helpers; none of them changes the calendars it is given.
 */
public class DateUtils {

	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

	/**
	 * Returns a copy with every field finer than the given one set to its minimum, e.g.
	 * DAY_OF_MONTH gives midnight of the same day.
	 */
	public static Calendar truncate(Calendar date, int field) {
		Calendar truncated = (Calendar) date.clone();
		boolean finer = false;
		for (int f : FIELDS) {
			if (finer) {
				truncated.set(f, truncated.getActualMinimum(f));
			}
			finer = finer || f == field;
		}
		return truncated;
	}

	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * -1, 0 or 1 as the first date's day is before, the same as or after the second's.
	 */
	public static int compareTwoDatesIgnoringTime(Calendar cal1, Calendar cal2) {
		return Integer.signum(truncate(cal1, Calendar.DAY_OF_MONTH).compareTo(
				truncate(cal2, Calendar.DAY_OF_MONTH)));
	}
}
