/*
 * Hosts the getaway search screen as a child fragment and can push a resort map on top of it
 * through the back stack. The search fragment receives this fragment's own arguments, both when it
 * is first created and each time replaceFragment rebuilds it. A rebuild happens whenever the
 * fragment becomes visible again, unless OnMenuClicked is true. As in the alert host, a rebuild
 * asked for after onSaveInstanceState is held in pendingForReplaceingFragment and run in onResume.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.android.R;
import com.belsanor.map.FragmentGoogleMapPad;

public class FragmentParentGetaway extends GetawayBaseFragment {

	/**
	 * The map child last opened by onResortMapGot; replaceFragment pops the back stack whenever it
	 * is set.
	 */
	private FragmentGoogleMapPad fMap;
	private boolean pendingForReplaceingFragment;
	private boolean onSaveInstanceState;

	public FragmentParentGetaway() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_parent_getaway,
				container, false);
		FragmentGetawaySearch getawaysFragmentSearch = new FragmentGetawaySearch();
		getawaysFragmentSearch.setArguments(getArguments());
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		tran
				.add(R.id.parent_getaway_container, getawaysFragmentSearch,
						FragmentGetawaySearch.class.getSimpleName()).commit();
		getChildFragmentManager().executePendingTransactions();
		showFragment(getawaysFragmentSearch);
		return rootView;
	}

	private void showFragment(GetawayBaseFragment getawaysFragmentList) {
		// curFragment comes from the base class. The first call only shows; later calls also hide
		// the previous child.
		if(curFragment != null){
			getChildFragmentManager()
			.beginTransaction()
			.hide(curFragment)
			.show(getawaysFragmentList).commit();
		}else{
			getChildFragmentManager()
			.beginTransaction().show(getawaysFragmentList).commit();
		}
		
		curFragment = getawaysFragmentList;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingForReplaceingFragment) {
			replaceFragment();
			pendingForReplaceingFragment = false;
		}
		onSaveInstanceState = false;
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden
				&& getArguments() != null
				&& !getArguments().getBoolean(
						"OnMenuClicked")) {
			if (!onSaveInstanceState) {
				replaceFragment();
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

	private void replaceFragment() {

		// A set fMap means a map was pushed, so its back-stack entry is popped before the search
		// fragment is replaced with a fresh one.
		if (fMap != null) {
			getChildFragmentManager().popBackStackImmediate();
		}
		FragmentGetawaySearch getawaysFragmentSearch = new FragmentGetawaySearch();
		getawaysFragmentSearch.setArguments(getArguments());
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		transaction.replace(R.id.parent_getaway_container, getawaysFragmentSearch,
				FragmentGetawaySearch.class.getSimpleName());
		transaction.commit();
		

	}

	public void onResortMapGot(Bundle b) {

		// An existing map is popped off the back stack, so the new one takes its place instead of
		// stacking a second map entry.
		fMap = (FragmentGoogleMapPad) getChildFragmentManager()
				.findFragmentByTag(FragmentGoogleMapPad.class.getSimpleName());
		if (fMap != null) {
			getChildFragmentManager().popBackStackImmediate();
		}

		fMap = new FragmentGoogleMapPad();
		fMap.setArguments(b);

		// The map is added on top with a back-stack entry, which keeps the search fragment
		// underneath; popping that entry brings the search fragment back.
		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.parent_getaway_container, fMap,
						FragmentGoogleMapPad.class.getSimpleName())
				.addToBackStack(FragmentGoogleMapPad.class.getSimpleName())
				.commit();

	}

}
