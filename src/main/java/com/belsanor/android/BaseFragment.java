/*
 * Shared base for the app's fragments. It tracks whether the fragment is visible, hides the
 * keyboard when the fragment is hidden, and forwards hidden-state changes and activity results to
 * child fragments of this same type. A single progress dialog lives in the host activity's
 * progressDialog field, so all fragments of that activity show, dismiss and cancel the same
 * instance, and showing one first dismisses any that is open. The fragment keeps one background
 * task in mTask, which onDestroy cancels along with the dialog. Error popups share one static
 * dialog reference across all instances.
 */
package com.belsanor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.common.BaseTask;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.InputTools;
import com.belsanor.android.util.LogUtils;
import com.belsanor.getaways.BaseApplication;

import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Shared by every instance of every subclass, so the most recent error dialog from any
     * fragment decides whether showError opens a new one.
     */
    protected static ErrorDialogFragment mErrorDialog;
    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * The task the fragment is currently running; cancelProgress cancels it and resets it to null.
     */
    public BaseTask<?, ?, ?> mTask = null;
    protected BaseApplication app;
    /**
     * True between onResume and onPause, and also updated by onHiddenChanged when the fragment is
     * shown or hidden inside its parent.
     */
    public boolean isResumed = false;
    public BaseActivity mBaseActivity;
    public BaseFragment curFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate(" + savedInstanceState + ")");
        TrackingHelper.configureAppMeasurement(getActivity());

        // Both casts require the host activity and application to be these subclasses; any other
        // host throws ClassCastException here.
        this.app = (BaseApplication) getActivity().getApplication();
        mBaseActivity = (BaseActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume()");
        isResumed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            isResumed = true;
        } else {
            isResumed = false;
            if (mBaseActivity != null)
                InputTools.hideKeyBoard(mBaseActivity);
        }
        // Propagate the hidden state to child fragments
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment tempFragment : fragmentList) {
                if (tempFragment != null && tempFragment instanceof BaseFragment) {
                    // A child counts as hidden if this fragment is being hidden or the child is
                    // already hidden itself, so showing the parent does not reveal a child that
                    // stays hidden.
                    tempFragment.onHiddenChanged(hidden || tempFragment.isHidden());
                }
            }
        } else {
            // The superclass handler runs only when the child fragment list is null.
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause()");
        isResumed = false;
        // Pausing only dismisses the dialog; the task keeps running until onDestroy cancels it.
        dismissProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy()");
        cancelProgress();
    }

    protected void showProgress() {
        showProgress("");
    }

    protected void showProgress(String msg) {
        showProgress(this, mTask, msg);
    }
    protected void showProgressWithoutDismission(String msg) {
        showProgress(mTask, msg);
    }

    protected void showProgress(BaseTask<?, ?, ?> task, String msg) {
        // Dismissing first clears the activity's field, so the null check below passes and the new
        // dialog replaces any old one.
        dismissProgress();
        if (mBaseActivity != null && mBaseActivity.progressDialog == null) {
            mBaseActivity.progressDialog = CustomProgressDialog.createBigDialog(mBaseActivity, task, msg);
            mBaseActivity.progressDialog.show();
            log("showProgress(" + task + ", " + msg + ")");
        }
    }
    /**
     * Unlike the two-argument form, this passes the fragment to the dialog factory as well as the
     * task.
     */
    protected void showProgress(Fragment fragment, BaseTask<?, ?, ?> task, String msg) {
        dismissProgress();
        if (mBaseActivity != null && mBaseActivity.progressDialog == null) {
            mBaseActivity.progressDialog = CustomProgressDialog.createBigDialog(mBaseActivity, fragment, task, msg);
            mBaseActivity.progressDialog.show();
            log("showProgress(" + fragment + ", " + task + ", " + msg + ")");
        }
    }

    protected void dismissProgress() {
        if (mBaseActivity != null && mBaseActivity.progressDialog != null) {
            mBaseActivity.progressDialog.dismiss();
            mBaseActivity.progressDialog = null;
            log("dismissProgress()");
        }
    }

    /**
     * Cancels the dialog rather than dismissing it, then cancels the task with interruption
     * allowed and drops both references. Each step is skipped when its object is absent.
     */
    protected void cancelProgress() {
        log("cancelProgress()");
        if (mBaseActivity != null && mBaseActivity.progressDialog != null)
            mBaseActivity.progressDialog.cancel();
        if (mBaseActivity != null)
            mBaseActivity.progressDialog = null;
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = null;
    }
    // Avoid showing the ERR5327 popup dialog multiple times
    public void showError(String text, String tag) {
        // A call tagged ERR5327 shows the fixed renewal message in place of the given text, unless
        // an ERR5327 dialog is already the current one. The second check then finds a matching tag
        // and shows nothing more. Any other tag opens a dialog only when the current dialog has a
        // different tag, so two calls with tag "A" in a row show one dialog.
        Log.d(TAG, "tag: " + tag);
        if (mErrorDialog == null || mErrorDialog.getTag() == null
                || !mErrorDialog.getTag().equals("ERR5327")) {
            if ("ERR5327".equals(tag)) {
                mErrorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_not_allowed_renewal));
                mErrorDialog.show(getFragmentManager(), "ERR5327");
            }
        }
        if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(tag)) {
            mErrorDialog = ErrorDialogFragment.newInstance(text);
            mErrorDialog.show(getFragmentManager(), tag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to child fragments
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            // Each child of this type receives the result; other children are skipped.
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment tempFragment = fragmentList.get(i);
                if (tempFragment != null && tempFragment instanceof BaseFragment) {
                    tempFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            // Reached only when the child list is null.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void log(String msg) {
        // Logs at error level, tagged with the runtime subclass name.
        LogUtils.e(getClass().getName(), msg);
    }
}
