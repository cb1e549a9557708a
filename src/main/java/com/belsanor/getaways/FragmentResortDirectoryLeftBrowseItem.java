/*
 * Loads the resorts of one area, given by the "areaName" and "areaCode" arguments, and shows them
 * as a list and, through the parent listener, as a map. onCreateView starts a START_ITEM request.
 * Its response comes back to onResortDirectoryServiceRequestComplete, which fills the list adapter
 * and passes the area's ResortDetails to the listener under "mapList". That list is kept in
 * mapRdList so reDrawResortBrowseItemMap can send it again later. Row clicks and the back button
 * also go to the listener, which must be set before either happens.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.BrowseItemResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentResortDirectoryLeftBrowseItem extends GetawayBaseFragment implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
	String areaCode, areaName, regionCode;
	ListView listView;
    com.belsanor.adapter.ResortDirectoryItemAdapter itemRdAdapter;
    List<HashMap<String, String>> list;
    public List<ResortDetails> mapList = new ArrayList<ResortDetails>();
    /**
     * Holds the ResortDetails of the latest START_ITEM response. It is only cleared and refilled,
     * so it stays an ArrayList and the Serializable casts below hold.
     */
    List<ResortDetails> mapRdList = new ArrayList<ResortDetails>();
	private View rootView;
	/**
	 * Set by the parent through setOnResortDirectoryListener before this fragment is shown. Every
	 * use below calls it without a null check.
	 */
	private FragmentParentResortDirectory.OnResortDirectoryListener onResortDirectoryListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_resort_directory_item, container, false);
        // Back first pops this item pane, through onItemBack, and then removes the map pane,
        // through onMapBack.
        rootView.findViewById(R.id.btn_rd_item_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getOnResortDirectoryListener().onItemBack();
				getOnResortDirectoryListener().onMapBack();
			}});
        // omniture
        areaName = getArguments().getString("areaName");
        areaCode = getArguments().getString("areaCode");
        // A null region leaves regionCode as it is. The area code is stored again only if it is
        // non-empty.
        setRegionAreaCode(null, areaCode);
        TextView tvAreaName = (TextView) rootView.findViewById(R.id.tv_rd_item_title_name);
        tvAreaName.setText(areaName);
        listView = (ListView) rootView.findViewById(R.id.listview_rd_browse_item);
        // Cancels any task still held from an earlier request before a new one is started.
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new ResortDirectoryServiceTask(this);
        // The callback id routes the response to the START_ITEM case of
        // onResortDirectoryServiceRequestComplete.
        ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
        request.setCallBackId(CallbackId.START_ITEM);
        request.setAreaCode(areaCode);
        ((ResortDirectoryServiceTask) mTask).execute(request);
		
        return rootView;
    }

    /**
     * Returns false on every path. A null response or a null callback id shows the connection
     * error with an empty title. Callback ids other than START_ITEM are ignored.
     */
    @Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
        if (response == null) {
            showError(getResources().getString(R.string.connect_error_msg), "");
            return false;
        }
        if(response.getCallBackId() == null){
        	showError(getResources().getString(R.string.connect_error_msg), "");
            return false;
        }
        switch (response.getCallBackId()) {
            case START_ITEM:
				BrowseItemResponseTO browseItemResponse = ((BrowseItemResponseTO) response);
				// The list is cleared first, so it holds only the entries of the latest START_ITEM
				// response.
				mapRdList.clear();
				mapRdList.addAll(browseItemResponse.getMapList());
				// The adapter and the row click listener share this list, so a click position
				// indexes the same entry that row shows.
				list = browseItemResponse.getResortMapList();
                itemRdAdapter = new com.belsanor.adapter.ResortDirectoryItemAdapter(getActivity(), list);
                listView.setAdapter(itemRdAdapter);
                listView.setOnItemClickListener(new ListViewOnItemClickListener());
            	Bundle b = new Bundle();
            	b.putSerializable("mapList", (Serializable)mapRdList);
            	onResortDirectoryListener.onItemMapListGot(b);
                break;
            default:
                break;
        }
        return false;
    }
    
	/**
	 * Builds the per-page analytics value from the area name, e.g. areaName "Maui" gives "Resort
	 * Directory [Maui]".
	 */
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Resort Directory [" + areaName + "]");
		return mValue;
	}

	@Override
	protected String getOmnitureReportName() {
		return Constants.getResortsDirectoryName(areaName);
	}
	
	/**
	 * Each field changes only for a non-empty argument; null or "" keeps the old value. For
	 * example, (null, "A1") keeps regionCode and sets areaCode to "A1".
	 */
	public void setRegionAreaCode(String regionId,String areaCode){
		if(!TextUtils.isEmpty(regionId))
			this.regionCode = regionId;
		if(!TextUtils.isEmpty(areaCode))
			this.areaCode = areaCode;
	}

	public FragmentParentResortDirectory.OnResortDirectoryListener getOnResortDirectoryListener() {
		return onResortDirectoryListener;
	}

	public void setOnResortDirectoryListener(FragmentParentResortDirectory.OnResortDirectoryListener onResortDirectoryListener) {
		this.onResortDirectoryListener = onResortDirectoryListener;
	}
	/**
	 * The current progress dialog is always closed first. A new one is shown only for progress
	 * above zero, so zero hides it.
	 */
	@Override
			public void onProgressUpdate(Integer progress) {
				dismissProgress();
				if (progress > 0) {
					showProgressWithoutDismission("");
				}
			}

	/**
	 * Resends the latest list so the parent can rebuild a map it has just removed.
	 */
	public void reDrawResortBrowseItemMap() {
		Bundle b = new Bundle();
		// Uses the same key and list as the response path, so the rebuilt map gets the same data
		// as the first one.
		b.putSerializable("mapList", (Serializable) mapRdList);
		onResortDirectoryListener.onItemMapListGot(b);
	}
	
	/**
	 * Turns a clicked row's "resort_title" and "resort_label" values into "resortTitle" and
	 * "resortCode" for the details screen.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			HashMap<String, String> hashMap = list.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("resortTitle", hashMap.get("resort_title"));
			bundle.putString("resortCode", hashMap.get("resort_label"));
			onResortDirectoryListener.onItemRDClick(bundle);
		}
	}
}
