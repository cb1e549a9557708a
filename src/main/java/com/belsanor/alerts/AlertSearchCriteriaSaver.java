/*
 * Holds alert search criteria for the whole process: the last date range and five unit-size flags,
 * which start all true. getInstance creates the single instance lazily.
 */
package com.belsanor.alerts;

import java.util.Date;
import java.util.List;

public class AlertSearchCriteriaSaver {
	private List<Date> dates;
	static  AlertSearchCriteriaSaver instance;
	private boolean[] mUnits = new boolean[]{true,true,true,true,true};

	public List<Date> getDates() {
		return dates;
	}

	public void setDates(List<Date> dates) {
		this.dates = dates;
	}

	public boolean[] getmUnits() {
		return mUnits;
	}

	public void setmUnits(boolean[] mUnits) {
		this.mUnits = mUnits;
	}

	public static AlertSearchCriteriaSaver getInstance(){
		if(instance  == null)
			instance = new AlertSearchCriteriaSaver();
		return  instance;
	}
	
	public static void release(){
		if(instance != null){
			// The flags are reset in place first, so anyone still holding the array sees all true.
			// The next getInstance then builds a new instance.
			for(int i = 0 ; i < instance.mUnits.length; i++)
				instance.mUnits[i] = true;
			instance = null;
		}
	}
}
