/*
 * Hosts a single FragmentChildFavorites child in its container and remembers which child is
 * visible. onCreateView adds the child, runs the transaction at once so the child is attached, and
 * then shows it through showFragment.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.android.R;

public class FragmentParentFavorites extends GetawayBaseFragment {

	/**
	 * The child that was last shown; showFragment hides it before showing another child.
	 */
	private GetawayBaseFragment  curFragment;


	public FragmentParentFavorites() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_parent_favorite,
				container, false);
		
		FragmentChildFavorites fChidFavorites = new FragmentChildFavorites();
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		tran
				.add(R.id.parent_favorite_container, fChidFavorites,
						FragmentChildFavorites.class.getName()).commit();
		getChildFragmentManager().executePendingTransactions();
		showFragment(fChidFavorites);
		
		return rootView;
	}


	/**
	 * On the first call there is no current child, so it only shows. Later calls hide the previous
	 * child in the same transaction.
	 */
	private void showFragment(GetawayBaseFragment fragmentChildFavorites) {
		if(curFragment != null){
			getChildFragmentManager()
			.beginTransaction()
			.hide(curFragment)
			.show(fragmentChildFavorites).commit();
		}else{
			getChildFragmentManager()
			.beginTransaction().show(fragmentChildFavorites).commit();
		}
		
		curFragment = fragmentChildFavorites;
		
	}


}
