/*
 * Relays any broadcast it receives as an in-process LocalBroadcastManager broadcast with action
 * com.belsanor.getaways.release, dropping the incoming intent's action and extras.
 */
package com.belsanor.getaways;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class GetawayReleaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.belsanor.getaways.release");
		localBroadcastManager.sendBroadcast(broadcastIntent);
	}
}
