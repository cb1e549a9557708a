/*
 * Runs one magazine request through a MagazineTaskCallback on a background thread and delivers the
 * response to the callback. Progress is 1 at start and -1 at completion or cancel. On cancel, the
 * connection of the callback's shared MagazineManagerService is disconnected on a new thread. When
 * needRequestComplete is set, the callback also receives a cancelled response.
 */
package com.valvira.integration.rest;

import java.net.HttpURLConnection;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;

public class MagazineManagerServiceTask extends BaseTask<AbstractRequestTO, Integer, AbstractResponseTO> {
	
	private MagazineTaskCallback mCallback;
	
	public MagazineManagerServiceTask(MagazineTaskCallback callback) {
		super();
		this.mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		publishProgress(1);
	}

	@Override
	protected AbstractResponseTO doInBackground(AbstractRequestTO... params) {
		// isCancelled is not checked here, so the service call runs even when the task was
		// cancelled before it started; only a missing callback yields null.
		return mCallback != null ? mCallback.onServiceCall(params[0]) : null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(mCallback != null) {
			mCallback.onProgressUpdate(values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		publishProgress(-1);
		// The field belongs to the single static service, so every magazine task shares it. It is
		// read once so the disconnect targets exactly this connection.
		final HttpURLConnection connection = MagazineTaskCallback.service.urlConnection;
		if(mCallback != null && connection != null) {
		    // disconnect off the main thread
		    new Thread(new Runnable() {
              
              @Override
              public void run() {
                // Only the connection captured at scheduling is disconnected; the shared field
                // is cleared only if it still holds that connection.
                connection.disconnect();
                if(MagazineTaskCallback.service.urlConnection == connection) {
                  MagazineTaskCallback.service.urlConnection = null;
                }
              }
            }).start();
		}
		
		if(mCallback != null && needRequestComplete) {
			// The cancelled response comes from GetawayManagerService. No callback id is set on it
			// here, so the receiver cannot match it to a request by id.
			mCallback.onRequestComplete(GetawayManagerService.cancelled());
		}
	}

	@Override
	protected void onPostExecute(AbstractResponseTO result) {
		publishProgress(-1);
		if(mCallback != null) {
			mCallback.onRequestComplete(result);
		}
	}

	public interface MagazineTaskCallback {

		/**
		 * This is an implicitly static final instance shared by every implementation of this
		 * interface.
		 */
		final MagazineManagerService service = new MagazineManagerService();

		void onProgressUpdate(Integer progress);

		boolean onRequestComplete(AbstractResponseTO response);

		AbstractResponseTO onServiceCall(AbstractRequestTO to);

	}
	

}
