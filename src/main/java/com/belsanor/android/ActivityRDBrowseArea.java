/*
 * Lists the areas of one region, reading them from the local database by the region id passed in
 * the intent, and opens ActivityRDBrowseItem for a tapped area. onCreate reads regionName,
 * regionId and regionCode from the extras set by ActivityRDBrowse. It fills the shared list once
 * and binds it to the adapter, and the click listener reads the row maps back by position.
 */
package com.belsanor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belsanor.android.dao.Area;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityRDBrowseArea extends ActivityMenu {
	
	ListView listView;
	
	SimpleAdapter listSimpleAdapter;
	
	private ResortDatebase resortDB;
	
	String regionName;
	
	String regionId;
	
	String regionCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browse_area);

		resortDB = new ResortDatebase(this);
		// The intent must carry the extras that ActivityRDBrowse sets: regionId selects the areas
		// and regionName titles the screen.
		Bundle bundle = getIntent().getExtras();
        regionName = bundle.getString("regionName");
        regionId = bundle.getString("regionId");
        regionCode = bundle.getString("regionCode");
        
        setTitleBar(null, R.drawable.ic_title_prev, regionName, null, R.drawable.ic_menu_moreoverflow_normal_holo_dark);
		listView = (ListView) findViewById(R.id.browse_area_listview);

		list = getStartAreaList();
        
		listSimpleAdapter = new SimpleAdapter(this, 
				list, 
				R.layout.browse_listview, 
				new String[]{"area_name"}, 
				new int[]{R.id.browse_name});

		listView.setAdapter(listSimpleAdapter);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());

        ibtnBack = (ImageButton) findViewById(R.id.ibtn_prev);
        
		ibtnBack.setOnClickListener(new OnBtnBackClickListener());
        
		ibtnNext = (ImageButton) findViewById(R.id.ibtn_next);
		
		ibtnNext.setOnClickListener(new SearchButtonOnClickListener());
		
		// Only the region code is set at this level; the area code stays null.
		setRegionAreaCode(regionCode, null);
	}

	@Override
	protected Map<String, String> getEveryPageEVar(){
		Map<String, String> mValue = new HashMap<String, String>();
		// Example: a region named North gives the tracked value Resort Directory [North].
		mValue.put("eVar44", "Resort Directory [" + regionName + "]");
		return mValue;
	}
	
	@Override
	protected String getOmnitureReportName(){
		return Constants.getResortsDirectoryName(regionName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each area becomes a row map with area_name (displayed) and area_code (passed on when
	 * tapped); a region with no areas gives an empty list.
	 */
	private List<HashMap<String, String>> getStartAreaList() {
		List<HashMap<String, String>> areaMapList = new ArrayList<HashMap<String, String>>();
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
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// The row's area name and code become the extras that ActivityRDBrowseItem reads.
			HashMap<String, String> hashMap = list.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("areaName", hashMap.get("area_name"));
			bundle.putString("areaCode", hashMap.get("area_code"));
			intent.putExtras(bundle);
			intent.setClass(ActivityRDBrowseArea.this, ActivityRDBrowseItem.class);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onProgressUpdate(Integer progress) {
		// Any earlier indicator is dismissed first; a new one is shown only for a positive value.
		dismissProgress();
		if(progress.intValue()>0){		
			showProgressWithoutDismission("");
		}
	}
}
