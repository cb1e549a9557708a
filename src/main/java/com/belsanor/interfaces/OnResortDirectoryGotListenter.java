/*
 * Callbacks that carry a Bundle for directory and map results, plus a tip-guide callback without
 * arguments.
 */
package com.belsanor.interfaces;

import android.os.Bundle;

public interface OnResortDirectoryGotListenter {

	public void onResortDirectoryGot(Bundle bundle);
	
	public void onResortMapGot(Bundle bundle);

	public void onResortTipGuide();
}
