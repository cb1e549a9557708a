/*
 * Shows the areas of one region, taken from the local database by the region id in the fragment's
 * arguments. onCreateView reads regionName, regionId and regionCode from the arguments, puts the
 * name in the title and fills the list from getStartAreaList. Tapping an area sends its name and
 * code to the listener through onArea, and the back button calls onAreaBack. The listener must be
 * set through setOnResortDirectoryListener before either is used.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.android.dao.Area;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentResortDirectoryLeftBrowseArea extends GetawayBaseFragment{
	
	ListView listView;
	
	SimpleAdapter listSimpleAdapter;
	
	List<HashMap<String, String>> list;
	
	String areaCode;
	
	String regionCode;
	
	String regionName;
	
	String regionId;
	
	public List<ResortDetails> mapList = new ArrayList<ResortDetails>();

	/**
	 * Receives onArea and onAreaBack; both calls dereference it without a null check.
	 */
	FragmentParentResortDirectory.OnResortDirectoryListener onResortDirectoryListener;
	
	private ResortDatebase resortDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_resort_directory_area, container, false);
		rootView.findViewById(R.id.btn_rd_area_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onResortDirectoryListener.onAreaBack();
			}
		});
		
		// These keys match the Bundle the browse list sends through onBrowse, and getArguments
		// must be non-null here.
		regionName = getArguments().getString("regionName");
		regionId = getArguments().getString("regionId");
		regionCode=getArguments().getString("regionCode");
		// Passes null for the area, so areaCode stays as it was and only a non-empty region code
		// is stored.
		setRegionAreaCode(regionCode, null);
		
		TextView tvAreaName = (TextView) rootView.findViewById(R.id.tv_rd_area_title_name);
		tvAreaName.setText(regionName);
		// Created before getStartAreaList, which queries it.
		resortDB = new ResortDatebase(getActivity());
		listView = (ListView) rootView.findViewById(R.id.listview_rd_browse_area);
		list = getStartAreaList();
		// Only area_name is shown per row; area_code stays in the row map for the click handler.
		listSimpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.browse_listview, new String[] { "area_name" }, new int[] { R.id.browse_name });
        listView.setAdapter(listSimpleAdapter);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
		return rootView;
	}

	protected Map<String, String> getEveryPageEVar(){
		Map<String, String> mValue = new HashMap<String, String>();
		// For a region named Alps this yields "Resort Directory [Alps]"; a null name yields
		// "Resort Directory [null]".
		mValue.put("eVar44","Resort Directory ["+regionName+"]");
		return mValue;
    }
	
	@Override
	protected String getOmnitureReportName() {
		return Constants.getResortsDirectoryName(regionName);
	}
	
	//load areas based on regionid from db
	private List<HashMap<String, String>> getStartAreaList(){
		List<HashMap<String, String>> areaMapList = new ArrayList<HashMap<String, String>>();
		
		// add areas
		List<Area> areaList = resortDB.getAreaListByRegionId(regionId);
		Iterator<Area> it = areaList.iterator();

		while (it.hasNext()) {
			Area area = it.next();
			HashMap<String, String> areaMap = new HashMap<String, String>();
			areaMap.put("area_name", area.getName());
			areaMap.put("area_code", area.getAreaCode());
			areaMapList.add(areaMap);
		}
		
		return areaMapList;
	}
	
	public void setRegionAreaCode(String regionId, String areaCode)
	{
		// Empty or null values are ignored, so a caller can update one code without clearing the
		// other.
		if ( !TextUtils.isEmpty(regionId) )
		{
			this.regionCode = regionId;
		}
		if ( !TextUtils.isEmpty(areaCode) )
		{
			this.areaCode = areaCode;		
		}			
	}

	public void setOnResortDirectoryListener(FragmentParentResortDirectory.OnResortDirectoryListener onResortDirectoryListener)
	{
		this.onResortDirectoryListener = onResortDirectoryListener;
	}
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			// position indexes the same list the adapter shows, so the Bundle describes the tapped
			// row.
			HashMap<String, String> hashMap = list.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("areaName", hashMap.get("area_name"));
			bundle.putString("areaCode", hashMap.get("area_code"));
			onResortDirectoryListener.onArea(bundle);
		}

	}

}
