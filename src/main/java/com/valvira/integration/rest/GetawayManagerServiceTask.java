/*
 * Runs one request on a background thread through a GetawayTaskCallback and hands the response
 * back to that callback. The callback performs the service call in doInBackground and receives the
 * result in onPostExecute. Progress 1 is published at start and -1 at the end or on cancel. The
 * callback id from the first request is kept for log lines and is stamped on the cancelled answer.
 * On cancel, the connection held by the interface's shared service is disconnected on a separate
 * thread.
 */
package com.valvira.integration.rest;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.android.util.LogUtils;

import java.net.HttpURLConnection;

public class GetawayManagerServiceTask extends BaseTask<AbstractRequestTO, Integer, AbstractResponseTO> {
	
	private GetawayTaskCallback mCallback;
	private CallbackId callbackId;
	
	public GetawayManagerServiceTask(GetawayTaskCallback callback) {
		super();
		this.mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The inherited params may still be unset here, so the callback id is read only when at
		// least one request is present.
		if(params != null && params.length > 0) {
			this.callbackId = params[0].getCallbackId();
		}
		LogUtils.w(this + " " + this.callbackId + " onPreExecute()");
		// 1 marks the start; onPostExecute and onCancelled publish -1 to mark the end.
		publishProgress(1);
	}

	@Override
	protected AbstractResponseTO doInBackground(AbstractRequestTO... params) {
		// This reads the id again from the request actually passed to execute, so it is set even
		// when params was empty in onPreExecute.
		this.callbackId = params[0].getCallbackId();
		LogUtils.w(this + " " + this.callbackId + " doInBackground()");
		// When there is no callback, or the task is already cancelled, the service is not called
		// and null is returned as the result.
		return mCallback != null && !isCancelled() ? mCallback.onServiceCall(params[0]) : null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(mCallback != null) {
			mCallback.onProgressUpdate(values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		LogUtils.w(this + " " + this.callbackId + " onCancelled()");
		publishProgress(-1);
		// The service is one instance shared by every task of this callback type. The field is
		// read once into a local so the later check and the disconnect use the same connection.
		final HttpURLConnection connection = GetawayTaskCallback.service.urlConnection;
		if(mCallback != null && connection != null) {
		    // disconnect off the main thread
		    new Thread(new Runnable() {
              
              @Override
              public void run() {
                // Only the connection read in onCancelled is disconnected. The shared field is
                // cleared only while it still holds that connection.
                connection.disconnect();
                if(GetawayTaskCallback.service.urlConnection == connection) {
                  GetawayTaskCallback.service.urlConnection = null;
                }
              }
            }).start();
		}
		
		// The callback hears about a cancel only when the inherited needRequestComplete flag is
		// set; otherwise it gets no completion at all.
		if(mCallback != null && needRequestComplete) {
			// The cancelled answer carries this task's callback id, as every other answer does.
			AbstractResponseTO cancelled = GetawayManagerService.cancelled();
			cancelled.setCallbackId(callbackId);
			mCallback.onRequestComplete(cancelled);
		}
	}

	@Override
	protected void onPostExecute(AbstractResponseTO result) {
		LogUtils.w(this + " " + this.callbackId + " onPostExecute()");
		publishProgress(-1);
		if(mCallback != null) {
			mCallback.onRequestComplete(result);
		}
	}

	public CallbackId getCallbackId() {
		return callbackId;
	}

	public interface GetawayTaskCallback {

		/**
		 * Interface fields are implicitly public static final, so a single GetawayManagerService
		 * backs every implementation.
		 */
		final GetawayManagerService service = new GetawayManagerService();

		void onProgressUpdate(Integer progress);

		/**
		 * This task ignores the boolean the callback returns.
		 */
		boolean onRequestComplete(AbstractResponseTO response);

		AbstractResponseTO onServiceCall(AbstractRequestTO to);

	}
	

}
