package com.belsanor.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvira.integration.common.BaseTask;

/**
 * A large spinner with an optional message over the screen. Cancelling it (back key or cancel())
 * cancels its task without a completion callback.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, final BaseTask<?, ?, ?> task, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		TextView tvMessage = (TextView) findViewById(R.id.custom_progress_message);
		tvMessage.setText(msg);
		tvMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancelFromProgress();
				}
			}
		});
	}

	public static CustomProgressDialog createBigDialog(Context context, BaseTask<?, ?, ?> task, String msg) {
		return new CustomProgressDialog(context, task, msg);
	}

	/**
	 * As createBigDialog(context, task, msg), owned by the activity.
	 */
	public static CustomProgressDialog createBigDialog(Context context, Activity activity, BaseTask<?, ?, ?> task, String msg) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, task, msg);
		dialog.setOwnerActivity(activity);
		return dialog;
	}

	/**
	 * As createBigDialog(context, task, msg), owned by the fragment's activity.
	 */
	public static CustomProgressDialog createBigDialog(Context context, Fragment fragment, BaseTask<?, ?, ?> task, String msg) {
		return createBigDialog(context, fragment.getActivity(), task, msg);
	}
}
