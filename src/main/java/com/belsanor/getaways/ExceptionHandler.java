/*
 * Handles any uncaught exception by printing the trace, trying to relaunch the dashboard activity
 * in a new task, and then ending the process with status 1.
 */
package com.belsanor.getaways;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Really naive exception handler
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    
    BaseApplication app;
    
    public ExceptionHandler(BaseApplication app) {
        this.app = app;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(app.getApplicationContext().getPackageName(),
                    ActivityDashboard.class.getName()));
            // NEW_TASK is needed to start an activity from the application context rather than
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        System.exit(1);
    }
}
