/*
 * Hosts FragmentGetawayDates in the fragment container and forwards the launching intent's extras
 * as its arguments, under a title bar with map and sort actions.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.view.View;

import com.belsanor.android.R;

public class ActivityGetawayDates extends GetawayBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getaway_dates);
		setTitleBar(null, R.drawable.ic_title_prev, "Resorts Available", null, R.drawable.ic_action_map, R.drawable.ic_action_sort);

		// On re-creation the fragment manager restores the existing fragment, so adding another
		// would duplicate it.
		if (savedInstanceState != null) return;
		FragmentGetawayDates fragment = new FragmentGetawayDates();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment, FragmentGetawayDates.class.getSimpleName())
				.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
