/*
 * Shows the resort directory's regions from the local database and, on opening, asks the resort
 * directory service for the current data version. onCreate fills the list from ResortDatebase and
 * starts a CHECK_UPDATE task. The update dialog appears when the response reports a version above
 * the stored one, or when the activity was started with the FORCE_UPDATE extra. Accepting runs
 * UpdateTask, which rebuilds the region, area and mapping tables in the background while a
 * progress dialog tracks it. Either answer reloads the shared list and notifies the adapter, and
 * tapping a region opens ActivityRDBrowseArea with its name, id and code.
 */
package com.belsanor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.BrowseResponseTO;
import com.belsanor.android.dao.Area;
import com.belsanor.android.dao.Mapping;
import com.belsanor.android.dao.Region;
import com.belsanor.android.json.JsonParser;
import com.belsanor.android.provider.ResortDatebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ActivityRDBrowse extends ActivityMenu implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {

	/**
	 * Intent extra key whose presence alone is checked, so any value forces the update dialog
	 * whatever the versions are.
	 */
	public static final String FORCE_UPDATE = "FORCE_UPDATE";

	ListView listView;
	
	private ResortDatebase resortDB;
	
	SimpleAdapter listSimpleAdapter;
	
	/**
	 * Server data version from the last CHECK_UPDATE response; UpdateTask stores it in the
	 * database after the rebuild.
	 */
	int version;
	
	/**
	 * Progress dialog of the running UpdateTask, created in onPreExecute and set to null in
	 * onPostExecute.
	 */
	ProgressDialog pb;
	
	/**
	 * Version held in the database when the activity was created, compared against version.
	 */
	private int localVersion;
	
	private boolean forceUpdate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browse);
        setTitleBar(null, R.drawable.ic_title_prev, "Resort Directory", null, R.drawable.ic_menu_moreoverflow_normal_holo_dark);
        
		resortDB = new ResortDatebase(this);
		listView = (ListView) findViewById(R.id.browse_region_listview);

		// The adapter below keeps this same list object, so later reloads clear and refill it
		// rather than replacing it.
		list = getStartRegionList();
        
        localVersion = resortDB.getLocalVersion();
		listSimpleAdapter = new SimpleAdapter(this, 
				list, 
				R.layout.browse_listview, 
				new String[]{"region_name"}, 
				new int[]{R.id.browse_name});

		listView.setAdapter(listSimpleAdapter);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());

        ibtnBack = (ImageButton) findViewById(R.id.ibtn_prev);
		ibtnBack.setOnClickListener(new OnBtnBackClickListener());
        
		ibtnNext = (ImageButton) findViewById(R.id.ibtn_next);
		ibtnNext.setOnClickListener(new SearchButtonOnClickListener());

		forceUpdate = getIntent().hasExtra(FORCE_UPDATE);

        // A still-running task is cancelled before the version check starts, so only one request's
        // callback is pending.
        if(mTask != null){
        	mTask.cancel(true);
        }
        mTask = new ResortDirectoryServiceTask(this);
		ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
		// The callback id routes the response to the CHECK_UPDATE branch of
		// onResortDirectoryServiceRequestComplete.
		request.setCallBackId(CallbackId.CHECK_UPDATE);
		((ResortDirectoryServiceTask) mTask).execute(request);
	}

	@Override
	protected Map<String, String> getEveryPageEVar(){
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Resort Directory Home");
		return mValue;
	}
	
	@Override
	protected String getOmnitureReportName(){
		return "Resort Directory Home";
	}
	
	private void checkUpdate() {
		UpdateDialog ud = new UpdateDialog();
		ud.show(getSupportFragmentManager(), "checkupdate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the whole tree. It deletes all three tables, then inserts each region and each of
	 * that region's areas. For each area it adds a mapping row that links the new area id to the
	 * new region id. It runs on UpdateTask's background thread and reports progress through pb.
	 */
	protected void updateRegionAreaTree(int version) throws JSONException {
		JsonParser jsonParser = new JsonParser();
		List<Region> regionList = jsonParser.getRegionList();
		resortDB.deleteRegions();
		resortDB.deleteAreas();
		resortDB.deleteMappings();
		
		long regionId;
		long areaId;
		// The first tenth of the bar stands for the delete step; the other nine tenths are split
		// evenly over the regions.
		pb.setProgress(pb.getMax() / 10);
		Iterator<Region> it = regionList.iterator();
		int regionCount = regionList.size();
		int index = 1;
		while (it.hasNext()) {
			Region region = it.next();
			regionId = resortDB.addRegion(region);
			Iterator<Area> areaIt = region.getAreaList().iterator();

			while (areaIt.hasNext()) {
				Area area = areaIt.next();
				areaId = resortDB.addArea(area);
				Mapping mapping = new Mapping();
				mapping.setAreaId(areaId);
				mapping.setRegionId(regionId);
				resortDB.addMapping(mapping);
			}
			// Example with max 100 and 4 regions: after the first region 100*1*9/40 + 10 = 22 + 10
			// = 32, after the last 3600/40 + 10 = 100. An empty region list never enters the loop,
			// so regionCount is never zero here.
			pb.setProgress(pb.getMax() * index * 9 / (regionCount * 10) + pb.getMax() / 10);
			index++;
		}
		// The version is written after every insert, so a run that throws before this point keeps
		// the old version and the next check offers the update again.
		resortDB.updateVersion(version);
	}

	/**
	 * Each region becomes a row map. region_name is displayed, and region_id and region_code are
	 * read back by the click listener.
	 */
	private List<HashMap<String, String>> getStartRegionList() {
		List<HashMap<String, String>> regionMapList = new ArrayList<HashMap<String, String>>();
		List<Region> regionList = resortDB.getRegionList();
		Iterator<Region> it = regionList.iterator();
		while (it.hasNext()) {
			Region region = it.next();
			HashMap<String, String> regionMap = new HashMap<String, String>();
			regionMap.put("region_name", region.getName());
			// Stored as text because the row maps hold only strings; ActivityRDBrowseArea receives
			// it as a string extra.
			regionMap.put("region_id", region.getId() + "");
			regionMap.put("region_code", region.getRegionCode());
			regionMapList.add(regionMap);
		}
		return regionMapList;
	}
	
	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		// The task has finished, so the reference is dropped and onCreate will not try to cancel
		// it.
		mTask = null;
		// A missing response, or one without a callback id, is shown as a connection error; the
		// superclass callback still runs.
		if (response == null) {
			showError(getResources().getString(R.string.connect_error_msg), "checkupdate");

			return super.onResortDirectoryServiceRequestComplete(response);			
		}
		if (response.getCallBackId() == null) {
			showError(getResources().getString(R.string.connect_error_msg), "checkupdate");

			return super.onResortDirectoryServiceRequestComplete(response);
		}
        switch (response.getCallBackId()) {
			case CHECK_UPDATE:{
				BrowseResponseTO browseResponse = (BrowseResponseTO) response;
				version = browseResponse.getVersion();
				// Example: server 5 and local 4 shows the dialog; server 4 and local 4 shows it
				// only when FORCE_UPDATE was set.
				if (version > localVersion || forceUpdate) {
					checkUpdate();
				}
				break;
			}
			default:
				break;
        }
		return super.onResortDirectoryServiceRequestComplete(response);
	}
	
	/**
	 * A public static fragment, as the fragment manager requires; it reaches the activity's list,
	 * adapter and version through getActivity().
	 */
	public static class UpdateDialog extends DialogFragment {
		private AlertDialog dialog;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ActivityRDBrowse browse = (ActivityRDBrowse) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.browse_update_dialog_title));
			
			builder.setPositiveButton(getResources().getString(R.string.browse_btn_ok), 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	try{                		
                    		dialog.dismiss();                    		
                    		// UpdateTask is an inner class, so it is created through the activity
                    		// instance; an exception from starting it is only printed.
                    		browse.new UpdateTask().execute();                		
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                    }
                });
			
			builder.setNegativeButton(getResources().getString(R.string.browse_btn_no), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining reloads the list from the unchanged database, and the
							// adapter is notified because it holds this same list.
							browse.list.clear();
							List<HashMap<String, String>> tmpList = browse.getStartRegionList();
							browse.list.addAll(tmpList);
							browse.listSimpleAdapter.notifyDataSetChanged();
						}
					});
			
			dialog = builder.create();
			return dialog;
		}
		
	}
	
	/**
	 * Runs updateRegionAreaTree off the UI thread with the stored version; onPreExecute creates pb
	 * before doInBackground uses it.
	 */
	class UpdateTask extends BaseTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				updateRegionAreaTree(version);
			} catch (JSONException e) {
				// A JSON failure is only printed; onPostExecute then reloads whatever the tables
				// hold.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = new ProgressDialog(ActivityRDBrowse.this);
			pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pb.setMessage(getResources().getString(R.string.browse_loading));
			pb.setIndeterminate(false);
			pb.setCancelable(true);
			// Cancelling the dialog cancels the task, which then ends in onCancelled instead of
			// onPostExecute.
			pb.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UpdateTask.this.cancel(true);
				}
			});
			// The fractions computed in updateRegionAreaTree assume this 0 to 100 range.
			pb.setMax(100);
			pb.show();
		}

		@Override
		protected void onPostExecute(String result) {
			pb.dismiss();
			if(pb != null){
				pb = null;
			}
			list.clear();
			List<HashMap<String, String>> tmpList = getStartRegionList();
			list.addAll(tmpList);
			listSimpleAdapter.notifyDataSetChanged();

		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Runs once doInBackground has returned, so the list is reloaded from the rebuilt tables.
			list.clear();
			list.addAll(getStartRegionList());
			listSimpleAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// position indexes list directly, which matches the displayed rows because the adapter
			// holds the same list.
			HashMap<String, String> hashMap = list.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("regionName", hashMap.get("region_name"));
			bundle.putString("regionId", hashMap.get("region_id"));
			bundle.putString("regionCode", hashMap.get("region_code"));
			intent.putExtras(bundle);
			intent.setClass(ActivityRDBrowse.this, ActivityRDBrowseArea.class);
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
