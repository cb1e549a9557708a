/*
 * Base activity that keeps one progress dialog and one background task per screen, tracks whether
 * the screen is resumed, and fills a shared title bar. The show methods drop any current dialog,
 * build a new one tied to the activity or a fragment and the task, and display it only while
 * resumed. onPause dismisses the dialog, and onDestroy cancels both the dialog and the task. The
 * title bar setters funnel into a six-argument method that toggles buttons and labels, then waits
 * for layout to equalize the side areas and center the title. Phones are locked to portrait when
 * first created.
 */
package com.belsanor.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.integration.common.BaseTask;
import com.belsanor.android.util.LogUtils;
import com.belsanor.getaways.ActivityImageView;

import java.io.ByteArrayOutputStream;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Task that cancelProgress cancels. It must be assigned before the no-task showProgress
	 * variants are called, so that it is handed to the dialog factory.
	 */
	public BaseTask<?, ?, ?> mTask;
	/**
	 * BaseDialogFragment also reads and replaces this field directly. It is null after any dismiss
	 * or cancel.
	 */
	public CustomProgressDialog progressDialog;
	/**
	 * Set in onResume and cleared in onPause. The show methods may build a dialog at any time but
	 * call show() only while this is true.
	 */
	public boolean isResumed = false;
	/**
	 * Observer the layout listener was registered on. It is fetched again from the title bar if it
	 * has died before the listener is removed.
	 */
	private ViewTreeObserver vtobs;
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate(" + savedInstanceState + ")");

		//Sets initial orientation for all activities as portrait for phones
		if (getResources().getBoolean(R.bool.is_tablet) == false) {
			// A saved state carrying a screenOrientation key skips the lock, so a recreated
			// activity does not have portrait forced again. Tablets are never locked here.
			if (savedInstanceState == null || !savedInstanceState.containsKey("screenOrientation")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {

		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		isResumed = false;

		// Dismissed rather than cancelled, so mTask keeps running across a pause.
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the dialog and the task together, so the task does not outlive the activity that
		// shows its progress.
		cancelProgress();

	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	public void viewImage(View v) {

		ImageView imgPhoto = (ImageView) v;
		Drawable d = imgPhoto.getDrawable();

		// Assumes the image holds a BitmapDrawable; the cast fails for any other drawable. PNG is
		// lossless, so the quality value 100 has no effect.
		Bitmap bmp = ((BitmapDrawable)d).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		Intent intent = new Intent(this, ActivityImageView.class);

		// The viewer activity receives the PNG bytes under the picture key.
		intent.putExtra("picture", byteArray);
		this.startActivity(intent);
	}

	private void showProgress(Activity activity, BaseTask<?, ?, ?> task, String msg) {
		// dismissProgress always nulls the field, so the null check below always passes and each
		// call builds a fresh dialog with the new message.
		dismissProgress();
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createBigDialog(this, activity, task, msg);
		// When paused, the dialog stays built but hidden in progressDialog until the next dismiss
		// or cancel.
		if(isResumed) {
			progressDialog.show();
		}
	}

	protected void showProgress(Fragment fragment, BaseTask<?, ?, ?> task, String msg) {
		dismissProgress();
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createBigDialog(this, fragment, task, msg);
		if(isResumed) {
			progressDialog.show();
		}
	}

	protected void showProgress() {
		showProgress("");
	}

	protected void showProgress(String msg) {
		showProgress(this, mTask, msg);
	}

	/**
	 * Same as showProgress(String), but builds the dialog through the factory overload that takes
	 * no activity or fragment owner.
	 */
	protected void showProgressWithoutDismission(String msg) {
		dismissProgress();
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createBigDialog(this, mTask, msg);
		if(isResumed) {
			progressDialog.show();
		}
	}

	protected void dismissProgress() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Unlike dismissProgress, this cancels the dialog, calls cancel(true) on mTask, and then
	 * forgets both.
	 */
	protected void cancelProgress() {
		log("cancelProgress()");

		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = null;
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = null;
	}


	public void log(String msg) {
		LogUtils.w(getClass().getName(), msg);
	}

	public void setTitle(String strTitle) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(strTitle);
	}

	/**
	 * Shows only the given back image and the title, with no text labels and no right-hand
	 * buttons.
	 */
	public void setTitle(int resIdPrev, String title) {

		setTitleBar(null, resIdPrev, title, null, 0);
	}

	public void setTitleBar(String txtPrev, int resIdPrev, int resIdTitle, String txtNext, int resIdImageNext) {

		setTitleBar(txtPrev, resIdPrev, getResources().getString(resIdTitle), txtNext, resIdImageNext);
	}

	public void setTitleBar(String txtPrev, int resIdPrev, int resIdTitle, int resIdTxtNext, int resIdImageNext) {

		setTitleBar(txtPrev, resIdPrev, getResources().getString(resIdTitle), getResources().getString(resIdTxtNext), resIdImageNext);
	}

	/**
	 * Passes 0 for the second right image, which keeps that button hidden.
	 */
	public void setTitleBar(String txtPrev, int resIdPrev, String title, String txtNext, int resIdImageNext) {

		setTitleBar(txtPrev, resIdPrev, title, txtNext, resIdImageNext, 0);
	}

	public void setTitleBar(String txtPrev, int resIdPrev, String title, int resIdTxtNext, int resIdImageNext) {

		setTitleBar(txtPrev, resIdPrev, title, getResources().getString(resIdTxtNext), resIdImageNext);
	}

	/**
	 * Every button and label is hidden first, then shown only for non-empty text or a resource id
	 * above zero, so each call fully replaces the previous bar state. The title text itself is set
	 * later, inside the layout listener.
	 */
	public void setTitleBar(String txtPrev, int resIdPrev, final String title, String txtNext, int resIdImageNext, int resIdImageNext2) {
		final ImageButton iBtnPrev = (ImageButton) findViewById(R.id.ibtn_prev);
		final TextView tvPrev = (TextView) findViewById(R.id.tv_prev);
		final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		final ImageButton iBtnNext = (ImageButton) findViewById(R.id.ibtn_next);
		final ImageButton iBtnNext2 = (ImageButton) findViewById(R.id.ibtn_next2);
		final TextView tvNext = (TextView) findViewById(R.id.tv_next);
		final RelativeLayout layoutTitleBar = (RelativeLayout) findViewById(R.id.layout_title_bar);
		final LinearLayout layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
		final LinearLayout layoutTitleRight = (LinearLayout) findViewById(R.id.layout_title_right);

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

		if (resIdImageNext > 0) {
			iBtnNext.setVisibility(View.VISIBLE);
			iBtnNext.setImageResource(resIdImageNext);
		}

		if (resIdImageNext2 > 0) {
			iBtnNext2.setVisibility(View.VISIBLE);
			iBtnNext2.setImageResource(resIdImageNext2);
		}
		layoutTitleBar.setVisibility(View.VISIBLE);

		// Balances the side areas once the layout is measured, then unregisters itself
		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int newWidth;
				// Both side areas take the wider of the two widths so the title sits centered. For
				// example, left 120 px and right 80 px on a 1080 px screen give sides of 120 and a
				// title of 1080 - 240 = 840 px.
				if (layoutTitleLeft.getWidth() > layoutTitleRight.getWidth()) {

					newWidth = layoutTitleLeft.getWidth();
				} else {

					newWidth = layoutTitleRight.getWidth();
				}

				RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) layoutTitleLeft.getLayoutParams();
				paramsLeft.width = newWidth;
				layoutTitleLeft.setLayoutParams(paramsLeft);

				RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) layoutTitleRight.getLayoutParams();
				paramsRight.width = newWidth;
				layoutTitleRight.setLayoutParams(paramsRight);

				tvTitle.setWidth(metrics.widthPixels - newWidth * 2);

				tvTitle.setText(title);

				// An observer fetched before layout can stop being alive, and calling it then
				// throws, so a live one is obtained from the bar first.
				if (!vtobs.isAlive())
					vtobs = layoutTitleBar.getViewTreeObserver();

				if (vtobs.isAlive()) {

					// removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions
					// use the deprecated name. Removing the listener stops the width changes above
					// from re-triggering it on every later layout.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						vtobs.removeGlobalOnLayoutListener(this);
					}
					else {
						vtobs.removeOnGlobalLayoutListener(this);
					}
					log("onGlobalLayoutListener removed");
				}

			}
		};
		vtobs = layoutTitleBar.getViewTreeObserver();
		if (vtobs.isAlive())
			vtobs.addOnGlobalLayoutListener(onGlobalLayoutListener);

	}

	/**
	 * Click handle for views that defined with in common R.layout.layout_title.
	 *
	 * @param v common R.layout.layout_title
	 */
	public void onClick(View v) {

		// Only the back image button is handled, and it finishes the activity.
		switch (v.getId()) {
			case R.id.ibtn_prev:
				finish();
				break;
		}
	}
}
