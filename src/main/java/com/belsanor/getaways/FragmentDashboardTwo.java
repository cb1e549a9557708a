package com.belsanor.getaways;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.android.R;

/**
 * Second dashboard page, reachable on phones once logged in: the account button, whose click
 * ActivityDashboard.onClick handles.
 */
public class FragmentDashboardTwo extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is made.
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.dashboard_fragment_two, container, false);
	}
}
