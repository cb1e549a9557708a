/*
 * Callbacks reporting a changed destination, bedroom count or check-in date, each passed inside a
 * Bundle.
 */
package com.belsanor.interfaces;

import android.os.Bundle;

public interface SearchGetawayChangedListener {

	public void onDestinationChanged(Bundle arg);

	public void onBedRoomNumChanged(Bundle arg);

	public void onCheckinDateChanged(Bundle arg);
}
