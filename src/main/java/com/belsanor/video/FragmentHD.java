package com.belsanor.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseFragment;

/**
 * The tablet's Interval HD section: the destination, resort and helpful video lists as children
 * in one container, switched by three tabs like the phone's ActivityVideoTabs. Each child is
 * created once, found again by its class-name tag, and then only hidden or shown.
 */
public class FragmentHD extends GetawayBaseFragment implements View.OnClickListener {

	/**
	 * Tab i shows TAB_FRAGMENTS[i].
	 */
	private static final int[] TAB_IDS = { R.id.hd_tab_destination, R.id.hd_tab_resort, R.id.hd_tab_helpful };
	private static final Class<?>[] TAB_FRAGMENTS = { FragmentDestination.class, ResortFragment.class,
			FragmentHelpfulVideo.class };

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_hd, container, false);
		for (int tabId : TAB_IDS) {
			rootView.findViewById(tabId).setOnClickListener(this);
		}
		showTab(TAB_IDS[0]);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		showTab(v.getId());
	}

	/**
	 * Highlights the tab and shows its child, adding it the first time; every other child that
	 * exists is hidden.
	 */
	private void showTab(int tabId) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction tran = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			boolean selected = TAB_IDS[i] == tabId;
			TextView tab = (TextView) rootView.findViewById(TAB_IDS[i]);
			tab.setSelected(selected);
			tab.setTextColor(getResources().getColor(selected ? R.color.blue : R.color.getaways_gray));
			String tag = TAB_FRAGMENTS[i].getSimpleName();
			Fragment fragment = fm.findFragmentByTag(tag);
			if (selected && fragment == null) {
				tran.add(R.id.hd_container, Fragment.instantiate(getActivity(), TAB_FRAGMENTS[i].getName()), tag);
			} else if (selected) {
				tran.show(fragment);
			} else if (fragment != null) {
				tran.hide(fragment);
			}
		}
		tran.commit();
	}
}
