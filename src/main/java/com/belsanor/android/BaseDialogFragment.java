/*
 * Base dialog fragment that runs getaway service calls through a task callback and reports their
 * outcome. It has no progress dialog of its own and uses the hosting BaseActivity's progressDialog
 * field instead. Showing, dismissing and cancelling here therefore replace or clear the activity's
 * dialog; onPause dismisses it, and onDestroy cancels it together with mTask. onServiceCall routes
 * each request to a service method by its callback id, and onRequestComplete clears progress, then
 * turns the result code into a boolean or an error dialog. It also fills a title bar inside the
 * fragment's view and balances its sides after a short delay.
 */
package com.belsanor.android;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.integration.common.BaseTask;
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
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.LogUtils;
import com.belsanor.getaways.BaseApplication;

public class BaseDialogFragment extends DialogFragment
		implements GetawayManagerServiceTask.GetawayTaskCallback, View.OnClickListener {

	/**
	 * Static, so one error dialog reference is shared by every instance. Its tag decides whether a
	 * new error is shown.
	 */
	protected static ErrorDialogFragment mErrorDialog;

	private static final String TAG = BaseFragment.class.getSimpleName();

	protected BaseApplication app;
	private BaseActivity mBaseActivity;
	protected BaseTask<?, ?, ?> mTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initializing the application reference.
		app = (BaseApplication) getActivity().getApplication();
		// The host must be a BaseActivity or this cast throws. The reference gives access to the
		// host's progressDialog.
		mBaseActivity = (BaseActivity) getActivity();
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Must be requested before the dialog's content is shown. The resize mode lets the window
		// shrink when the soft keyboard opens.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		dismissProgress();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		cancelProgress();
	}

	protected void showProgress(String msg) {
		showProgress(this, mTask, msg);
	}

	protected void showProgress(Fragment fragment, BaseTask<?, ?, ?> task, String msg) {
		dismissProgress();
		// Unlike BaseActivity, this ignores resume state and shows the dialog at once. It does
		// nothing before onCreate has set mBaseActivity.
		if (mBaseActivity != null)
			if (mBaseActivity.progressDialog == null) {
				mBaseActivity.progressDialog = CustomProgressDialog.createBigDialog(mBaseActivity, fragment, task, msg);
				mBaseActivity.progressDialog.show();
			}
	}

	protected void dismissProgress() {
		if (mBaseActivity != null && mBaseActivity.progressDialog != null) {
			mBaseActivity.progressDialog.dismiss();
			mBaseActivity.progressDialog = null;
		}
	}

	/**
	 * Clears the activity's field whenever a host is known, then cancels this fragment's own task
	 * with cancel(true) and forgets it.
	 */
	protected void cancelProgress() {
		if (mBaseActivity != null && mBaseActivity.progressDialog != null)
			mBaseActivity.progressDialog.cancel();
		if (mBaseActivity != null)
			mBaseActivity.progressDialog = null;
		if (mTask != null)
			mTask.cancel(true);
		mTask = null;
	}

	public void log(String msg) {
		LogUtils.e(getClass().getName(), msg);
	}

	/**
	 * Any existing dialog is dismissed. A progress above zero then replaces it with a new one tied
	 * to this fragment and mTask, while zero or less only dismisses it.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {

		if (mBaseActivity != null && mBaseActivity.progressDialog != null)
			mBaseActivity.progressDialog.dismiss();
		if (progress > 0 && mBaseActivity != null) {
			mBaseActivity.progressDialog =
					CustomProgressDialog.createBigDialog(getActivity(), BaseDialogFragment.this, mTask, "initing...");
			mBaseActivity.progressDialog.show();
		}

	}

	/**
	 * Calls the service method matching the request's callback id and casts the request to the
	 * type that call expects. An unlisted id is logged and passed to unhandledCallbackId, so a
	 * response is still returned.
	 */
	@Override
	public AbstractResponseTO onServiceCall(AbstractRequestTO request) {
		AbstractResponseTO result;
		switch (request.getCallbackId()) {
			case LOGIN: {
				result = service.login((LoginRequestTO) request);
				break;
			}
			case START_CHECKOUT: {
				result = service.startCheckout((StartCheckoutRequestTO) request);
				break;
			}
			case COMPLETE_CHECKOUT: {
				result = service.completeCheckout((CompleteCheckoutRequestTO) request);
				break;
			}
			case CANCEL_CHECKOUT: {
				result = service.completeCheckout((CancelCheckoutRequestTO) request);
				break;
			}
			case SEARCH_DATES: {
				result = service.searchDates((SearchDatesRequestTO) request);
				break;
			}
			case GETAWAY_DESTINATION_LOOKUP: {
				result = service.destinationLookup((DestinationLookupRequestTO) request);
				break;
			}
			case GETAWAY_DEALS: {
				result = service.getDeals((GetDealsRequestTO) request);
				break;
			}
			case GETAWAY_SEARCH_INVENTORY: {
				result = service.searchInventory((SearchInventoryRequestTO) request);
				break;
			}
			case GETAWAY_HOLD: {
				result = service.holdUnit((HoldUnitRequestTO) request);
				break;
			}
			case GETAWAY_RELEASE: {
				result = service.releaseUnit((ReleaseUnitRequestTO) request);
				break;
			}
			default: {
				Log.wtf(TAG, "Unhandled callback: " + request.getCallbackId().toString());
				result = service.unhandledCallbackId(request);
			}
		}
		return result;
	}

	/**
	 * Progress is dismissed and mTask cleared before the result is read. Returns true for OK, and
	 * also for NORESULT, which logs and then falls through into the OK case. CANCELLED returns
	 * false without a message, and any other code shows an error tagged with the result's code and
	 * returns false.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		boolean result = false;
		dismissProgress();
		mTask = null;
		switch (response.getResult().getResultCode()) {
			case NORESULT: {
				Log.wtf(TAG, "No Result Set: " + response.getCallbackId().toString());
			}
			case OK: {
				result = true;
				break;
			}
			case CANCELLED: {
				// request canceled
				break;
			}
			default: {
				showError(response.getResult().getDescription(),response.getResult().getCode());
				Log.e(TAG, response.getResult().getResultCode() + ": " + response.getResult().getDescription());
				break;
			}
		}
		return result;
	}

	public void showError(String text) {
		// Skipped while the current error dialog carries the videoTag tag. Otherwise a new dialog
		// is shown under the host class's simple name.
		if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals("videoTag")) {
			mErrorDialog = ErrorDialogFragment.newInstance(text);
			mErrorDialog.show(getActivity().getSupportFragmentManager(), getContext().getClass().getSimpleName());
		}
	}

	public void showError(String text, String tag) {
		Log.d(TAG,"tag: "+tag);
		// For the ERR5327 code, the text comes from a string resource instead of the given
		// description, unless a dialog with that tag is already current.
		if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals("ERR5327"))
			if("ERR5327".equals(tag) ) {
				mErrorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_not_allowed_renewal));
				mErrorDialog.show(getFragmentManager(), "ERR5327");
			}

		// Shows the given text unless the current error dialog already has this tag, which keeps
		// the same error from stacking.
		if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(tag)) {
			mErrorDialog = ErrorDialogFragment.newInstance(text);
			mErrorDialog.show(getFragmentManager(), tag);
		}
	}

	@Override
	public void dismiss() {
		// Ignores the call unless the fragment is attached and resumed, since dismissing after the
		// state has been saved throws.
		if(getActivity() != null && isAdded() && isResumed())
			super.dismiss();
	}

	public void setTitle(View view, String strTitle) {
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(strTitle);
	}

	public void setTitle(View view, int resTxtTitle) {
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(resTxtTitle);
	}

	/**
	 * Tablets get a done text label on the right and no back image. Phones get the back arrow
	 * image and no label.
	 */
	public void setTitleBarWithBack(View view, String strTitle) {
		if(getResources().getBoolean(R.bool.is_tablet))
			setTitleBar(view, null, 0, strTitle, getString(R.string.title_bar_done), 0, 0);
		else
			setTitleBar(view, null, R.drawable.ic_title_prev, strTitle, null, 0, 0);
	}

	public void setTitleBarWithBack(View view, int resTxtTitle) {
		setTitleBarWithBack(view, getString(resTxtTitle));
	}

	/**
	 * Same visibility rules as the activity's title bar: a control shows only for non-empty text
	 * or a positive resource id. The title is set at once and again after balancing.
	 */
	public void setTitleBar(View view, String txtPrev, int resIdPrev, final String title, String txtNext, int resIdNext, int resIdNext2) {
		final ImageButton iBtnPrev = (ImageButton) view.findViewById(R.id.ibtn_prev);
		final TextView tvPrev = (TextView) view.findViewById(R.id.tv_prev);
		final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		final ImageButton iBtnNext = (ImageButton) view.findViewById(R.id.ibtn_next);
		final ImageButton iBtnNext2 = (ImageButton) view.findViewById(R.id.ibtn_next2);
		final TextView tvNext = (TextView) view.findViewById(R.id.tv_next);
		final RelativeLayout layoutTitleBar = (RelativeLayout) view.findViewById(R.id.layout_title_bar);
		final LinearLayout layoutTitleLeft = (LinearLayout) view.findViewById(R.id.layout_title_left);
		final LinearLayout layoutTitleRight = (LinearLayout) view.findViewById(R.id.layout_title_right);
		tvTitle.setText(title);

		iBtnPrev.setVisibility(View.GONE);
		iBtnNext.setVisibility(View.GONE);
		iBtnNext2.setVisibility(View.GONE);
		tvPrev.setVisibility(View.GONE);
		tvNext.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(txtPrev)) {
			tvPrev.setVisibility(View.VISIBLE);
			tvPrev.setText(txtPrev);
		}

		if (!TextUtils.isEmpty(txtNext)) {
			tvNext.setVisibility(View.VISIBLE);
			tvNext.setText(txtNext);
		}

		if (resIdPrev > 0) {
			iBtnPrev.setVisibility(View.VISIBLE);
			iBtnPrev.setImageResource(resIdPrev);
		}

		if (resIdNext > 0) {
			iBtnNext.setVisibility(View.VISIBLE);
			iBtnNext.setImageResource(resIdNext);
		}

		if (resIdNext2 > 0) {
			iBtnNext2.setVisibility(View.VISIBLE);
			iBtnNext2.setImageResource(resIdNext2);
		}

		layoutTitleBar.setVisibility(View.VISIBLE);


		// Balances the side areas after the title bar has been laid out
		layoutTitleBar.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The runnable fires 100 ms later, when the fragment may already be detached; in
				// that case it does nothing.
				if (getActivity() != null) {
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int newWidth;
					// Both sides take the wider width. For example, left 90 and right 150 on a 720
					// px screen give sides of 150 and a title of 720 - 300 = 420 px.
					if (layoutTitleLeft.getWidth() > layoutTitleRight.getWidth()) {
						newWidth = layoutTitleLeft.getWidth();
					}
					else {
						newWidth = layoutTitleRight.getWidth();
					}

					RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) layoutTitleLeft.getLayoutParams();
					paramsLeft.width = newWidth;
					layoutTitleLeft.setLayoutParams(paramsLeft);

					RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) layoutTitleRight.getLayoutParams();
					paramsRight.width = newWidth;
					layoutTitleRight.setLayoutParams(paramsRight);
					tvTitle.setWidth(metrics.widthPixels - (newWidth * 2));
					tvTitle.setText(title);
				}
			}
		}, 100);

	}

	/**
	 * Required by View.OnClickListener; this implementation ignores every click.
	 */
	@Override
	public void onClick(View view) {

	}
}
