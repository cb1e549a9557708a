/*
 * Hosts the resort directory browse screen: a left pane that steps from browse to area to item
 * fragments, and a right pane holding one map. Each child reports back through the
 * OnResortDirectoryListener methods here. Those methods add or remove child fragments and then
 * show the new one while hiding the last. leftCurFragment and rightCurFragment track what is shown
 * in each pane. Children are found again by their class simple name, used as tag, so at most one
 * of each kind is looked up. updateMapView and destoyMapView rebuild or drop the map, with the
 * rebuild data coming from the item fragment.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belsanor.android.ActivityDetails;
import com.belsanor.android.BaseFragment;
import com.belsanor.android.R;
import com.belsanor.map.FragmentGoogleMapPad;

public class FragmentResortsDirectoryBrowse extends GetawayBaseFragment implements FragmentParentResortDirectory.OnResortDirectoryListener{
	private View rootView;
	/**
	 * The fragment now visible in the left container. Only showLeftFragment sets it.
	 */
	BaseFragment leftCurFragment;
	/**
	 * The map now shown in the right container. onMapBack resets it to null, so the next map is
	 * shown without hiding an old one.
	 */
	FragmentGoogleMapPad rightCurFragment;
	/**
	 * The most recent map built by onItemMapListGot. updateMapView and destoyMapView remove it.
	 */
	private FragmentGoogleMapPad fMap;
	FragmentResortDirectoryLeftBrowseItem fItem = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_resort_directory, container, false);
		// The root browse fragment is added without a back stack entry, so popBackStack never
		// removes it. Its tag lets onAreaBack find it again.
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		FragmentResortDirectoryLeftBrowse fBrowse = new FragmentResortDirectoryLeftBrowse();
		fBrowse.setOnResortDirectoryListener(this);
		tran.add(R.id.resort_directory_left_container,fBrowse, FragmentResortDirectoryLeftBrowse.class.getSimpleName()).commit();
		// Runs the add at once so the fragment is attached before showLeftFragment commits the
		// show.
		getChildFragmentManager().executePendingTransactions();
		showLeftFragment(fBrowse);
		return rootView;
	}
	/**
	 * Hides the previous left fragment, if any, shows the given one and records it as current.
	 */
	private void showLeftFragment(BaseFragment fragment) {
		if (leftCurFragment != null) {
			getChildFragmentManager().beginTransaction().hide(leftCurFragment).show(fragment).commit();
		}
		getChildFragmentManager().beginTransaction().show(fragment).commit();
		leftCurFragment = fragment;
	}
	private void showRightFragment(FragmentGoogleMapPad fragment) {
		if (rightCurFragment != null) {
			getChildFragmentManager().beginTransaction().hide(rightCurFragment).show(fragment).commit();
		}else{
			getChildFragmentManager().beginTransaction().show(fragment).commit();
		}
		rightCurFragment = fragment;
	}
	/**
	 * Pushes an area fragment on top of the current left fragment with a back stack entry.
	 * onItemBack finds it again by its tag.
	 */
	@Override
	public void onBrowse(Bundle b) {
		FragmentResortDirectoryLeftBrowseArea fArea = new FragmentResortDirectoryLeftBrowseArea();
		fArea.setArguments(b);
		fArea.setOnResortDirectoryListener(this);
		getChildFragmentManager().beginTransaction()
		.add(R.id.resort_directory_left_container,fArea,FragmentResortDirectoryLeftBrowseArea.class.getSimpleName())
		.addToBackStack(FragmentResortDirectoryLeftBrowseArea.class.getSimpleName())
		.commit();
		getChildFragmentManager().executePendingTransactions();
		showLeftFragment(fArea);			
	}
	@Override
	public void onArea(Bundle b) {
		// The bundle from the area pane must carry "areaName" and "areaCode", which the item
		// fragment reads in onCreateView.
		fItem = new FragmentResortDirectoryLeftBrowseItem();
		fItem.setArguments(b);
		fItem.setOnResortDirectoryListener(this);
		getChildFragmentManager().beginTransaction()
		.add(R.id.resort_directory_left_container,fItem,FragmentResortDirectoryLeftBrowseItem.class.getSimpleName())
		.addToBackStack(FragmentResortDirectoryLeftBrowseItem.class.getSimpleName())
		.commit();
		getChildFragmentManager().executePendingTransactions();
		showLeftFragment(fItem);	
		
	}
	@Override
	public void onAreaBack() {
		if(leftCurFragment!=null){
			getChildFragmentManager().beginTransaction().remove(leftCurFragment).commit();
			getChildFragmentManager().popBackStack();
		}
		FragmentResortDirectoryLeftBrowse fBrowse = 
				(FragmentResortDirectoryLeftBrowse)getChildFragmentManager().findFragmentByTag(FragmentResortDirectoryLeftBrowse.class.getSimpleName());
		if(fBrowse != null){
			showLeftFragment(fBrowse);		
		}else{
			Toast.makeText(getActivity(), getMyTag() + ":onAreaBack err fBrowse == null", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onItemRDClick(Bundle b){
		Intent	i = new Intent(getActivity(), ActivityDetails.class);
		i.putExtras(b);
		startActivity(i);
	}
	@Override
	public void onItemBack() {
		if(leftCurFragment!=null){
			getChildFragmentManager().beginTransaction().remove(leftCurFragment).commit();
			getChildFragmentManager().popBackStack();	
		}
		FragmentResortDirectoryLeftBrowseArea fArea = 
				(FragmentResortDirectoryLeftBrowseArea)getChildFragmentManager().findFragmentByTag(FragmentResortDirectoryLeftBrowseArea.class.getSimpleName());
		rootView.findViewById(R.id.rdMapTitleBar).setVisibility(View.GONE);
		if(fArea != null)
			showLeftFragment(fArea);
		else
			Toast.makeText(getActivity(), getMyTag() + ":onItemBack err fArea == null", Toast.LENGTH_LONG).show();
		
	}
	@Override
	public void onItemMapListGot(Bundle b) {
		rootView.findViewById(R.id.resort_directory_browse_map_parent).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.rdMapTitleBar).setVisibility(View.VISIBLE);
		if (getChildFragmentManager().findFragmentByTag(FragmentGoogleMapPad.class.getSimpleName()) != null) {
			getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag(FragmentGoogleMapPad.class.getSimpleName())).commit();
		}
		fMap = new FragmentGoogleMapPad();
		fMap.setArguments(b);
		getChildFragmentManager().beginTransaction().add(R.id.resort_directory_right_container,fMap,FragmentGoogleMapPad.class.getSimpleName()).commit();
		// The add must finish before showRightFragment runs its show transaction on the same
		// fragment.
		getChildFragmentManager().executePendingTransactions();
		showRightFragment(fMap);		
	}
	@Override
	public void updateMapView() {
		super.updateMapView();
		if(fMap!=null){
			getChildFragmentManager().beginTransaction().remove(fMap).commit();
		}
		FragmentResortDirectoryLeftBrowseItem fBrowseItem = 
				(FragmentResortDirectoryLeftBrowseItem) getChildFragmentManager().findFragmentByTag(FragmentResortDirectoryLeftBrowseItem.class.getSimpleName());
		if(fBrowseItem != null){
			fBrowseItem.reDrawResortBrowseItemMap();		
		}
	}
	@Override
	public void destoyMapView() {
		super.destoyMapView();
		if(fMap!=null){
			getChildFragmentManager().beginTransaction().remove(fMap).commit();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onMapBack() {
		if(rightCurFragment!=null){
			FragmentResortDirectoryLeftBrowseItem fBrowseItem = 
					(FragmentResortDirectoryLeftBrowseItem) getChildFragmentManager().findFragmentByTag(FragmentResortDirectoryLeftBrowseItem.class.getSimpleName());
			if(fBrowseItem == null){
				rootView.findViewById(R.id.rdMapTitleBar).setVisibility(View.GONE);
			}
			getChildFragmentManager().beginTransaction().remove(rightCurFragment).commit();
			rightCurFragment = null;
		}	
	}
}
