/*
 * Fetches the resorts of one area from the resort directory service, lists them, and opens
 * ActivityDetails for a tapped resort. onCreate starts a START_ITEM request with the area code
 * from the intent. The callback stores the response's resort maps as the shared list and appends
 * its map entries to mapList. Only then does it create the adapter and the click listener. Until
 * that callback, itemAdapter stays null, and onRestart uses this to decide whether to send the
 * request again.
 */
package com.belsanor.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.BrowseItemResponseTO;
import com.belsanor.adapter.ResortDirectoryItemAdapter;
import com.belsanor.android.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ActivityRDBrowseItem extends ActivityMenu implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
	ListView listView;
	
	ResortDirectoryItemAdapter itemAdapter;
	
	String areaName;
	
	HashMap<String, Bitmap> imageUrlMap = new HashMap<String, Bitmap>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browse_item);
		Bundle bundle = getIntent().getExtras();
        areaName = bundle.getString("areaName");
        String areaCode = bundle.getString("areaCode");
        
        setTitleBar(null, R.drawable.ic_title_prev, areaName, null, R.drawable.ic_menu_moreoverflow_normal_holo_dark);
        
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_prev);
		listView = (ListView) findViewById(R.id.browse_item_listview);
		
		//get resort data
        mTask = new ResortDirectoryServiceTask(this);
        ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
        request.setCallBackId(CallbackId.START_ITEM);
        // The area code chosen in ActivityRDBrowseArea decides which resorts the service returns.
        request.setAreaCode(areaCode);
        ((ResortDirectoryServiceTask)mTask).execute(request);
        
		ibtnBack.setOnClickListener(new OnBtnBackClickListener());
        
		ibtnNext = (ImageButton) findViewById(R.id.ibtn_next);
		
		ibtnNext.setOnClickListener(new SearchButtonOnClickListener());

        // Only the area code is set at this level; the region code is null.
        setRegionAreaCode(null, areaCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An area request stopped before it delivered its resorts is started again.
		if (mTask != null && itemAdapter == null) {
			mTask = new ResortDirectoryServiceTask(this);
			ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
			request.setCallBackId(CallbackId.START_ITEM);
			request.setAreaCode(getIntent().getExtras().getString("areaCode"));
			((ResortDirectoryServiceTask)mTask).execute(request);
		}
	}

	@Override
	protected Map<String, String> getEveryPageEVar(){
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Resort Directory [" + areaName + "]");
		return mValue;
	}
	
	@Override
	protected String getOmnitureReportName(){
		return Constants.getResortsDirectoryName(areaName);
	}
	
	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		if (response == null) {
			return super.onResortDirectoryServiceRequestComplete(response);
		}
        // START_ITEM responses are BrowseItemResponseTO, so the cast below holds; other callback
        // ids go straight to the superclass.
        switch (response.getCallBackId()) {
			case START_ITEM:{
				BrowseItemResponseTO browseItemResponse = (BrowseItemResponseTO) response;
				// mapList is appended to, so a repeated request adds its entries to those already
				// held.
				mapList.addAll(browseItemResponse.getMapList());
				// list is replaced rather than refilled, so the adapter must be built on this new
				// object for click positions to match rows.
				list = browseItemResponse.getResortMapList();

				itemAdapter = new ResortDirectoryItemAdapter(this, list);
				listView.setAdapter(itemAdapter);

				// The listener is attached only once data has arrived, so taps before then have no
				// effect.
				listView.setOnItemClickListener(new ListViewOnItemClickListener());
				
				break;
			}
			default:
				break;
        }
		return super.onResortDirectoryServiceRequestComplete(response);
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			HashMap<String, String> hashMap = list.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("resortTitle", hashMap.get("resort_title"));
			// The resort's resort_label value is passed on under the resortCode key.
			bundle.putString("resortCode", hashMap.get("resort_label"));
			intent.putExtras(bundle);
			intent.setClass(ActivityRDBrowseItem.this, ActivityDetails.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onProgressUpdate(Integer progress) {
		// Any earlier indicator is dismissed first, so a positive value leaves exactly one showing
		// and zero or less leaves none.
		dismissProgress();
		if(progress.intValue()>0){		
			showProgressWithoutDismission("");
		}
	}
}
