/*
 * Runs a card tokenization request through a caller-supplied callback. The callback id is captured
 * for logging, progress 1 is sent at the start and -1 at the end or on cancel, and the result is
 * handed to onRequestComplete. The static TokenizeApiRestClient is shared by every instance, so
 * cancelling any task disconnects the connection that client currently holds.
 */
package com.valvira.integration.sdk.client.task;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.sdk.client.TokenizeApiRestClient;
import com.valvira.integration.sdk.model.request.CreditCardTokenRequestTO;
import com.valvira.integration.sdk.model.response.CreditCardTokenResponseTO;
import com.belsanor.android.util.LogUtils;

public class CreditCardTokenTask extends BaseTask<CreditCardTokenRequestTO, Integer, CreditCardTokenResponseTO> {

	/** The tokenizeApiRestClient. */
	public static TokenizeApiRestClient tokenizeApiRestClient = new TokenizeApiRestClient();

	public static interface CreditCardTokenTaskCallback {
		CreditCardTokenResponseTO onClientCall(CreditCardTokenRequestTO accessTokenRequestTO);

		boolean onRequestComplete(CreditCardTokenResponseTO accessTokenResponseTO);

		void onProgressUpdate(Integer progress);
	}

	private CreditCardTokenTaskCallback mCallback;
	private CallbackId callbackId;

	public CreditCardTokenTask(CreditCardTokenTaskCallback callback) {
		this.mCallback = callback;
	}

	public CallbackId getCallbackId() {
		return callbackId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (params != null && params.length > 0) {
			this.callbackId = params[0].getCallbackId();
		}
		LogUtils.w(this + " " + callbackId + " " + "onPreExecute()");
		publishProgress(1);
	}

	@Override
	protected CreditCardTokenResponseTO doInBackground(CreditCardTokenRequestTO... params) {
		this.callbackId = params[0].getCallbackId();
		LogUtils.w(this + " " + callbackId + " " + "doInBackground()");
		// No callback, or an earlier cancel, gives a null result and no network call.
		return mCallback != null && !isCancelled() ? mCallback.onClientCall(params[0]) : null;
	}

	@Override
	protected void onPostExecute(CreditCardTokenResponseTO result) {
		LogUtils.w(this + " " + callbackId + " " + "onPostExecute()");
		publishProgress(-1);
		// The boolean returned by onRequestComplete is not used.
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
			if (tokenizeApiRestClient.urlConnection != null) {
				// Disconnecting happens on a separate thread. The lock here is the
				// CreditCardTokenTask class object, and the repeated null check covers the field
				// being cleared after the outer check.
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (CreditCardTokenTask.class) {
							if (tokenizeApiRestClient.urlConnection != null) {
								tokenizeApiRestClient.urlConnection.disconnect();
								tokenizeApiRestClient.urlConnection = null;
							}
						}
					}
				}).start();
			}
		}
		// With BaseTask's needRequestComplete set, a cancelled request still completes, with
		// tokenizeApiRestClient.cancelled() as its response.
		if (mCallback != null && needRequestComplete) {
			mCallback.onRequestComplete(tokenizeApiRestClient.cancelled());
		}
	}

}
