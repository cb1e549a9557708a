/*
 * Hosts the alert screens as child fragments in one container: a list of alerts, with an editor
 * for creating or updating an alert pushed on top of it through the back stack.
 * refreshOrReplaceFragment does one of two things. For a getaway-search purpose it opens the
 * editor; otherwise it requests the alert list through a GetawayManagerServiceTask.
 * onRequestComplete sorts the returned alerts, stores them in this fragment's own arguments and
 * rebuilds the list fragment from them. The two flags put off a refresh that is asked for after
 * the state has been saved until the next onResume.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsResponseTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.belsanor.alerts.FragmentAlertsEdit;
import com.belsanor.alerts.FragmentAlertsList;
import com.belsanor.android.R;
import com.belsanor.android.util.SortUtils;

import java.io.Serializable;
import java.util.List;

public class FragmentParentAlert extends GetawayBaseFragment {

	/**
	 * Set when the fragment became visible while its state was saved; onResume then runs the
	 * refresh and clears it.
	 */
	private boolean pendingForReplaceingFragment;
	/**
	 * True from onSaveInstanceState until the next onResume; while it is true, refreshes are only
	 * recorded, not run.
	 */
	private boolean onSaveInstanceState;

	public FragmentParentAlert() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_parent_alert,
				container, false);

		// Each time the view is created, it either starts the alert-list request or opens the
		// editor, depending on the arguments.
		refreshOrReplaceFragment();
		return rootView;
	}

	/**
	 * Opens a new editor in add mode on top of the list. It writes the mode into the caller's
	 * bundle, and any existing editor is popped first so only one carries the tag.
	 * executePendingTransactions runs the add at once, so showFragment acts on an attached
	 * fragment.
	 */
	public void onAlertCreate(Bundle b) {
		b.putString("isAddOrEditAlerts", "addAlert");
		GetawayBaseFragment editFragment = (GetawayBaseFragment) getChildFragmentManager()
				.findFragmentByTag(FragmentAlertsEdit.class.getSimpleName());
		if (editFragment != null) {
			getChildFragmentManager().popBackStackImmediate();
		}
		editFragment = FragmentAlertsEdit.newInstance();
		editFragment.setArguments(b);

		getChildFragmentManager().beginTransaction()
				.add(R.id.parent_alert_container, editFragment, FragmentAlertsEdit.class.getSimpleName())
				.addToBackStack(FragmentAlertsEdit.class.getSimpleName())
				.commit();
		getChildFragmentManager().executePendingTransactions();
		showFragment(editFragment);

	}

	/**
	 * Replaces any existing editor with a new one in edit mode. The old one is removed and that
	 * removal is run immediately before the new one is added under the same tag. The caller's
	 * bundle is marked editAlert, gets isAlertsNoneCreate set to false, and becomes the editor's
	 * arguments.
	 */
	public void onAlertUpdate(Bundle b) {

		GetawayBaseFragment editFragment = (GetawayBaseFragment) getChildFragmentManager()
				.findFragmentByTag(FragmentAlertsEdit.class.getSimpleName());
		if (editFragment != null) {
			getChildFragmentManager()
					.beginTransaction()
					.remove(editFragment)
					.commit();
			getChildFragmentManager().executePendingTransactions();
		}
		editFragment = FragmentAlertsEdit.newInstance();
		b.putString("isAddOrEditAlerts", "editAlert");
		b.putBoolean("isAlertsNoneCreate", false);
		editFragment.setArguments(b);

		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.parent_alert_container, editFragment, FragmentAlertsEdit.class.getSimpleName())
				.addToBackStack(FragmentAlertsEdit.class.getSimpleName())
				.commit();
		getChildFragmentManager().executePendingTransactions();
		showFragment(editFragment);

	}

	/**
	 * Hands the saved alert and its report values (updatedAlert, evar33, evar34) on to the list
	 * through these arguments, which the refreshed list is built from.
	 */
	public void showAlertsList(boolean forceRefresh, Bundle data) {
		// putAll overwrites keys that are already in the arguments; this needs getArguments to be
		// non-null.
		getArguments().putAll(data);
		showAlertsList(forceRefresh);
	}

	public void showAlertsList(boolean forceRefresh) {
		// Only editors are added with a back-stack entry here, so popping the top one reveals the
		// list beneath. With forceRefresh the list is fetched again and rebuilt in
		// onRequestComplete; otherwise the existing list fragment is only shown.
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			getChildFragmentManager().popBackStackImmediate();
		}
		if (forceRefresh) {
			// Any earlier request is cancelled, so only the newest response rebuilds the list.
			if (mTask != null)
				mTask.cancel(true);
			mTask = new GetawayManagerServiceTask(this);
			ListAlertsRequestTO dealsRequest = app.getDefaultListAlertsRequest();
			// onRequestComplete switches on this callback id to handle the response.
			dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
			((GetawayManagerServiceTask) mTask).execute(dealsRequest);
		} else {

			GetawayBaseFragment fragmentAlertsList = (GetawayBaseFragment) getChildFragmentManager()
					.findFragmentByTag(FragmentAlertsList.class.getSimpleName());
			showFragment(fragmentAlertsList);

		}
	}

	private void showFragment(GetawayBaseFragment fragmentAlertsList) {
		// commitAllowingStateLoss lets the show be committed even after the state has been saved,
		// at the cost of it not being restored.
		getChildFragmentManager()
				.beginTransaction()
				.show(fragmentAlertsList)
				.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh that arrived while the state was saved runs now, now that transactions can be
		// committed again.
		if (pendingForReplaceingFragment) {
			refreshOrReplaceFragment();
			pendingForReplaceingFragment = false;
		}
		onSaveInstanceState = false;
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A missing OnMenuClicked key reads as false, so becoming visible refreshes the screen
		// unless that flag is explicitly true.
		if (!hidden
				&& getArguments() != null
				&& !getArguments().getBoolean(
						"OnMenuClicked")) {
			if (!onSaveInstanceState) {
				refreshOrReplaceFragment();
			} else {
				pendingForReplaceingFragment = true;
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onSaveInstanceState = true;
	}

	private void refreshOrReplaceFragment() {

		// For the getaway-search purpose, the editor is opened in edit mode from these arguments
		// after a delay. Meanwhile the list is added right away if it is not present.
		if (getArguments() != null
				&& TextUtils
						.equals(getArguments()
								.getString(
										"purpose"),
								"create_alert_for_getaway_search")) {
			// The anonymous Handler is bound to the current thread's looper, so onAlertUpdate runs
			// on that thread 200 milliseconds later, after the list transaction below has been
			// committed.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					onAlertUpdate(getArguments());
				};
			}.sendEmptyMessageDelayed(0, 200);

			FragmentAlertsList alertsFragment = (FragmentAlertsList) getChildFragmentManager()
					.findFragmentByTag(FragmentAlertsList.class.getSimpleName());
			if (alertsFragment == null) {
				alertsFragment = FragmentAlertsList.newInstance();
				alertsFragment.setArguments(getArguments());
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.parent_alert_container, alertsFragment, FragmentAlertsList.class.getSimpleName())
						.commit();
				showFragment(alertsFragment);
			}

		} else {
			// In every other case the alert list is requested, and the list fragment is built only
			// once the response arrives.
			if (mTask != null)
				mTask.cancel(true);
			mTask = new GetawayManagerServiceTask(this);
			ListAlertsRequestTO dealsRequest = app.getDefaultListAlertsRequest();
			dealsRequest.setCallbackId(CallbackId.ALERT_LIST);
			((GetawayManagerServiceTask) mTask).execute(dealsRequest);
		}

	}

	/**
	 * replace takes every fragment out of the container, including an open editor, and puts in a
	 * new list built from data. The explicit remove first drops the tagged list.
	 */
	private void replaceFragmentList(Bundle data) {
		FragmentAlertsList alertsFragment = (FragmentAlertsList) getChildFragmentManager()
				.findFragmentByTag(FragmentAlertsList.class.getSimpleName());
		if (alertsFragment != null) {
			getChildFragmentManager()
					.beginTransaction()
					.remove(alertsFragment)
					.commitAllowingStateLoss();
		}

		alertsFragment = FragmentAlertsList.newInstance();
		alertsFragment.setArguments(data);
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.parent_alert_container, alertsFragment, FragmentAlertsList.class.getSimpleName())
				.commitAllowingStateLoss();
		showFragment(alertsFragment);
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		// A null response skips the switch and goes straight to the base class.
		if (response != null)
			switch (response.getCallbackId()) {

				case ALERT_LIST:
					List<RentalAlert> alerts = ((ListAlertsResponseTO) response).getAlerts();
					Bundle bundle = new Bundle();
					// These are this fragment's own arguments, so alertsList and isAlertsRefreshed
					// persist in them. An empty or null result removes any earlier alertsList.
					if (getArguments() != null)
						bundle = getArguments();
					// Alerts are sorted with SortUtils before they are stored, so the list
					// fragment receives them in that order.
					if (alerts != null && alerts.size() > 0) {
						SortUtils.sortAlert(alerts);
						bundle.putSerializable("alertsList", (Serializable) alerts);
					} else {
						bundle.remove("alertsList");
					}
					bundle.putBoolean("isAlertsRefreshed", true);
					replaceFragmentList(bundle);
					break;

			}
		// The base class result is returned for every response, including ALERT_LIST.
		return super.onRequestComplete(response);
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		// The indicator is reset and, for a positive value, shown again with an empty message.
		dismissProgress();
		if (progress > 0) {
			showProgressWithoutDismission("");
		}

	}
}
