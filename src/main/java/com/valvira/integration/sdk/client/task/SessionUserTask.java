/*
 * Drives a session user request: the callback performs the client call in doInBackground and
 * receives progress updates and the final response. Progress 1 is published before work starts and
 * -1 after it ends or is cancelled. One static UserApiRestClient serves all instances, and its
 * connection is what onCancelled tears down.
 */
package com.valvira.integration.sdk.client.task;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.sdk.client.UserApiRestClient;
import com.valvira.integration.sdk.model.request.SessionUserRequestTO;
import com.valvira.integration.sdk.model.response.SessionUserResponseTO;
import com.belsanor.android.util.LogUtils;

public class SessionUserTask extends BaseTask<SessionUserRequestTO, Integer, SessionUserResponseTO> {

	/** The userApiRestClient. */
	public static UserApiRestClient userApiRestClient = new UserApiRestClient();

	public static interface SessionUserTaskCallback {
		SessionUserResponseTO onClientCall(SessionUserRequestTO accessTokenRequestTO);

		boolean onRequestComplete(SessionUserResponseTO accessTokenResponseTO);

		void onProgressUpdate(Integer progress);
	}

	private SessionUserTaskCallback mCallback;
	private CallbackId callbackId;

	public SessionUserTask(SessionUserTaskCallback callback) {
		this.mCallback = callback;
	}

	public CallbackId getCallbackId() {
		return callbackId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reads the callback id early from BaseTask's params so onPreExecute can log it;
		// doInBackground sets it again from its own argument.
		if (params != null && params.length > 0) {
			this.callbackId = params[0].getCallbackId();
		}
		LogUtils.w(this + " " + callbackId + " " + "onPreExecute()");
		publishProgress(1);
	}

	@Override
	protected SessionUserResponseTO doInBackground(SessionUserRequestTO... params) {
		// params must hold at least one request; an empty array throws here.
		this.callbackId = params[0].getCallbackId();
		LogUtils.w(this + " " + callbackId + " " + "doInBackground()");
		return mCallback != null && !isCancelled() ? mCallback.onClientCall(params[0]) : null;
	}

	@Override
	protected void onPostExecute(SessionUserResponseTO result) {
		LogUtils.w(this + " " + callbackId + " " + "onPostExecute()");
		publishProgress(-1);
		if (mCallback != null)
			mCallback.onRequestComplete(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first published value is forwarded, so 1 means started and -1 means finished or
		// cancelled.
		if (mCallback != null)
			mCallback.onProgressUpdate(values[0]);
	}

	@Override
	protected void onCancelled() {
		LogUtils.w(this + " " + callbackId + " " + "onCancelled()");
		publishProgress(-1);
		if (mCallback != null) {
			// The connection is closed on a new thread under a lock on the SessionUserTask class.
			// The field is checked again inside the lock because another path may have set it to
			// null.
			if (userApiRestClient.urlConnection != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (SessionUserTask.class) {
							if (userApiRestClient.urlConnection != null) {
								userApiRestClient.urlConnection.disconnect();
								userApiRestClient.urlConnection = null;
							}
						}
					}
				}).start();
			}
		}
		if (mCallback != null && needRequestComplete) {
			mCallback.onRequestComplete(userApiRestClient.cancelled());
		}
	}

}
