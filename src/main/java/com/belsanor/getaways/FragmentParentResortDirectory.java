/*
 * Hosts a three-tab resort directory (browse, nearby, favorites) and swaps child fragments in one
 * container when a tab icon is tapped. Each tab fragment is created once, tagged with its simple
 * class name, and later hidden or shown rather than replaced, so a revisited tab keeps its state.
 * The inherited curFragment field holds the visible child; map view teardown and restore pass
 * through to it. The nested listener interfaces define the Bundle-based callbacks children use to
 * report navigation.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsanor.android.R;

public class FragmentParentResortDirectory extends GetawayBaseFragment implements View.OnClickListener{
	
	/**
	 * Tab icons; changeButtonState sets exactly one of them to its dark drawable to mark the
	 * active tab.
	 */
	private ImageView mImgRdNavBrowse;
	private ImageView mImgRdNavNearby;
	private ImageView mImgRdNavfavorites;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_parent_resort_directory, container, false);

		// Must run before changeButtonState, which dereferences the three image fields filled
		// here.
		initView(rootView);
		changeButtonState(R.id.img_rd_navi_browse);
		showBrowse();
		return rootView;
	}

	private void initView(View view){
		mImgRdNavBrowse = (ImageView) view.findViewById(R.id.img_rd_navi_browse);
		mImgRdNavNearby = (ImageView) view.findViewById(R.id.img_rd_navi_nearby);
		mImgRdNavfavorites = (ImageView) view.findViewById(R.id.img_rd_navi_favorites);
		mImgRdNavBrowse.setOnClickListener(this);
		mImgRdNavNearby.setOnClickListener(this);
		mImgRdNavfavorites.setOnClickListener(this);
	}
	
	/**
	 * Sets the tapped tab's icon to its dark drawable and the other two to normal; an id that
	 * matches no case leaves all icons unchanged.
	 */
	private void changeButtonState(int resBtnId){
		switch (resBtnId) {
		case R.id.img_rd_navi_browse:
			mImgRdNavBrowse.setImageResource(R.drawable.icon_rdnavi_search_dark);
			mImgRdNavNearby.setImageResource(R.drawable.icon_rdnavi_nearby);
			mImgRdNavfavorites.setImageResource(R.drawable.icon_rdnavi_favorites);
			break;
		case R.id.img_rd_navi_nearby:
			mImgRdNavBrowse.setImageResource(R.drawable.icon_rdnavi_search);
			mImgRdNavNearby.setImageResource(R.drawable.icon_rdnavi_nearby_dark);
			mImgRdNavfavorites.setImageResource(R.drawable.icon_rdnavi_favorites);
			break;
		case R.id.img_rd_navi_favorites:
			mImgRdNavBrowse.setImageResource(R.drawable.icon_rdnavi_search);
			mImgRdNavNearby.setImageResource(R.drawable.icon_rdnavi_nearby);
			mImgRdNavfavorites.setImageResource(R.drawable.icon_rdnavi_favorites_dark);
			break;
		}
	}

	/**
	 * is browse showing
	 * 
	 * */
	public boolean isBrowseShowing() {
		// Reads the inherited curFragment, so it is false before any child has been shown.
		return (curFragment instanceof FragmentResortsDirectoryBrowse);
	}
	
	/**
	 * Used only the first time a tab is opened; the previous child, if any, has its map view torn
	 * down and is hidden, not removed.
	 */
	private void addLeftFragment(GetawayBaseFragment fragment) {
		if (curFragment != null){
			((GetawayBaseFragment)curFragment).destoyMapView();
			getChildFragmentManager().beginTransaction().hide(curFragment).commit();
		}
		// The tag is the class's simple name, the same key the show methods pass to
		// findFragmentByTag.
		getChildFragmentManager().beginTransaction().add(R.id.fl_parent_resort_directory_container, fragment, fragment.getClass().getSimpleName()).commit();
		// Applies the queued transactions now, so the new child is attached and can be found by
		// its tag as soon as this method returns.
		getChildFragmentManager().executePendingTransactions();
		curFragment = fragment;
	}
	
	private void showLeftFragment(GetawayBaseFragment fragment) {
		// Tapping the tab that is already visible runs no transaction and leaves the map view as
		// it is.
		if (fragment != curFragment)
		{
			if (curFragment != null){
				((GetawayBaseFragment)curFragment).destoyMapView();
				// Hide and show go in one transaction, so the container switches children in a
				// single step.
				getChildFragmentManager().beginTransaction().hide(curFragment).show(fragment).commit();
				fragment.updateMapView();
			}
			else{
				getChildFragmentManager().beginTransaction().show(fragment).commit();
				fragment.updateMapView();
			}
		}
		
		curFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		// Each case marks the icon first, then shows or creates the matching child; other view ids
		// are ignored.
		switch (v.getId()) {
		case R.id.img_rd_navi_browse:
			changeButtonState(R.id.img_rd_navi_browse);
			showBrowse();
			break;
		case R.id.img_rd_navi_nearby:
			changeButtonState(R.id.img_rd_navi_nearby);
			showNearBy();
			break;
		case R.id.img_rd_navi_favorites:
			changeButtonState(R.id.img_rd_navi_favorites);
			showFavorite();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * show browse
	 * 
	 * */
	private void showBrowse(){
		// Null means browse has never been opened here, so it is created and added; otherwise the
		// hidden instance is reused.
		FragmentResortsDirectoryBrowse fBrowse = (FragmentResortsDirectoryBrowse) this.getChildFragmentManager().findFragmentByTag(FragmentResortsDirectoryBrowse.class.getSimpleName());
		
		if (fBrowse == null) {
			fBrowse = new FragmentResortsDirectoryBrowse();
			addLeftFragment(fBrowse);
		} else {
			showLeftFragment(fBrowse);
		}
	}
	
	/**
	 * show near by
	 * 
	 * */
	private void showNearBy(){
		FragmentResortsDirectoryNearby fNearby = (FragmentResortsDirectoryNearby) this.getChildFragmentManager().findFragmentByTag(FragmentResortsDirectoryNearby.class.getSimpleName());
		
		if (fNearby == null) {
			fNearby = new FragmentResortsDirectoryNearby();
			addLeftFragment(fNearby);
		} else {
			showLeftFragment(fNearby);
		}
	}
	/**
	 * show Favorite
	 * 
	 * */
	private void showFavorite(){
		FragmentChildFavorites fFavorites = (FragmentChildFavorites) this.getChildFragmentManager().findFragmentByTag(FragmentChildFavorites.class.getSimpleName());
		
		if (fFavorites == null) {
			fFavorites = new FragmentChildFavorites();
			addLeftFragment(fFavorites);
		} else {
			showLeftFragment(fFavorites);
		}
	}

	
	@Override
	public void destoyMapView() {
		super.destoyMapView();
		if (curFragment != null)
			((GetawayBaseFragment) curFragment).destoyMapView();
	}
	
	@Override
	public void updateMapView() {
		// Cascades so the visible child restores its map view when this fragment restores its own.
		super.updateMapView();
		if (curFragment != null)
			((GetawayBaseFragment) curFragment).updateMapView();
	}
	
	/**
	 * Callbacks pass their data in Bundles, for example the region keys the browse list puts in
	 * onBrowse.
	 */
	public interface OnResortDirectoryListener extends OnResortDirectoryItemListener{
		public void onBrowse(Bundle args);
		public void onArea(Bundle args);
		public void onAreaBack();
		public void onItemBack();
		public void onMapBack();
	}
	
	/**
	 * Per-item callbacks, also inherited by OnResortDirectoryListener.
	 */
	public interface OnResortDirectoryItemListener{
		public void onItemMapListGot(Bundle args);
		public void onItemRDClick(Bundle args);
	}
}
