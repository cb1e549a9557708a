/*
 * Base fragment for list screens that act as the callback for GetawayManagerServiceTask.
 * onServiceCall turns each request into the matching service call, chosen by its callback id.
 * onRequestComplete then clears the progress dialog and the task and maps the response's result
 * code to true or false. Two showError overloads share one static ErrorDialogFragment reference,
 * which keeps a new dialog from being stacked on one that carries the same tag.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.util.Log;

import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.belsanor.android.BaseFragment;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.util.ErrorDialogFragment;

public class BaseListFragment extends BaseFragment implements
		GetawayManagerServiceTask.GetawayTaskCallback {
	/**
	 * Takes its name from GetawayBaseActivity, so this fragment's log lines appear under that
	 * class's name.
	 */
	private static final String TAG = GetawayBaseActivity.class
			.getSimpleName();
	/**
	 * Static, so every instance of this class and its subclasses shares the last error dialog
	 * created, and the tag check spans all of them.
	 */
	protected static ErrorDialogFragment mErrorDialog = null;
	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public void showError(String message) {
		// A dialog is created only when the stored one is absent, has no tag, or has a tag other
		// than videoTag. Because this overload always shows with videoTag, repeat calls are
		// skipped while the stored dialog still reports that tag.
		if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals("videoTag")) {
			mErrorDialog = ErrorDialogFragment.newInstance(message);
			mErrorDialog.show(getFragmentManager(), "videoTag");
		}
	}

	/**
	 * The error is logged first with contagDialog as the log tag. A dialog is shown only if the
	 * stored one does not already carry contagDialog as its tag; a null title gives a dialog with
	 * the message alone.
	 */
	public void showError(String message, String title, String contagDialog) {
		Log.e(contagDialog, message);
		if (mErrorDialog == null || mErrorDialog.getTag() == null
				|| !mErrorDialog.getTag().equals(contagDialog)) {
			if (title == null) {
				mErrorDialog = ErrorDialogFragment.newInstance(message);
			} else {
				mErrorDialog = ErrorDialogFragment.newInstance(message, title);
			}
			mErrorDialog.show(getFragmentManager(), contagDialog);
		}
	}

	@Override
	public AbstractResponseTO onServiceCall(AbstractRequestTO request) {
		AbstractResponseTO response = null;
		switch (request.getCallbackId()) {
		case LOGIN:
			response = service.login((LoginRequestTO) request);
			break;
		case GETAWAY_SEARCH_INVENTORY:
			response = service.searchInventory((SearchInventoryRequestTO) request);
			break;
		case GETAWAY_DESTINATION_LOOKUP:
			response = service.destinationLookup((DestinationLookupRequestTO) request);
			break;
		case GETAWAY_DEALS:
			response = service.getDeals((GetDealsRequestTO) request);
			break;
		case GETAWAY_HOLD:
			response = service.holdUnit((HoldUnitRequestTO) request);
			break;
		case GETAWAY_RELEASE:
			response = service.releaseUnit((ReleaseUnitRequestTO) request);
			break;
		case START_CHECKOUT:
			response = service.startCheckout((StartCheckoutRequestTO) request);
			break;
		case COMPLETE_CHECKOUT:
			response = service.completeCheckout((CompleteCheckoutRequestTO) request);
			break;
		// Cancel goes through the completeCheckout overload that takes a CancelCheckoutRequestTO.
		case CANCEL_CHECKOUT:
			response = service.completeCheckout((CancelCheckoutRequestTO) request);
			break;
		case SEARCH_DATES:
			response = service.searchDates((SearchDatesRequestTO) request);
			break;
		default: {
			Log.wtf(TAG,
					"Unhandled callback: " + request.getCallbackId().toString());
			response = service.unhandledCallbackId(request);
			break;
		}
		}
		return response;
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			Log.d(TAG, "Progress dismiss");
		}
		mTask = null;
		progressDialog = null;

		if (response != null) {

			switch (response.getResult().getResultCode()) {
			case OK: {

				return true;
			}

			case NORESULT: {
				Log.wtf(TAG,
						"No Result Set: " + response.getCallbackId().toString());
				return true;
			}

			case CANCELLED: {

				return false;
			}

			default: {
				Log.e(TAG,
						response.getResult().getResultCode()
								+ ": "
								+ response.getResult().getDescription());
				return false;
			}
			}

		}
		return false;
	}

	@Override
	public void onProgressUpdate(Integer progress) {

	}

}
