/*
 * Runs one access token request through a caller-supplied callback and reports its life cycle to
 * that callback. Progress 1 marks the start, -1 marks the end or a cancel, and the result goes to
 * onRequestComplete. A static AuthProviderRestClient is shared by every instance, and cancelling
 * any task disconnects whatever connection that client currently holds.
 */
package com.valvira.integration.sdk.client.task;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.sdk.client.AuthProviderRestClient;
import com.valvira.integration.sdk.model.request.AccessTokenRequestTO;
import com.valvira.integration.sdk.model.response.AccessTokenResponseTO;
import com.belsanor.android.util.LogUtils;

public class AccessTokenTask extends BaseTask<AccessTokenRequestTO, Integer, AccessTokenResponseTO> {

	/** The authProviderRestClient. */
	public static AuthProviderRestClient authProviderRestClient = new AuthProviderRestClient();

	public static interface AccessTokenTaskCallback {
		AccessTokenResponseTO onClientCall(AccessTokenRequestTO accessTokenRequestTO);

		boolean onRequestComplete(AccessTokenResponseTO accessTokenResponseTO);

		void onProgressUpdate(Integer progress);
	}

	private AccessTokenTaskCallback mCallback;
	private CallbackId callbackId;

	public AccessTokenTask(AccessTokenTaskCallback callback) {
		this.mCallback = callback;
	}

	public CallbackId getCallbackId() {
		return callbackId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// params is inherited from BaseTask; when it already holds a request, its callback id is
		// captured so the log lines carry it.
		if (params != null && params.length > 0) {
			this.callbackId = params[0].getCallbackId();
		}
		LogUtils.w(this + " " + callbackId + " " + "onPreExecute()");
		publishProgress(1);
	}

	@Override
	protected AccessTokenResponseTO doInBackground(AccessTokenRequestTO... params) {
		this.callbackId = params[0].getCallbackId();
		LogUtils.w(this + " " + callbackId + " " + "doInBackground()");
		// A task cancelled before this point, or one built with no callback, yields null without
		// calling the client.
		return mCallback != null && !isCancelled() ? mCallback.onClientCall(params[0]) : null;
	}

	@Override
	protected void onPostExecute(AccessTokenResponseTO result) {
		LogUtils.w(this + " " + callbackId + " " + "onPostExecute()");
		publishProgress(-1);
		if (mCallback != null)
			mCallback.onRequestComplete(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mCallback != null)
			mCallback.onProgressUpdate(values[0]);
	}

	@Override
	protected void onCancelled() {
		LogUtils.w(this + " " + callbackId + " " + "onCancelled()");
		publishProgress(-1);
		if (mCallback != null) {
			// The disconnect runs on a new thread. The field is checked again under the lock
			// because it may have been cleared since the outer check. The lock is the shared
			// client itself.
			if (authProviderRestClient.urlConnection != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (authProviderRestClient) {
							if (authProviderRestClient.urlConnection != null) {
								authProviderRestClient.urlConnection.disconnect();
								authProviderRestClient.urlConnection = null;
							}
						}
					}
				}).start();
			}
		}
		// needRequestComplete comes from BaseTask. When it is set, the callback still gets a
		// completion, carrying the value of the client's cancelled() in place of a server result.
		if (mCallback != null && needRequestComplete) {
			mCallback.onRequestComplete(authProviderRestClient.cancelled());
		}
	}

}
