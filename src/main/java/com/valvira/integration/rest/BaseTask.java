/*
 * Same behaviour as the BaseTask in the common package, kept in the rest package. Before work
 * starts it copies the superclass worker's parameters into params. doInBackground returns null
 * unless a subclass overrides it.
 */
package com.valvira.integration.rest;

import com.valvira.integration.common.AsyncTaskWithPreParams;

public class BaseTask<Params, Progress, Result> extends
        AsyncTaskWithPreParams<Params, Progress, Result> {
    protected Params[] params;
    protected boolean needRequestComplete = true;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        params = mWorker.mParams;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    public void cancelFromProgress() {
        // Cleared before cancel(true) so subclasses can see that the cancel came from here and not
        // from elsewhere.
        needRequestComplete = false;
        cancel(true);
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

}
