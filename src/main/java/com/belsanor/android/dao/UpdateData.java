/*
 * Carries a date window plus two lists of resort codes, and tests whether a given Calendar falls
 * inside that window.
 */
package com.belsanor.android.dao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateData {

	Calendar fromDate;
	Calendar toDate;
	private List<String> mResorts;

	private List<String> mSurroundingResortCodes;

	public Calendar getFromDate() {
		return fromDate;
	}

	public void setFromDate(Calendar fromDate) {
		this.fromDate = fromDate;
	}

	public Calendar getToDate() {
		return toDate;
	}

	public void setToDate(Calendar toDate) {
		this.toDate = toDate;
	}

	public List<String> getmResorts() {
		return mResorts;
	}

	public void setmResorts(List<String> mResorts) {
		// A null argument becomes an empty list, so later reads need no null check.
		this.mResorts = mResorts == null ? new ArrayList<String>() : mResorts;
	}

	public List<String> getmSurroundingResortCodes() {
		return mSurroundingResortCodes;
	}

	public void setmSurroundingResortCodes(
			List<String> mSurroundingResortCodes) {
		this.mSurroundingResortCodes = 
				mSurroundingResortCodes == null ? 
						new ArrayList<String>() : mSurroundingResortCodes;
	}

	/**
	 * Checks whether the given date lies strictly between the from and to dates.
	 */
	public boolean compareDateRegion(Calendar currentDate) {
		// Both bounds are exclusive: with a window from day 1 to day 10, day 1 returns false and
		// day 5 true.
		if (currentDate.after(fromDate) && currentDate.before(toDate)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses only the two dates, so both must be non-null before hashing; the resort lists never
		// affect the result.
		return fromDate.hashCode() + toDate.hashCode();
	}
}
