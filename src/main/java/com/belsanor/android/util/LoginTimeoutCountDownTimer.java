/*
 * Logs the user out after a period without a timer reset. resetLoginTimoutTimer records the
 * current activity and, while logged in, restarts the countdown from the full period. onFinish
 * logs out through the most recently recorded activity if the app still reports a login, marks
 * isLogout and returns to the dashboard.
 */
package com.belsanor.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;

import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.BaseApplication;

public class LoginTimeoutCountDownTimer extends CountDownTimer{

	private static final String TAG = "LoginTimeoutCountDownTimer";
	
	private Activity currentActivity;
	private boolean isLogout;

    public LoginTimeoutCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    	LogUtils.v(TAG, "" + millisUntilFinished);
    }

    @Override
    public void onFinish() {
    	
    	if (currentActivity != null) {
	    	// Requires the activity's application object to be a BaseApplication; any other type
	    	// makes this cast throw.
	    	BaseApplication app = (BaseApplication) currentActivity.getApplication();
	    	if (app.isLoggedIn()) {
	    		logOut(currentActivity, app);
	    	}
    	}
    }
    
    public void resetLoginTimoutTimer(Activity currentActivity, BaseApplication app) {
    	setCurrentActivity(currentActivity);
    	if (app.isLoggedIn()) {
    		// Cancelling first makes each reset restart the full 20 minutes instead of continuing
    		// the old countdown.
    		cancel();
        	start();
    	}
    }
    
    private void logOut(Activity currentActivity, BaseApplication app) {
    	setLogout(Boolean.TRUE);
    	app.logOut();
        ActivityCompat.invalidateOptionsMenu(currentActivity);
        Intent intent = new Intent(currentActivity, ActivityDashboard.class);
        // With these flags an existing dashboard is reused and every activity above it is closed,
        // so the user cannot go back into signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        currentActivity.startActivity(intent);
    }

	public boolean isLogout() {
		return isLogout;
	}

	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}
	
	
	public interface LoginTimeoutCountDownTimerListener {
		void logOut();
		boolean isLoggedIn();
	}

}
