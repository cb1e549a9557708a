/*
 * Runs one resort-directory request on a background thread through a ResortDirectoryTaskCallback.
 * The callback performs the work and receives the result. Progress 1 is published at start and -1
 * at completion or cancel.
 */
package com.valvira.integration.rest;

import com.valvira.integration.common.BaseTask;

public class ResortDirectoryServiceTask extends BaseTask<ResortDirectoryRequestTO, Integer, ResortDirectoryResponseTO> {
	
	private ResortDirectoryTaskCallback mCallback;
    
    public ResortDirectoryServiceTask(ResortDirectoryTaskCallback mCallback) {
		super();
		this.mCallback = mCallback;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        publishProgress(1);
    }

    @Override
    protected ResortDirectoryResponseTO doInBackground(ResortDirectoryRequestTO... params) {
    	// No cancellation check happens here; the callback runs whenever one is present, and
    	// without one the result is null.
    	return mCallback != null ? mCallback.onResortDirectoryServiceCall(params[0]) : null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(mCallback != null) {
            mCallback.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancel only publishes -1. The callback is never given a completion, so it must not
        // wait for one after cancelling.
        publishProgress(-1);
    }

    @Override
    protected void onPostExecute(ResortDirectoryResponseTO result) {
        publishProgress(-1);
        if(mCallback != null) {
            // The callback's boolean return value is ignored.
            mCallback.onResortDirectoryServiceRequestComplete(result);
        }
    }

    public interface ResortDirectoryTaskCallback {

        /**
         * An implicitly static final service instance shared by every implementation of this
         * interface.
         */
        final ResortDirectoryService rdService = new ResortDirectoryService();

        void onProgressUpdate(Integer progress);

        boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response);

        ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO requestTO);

    }
    

}
