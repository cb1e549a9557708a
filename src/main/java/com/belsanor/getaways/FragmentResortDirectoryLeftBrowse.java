/*
 * Lists regions from the local resort database and asks the server whether newer region data
 * exists. onCreateView fills the list from the database, reads the local version and starts a
 * CHECK_UPDATE task; the completion callback compares the server version with the local one and,
 * if the server's is higher, shows UpdateDialog. Accepting runs UpdateTask, which rebuilds the
 * region, area and mapping tables through updateRegionAreaTree and reloads the list; declining
 * just reloads the list. Tapping a region sends its name, id and code to the listener through
 * onBrowse.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valvira.integration.common.BaseTask;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.BrowseResponseTO;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.Area;
import com.belsanor.android.dao.Mapping;
import com.belsanor.android.dao.Region;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.json.JsonParser;
import com.belsanor.android.provider.ResortDatebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FragmentResortDirectoryLeftBrowse extends GetawayBaseFragment implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {

	/**
	 * The running service task; cleared on completion, and any earlier one is cancelled before a
	 * new check starts.
	 */
	protected ResortDirectoryServiceTask mTask = null;
	protected CustomProgressDialog progressDialog;
	/**
	 * Server data version from the last CHECK_UPDATE reply; UpdateTask writes it to the database
	 * after a rebuild.
	 */
	int version;
	/**
	 * Horizontal progress dialog created by UpdateTask and advanced inside updateRegionAreaTree.
	 */
	ProgressDialog pb;
	private int localVersion;
	ListView listView;
	SimpleAdapter listSimpleAdapter;
	/**
	 * The adapter holds this list instance, so reloads clear and refill it in place instead of
	 * assigning a new list.
	 */
	List<HashMap<String, String>> list;
	public List<ResortDetails> mapList = new ArrayList<ResortDetails>();
	private FragmentParentResortDirectory.OnResortDirectoryListener onResortDirectoryListener;
	
	private ResortDatebase resortDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_resort_directory_browse, container, false);

        resortDB = new ResortDatebase(getActivity());
		listView = (ListView) rootView.findViewById(R.id.browse_region_listview);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Reads regions already stored, so the list can show data before the server replies.
		list = getStartRegionList();
		localVersion = resortDB.getLocalVersion();
		// Only region_name is shown per row; region_id and region_code stay in the row map for the
		// click handler.
		listSimpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.browse_listview, new String[] { "region_name" }, new int[] { R.id.browse_name });
        listView.setAdapter(listSimpleAdapter);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
	
        // ask the server for the current data version
        if (mTask != null) {
			// Cancels a task still pending from an earlier view creation so only one check result
			// arrives.
			mTask.cancel(true);
		}
		mTask = new ResortDirectoryServiceTask(this);
		
		// CHECK_UPDATE steers both onResortDirectoryServiceCall and the completion switch to the
		// version-check branch.
		ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
		request.setCallBackId(CallbackId.CHECK_UPDATE);
		mTask.execute(new ResortDirectoryRequestTO[] {request});

		
		return rootView;
		
	}
	

	/**
	 * on reseort directory request progress update
	 * */
	@Override
	public void onProgressUpdate(Integer progress) {
		
		// Any dialog already open is closed first; a progress of 0 or less only closes it, and a
		// positive value opens a new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (progress > 0) {
			progressDialog = CustomProgressDialog.createBigDialog(this.getActivity(), this, mTask, this.getResources().getString(R.string.browse_check_update));
			progressDialog.show();
		}
	}
	

	/**
	 * set on resort listener
	 * 
	 * */
	public void setOnResortDirectoryListener(FragmentParentResortDirectory.OnResortDirectoryListener onResortDirectoryListener) {
		// Must be called before the first row tap, since the click handler calls this listener
		// without a null check.
		this.onResortDirectoryListener = onResortDirectoryListener;
	}
	
	protected Map<String, String> getEveryPageEVar(){
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44","Resort Directory Home");
		return mValue;
    }
	
	@Override
	protected String getOmnitureReportName() {
		return "Resort Directory Home";
	}
	
	private void checkUpdate() {
		
		// Closes the check dialog before offering the update; the dialog is shown through the
		// child manager so it can reach this fragment as its parent.
		progressDialog.dismiss();
		
		UpdateDialog ud = new UpdateDialog();
		ud.show(this.getChildFragmentManager(), "checkupdate");
		
	}

	
	/**
	 * update region area tree from json
	 * 
	 * */
	protected void updateRegionAreaTree(int version) throws JSONException {
		
		JsonParser jsonParser = new JsonParser();
		// The whole region and area tree is read before any table is cleared.
		List<Region> regionList = jsonParser.getRegionList();
		
		//update database
		resortDB.deleteRegions();
		resortDB.deleteAreas();
		resortDB.deleteMappings();

		// update progress bar
		pb.setProgress(pb.getMax() / 10);
		// add regions
		Iterator<Region> it = regionList.iterator();
		// all progress is 90% of pb's max
		int regionCount = regionList.size();
		// index counts regions already stored and drives the progress formula below.
		int index = 1;
		while (it.hasNext()) {
			Region region = it.next();
			// The row id returned here is kept so each area's mapping can point at its region.
			long regionId = resortDB.addRegion(region);
			// add areas 
			Iterator<Area> areaIt = region.getAreaList().iterator();
			while (areaIt.hasNext()) {
				Area area = areaIt.next();
				long areaId = resortDB.addArea(area);
				
				// add mapping
				Mapping mapping = new Mapping();
				mapping.setAreaId(areaId);
				mapping.setRegionId(regionId);
				// One mapping row per area links the area's new id to its region's new id.
				resortDB.addMapping(mapping);
				
			}

			// update progress bar
			pb.setProgress(pb.getMax() * index * 9 / (regionCount * 10) + pb.getMax() / 10);
			index++;
		}

		// we update version when succeed
		resortDB.updateVersion(version);
	}
	
	
	private List<HashMap<String, String>> getStartRegionList(){
		
		List<HashMap<String, String>> regionMapList = new ArrayList<HashMap<String, String>>();
		
		// add regions
		List<Region> regionList = resortDB.getRegionList();
		Iterator<Region> it = regionList.iterator();
		
		while (it.hasNext()) {
			Region region = it.next();
			HashMap<String, String> regionMap = new HashMap<String, String>();
			regionMap.put("region_name", region.getName());
			// The numeric id is turned into a string because the row map holds only strings.
			regionMap.put("region_id", region.getId() + "");
			regionMap.put("region_code", region.getRegionCode());
			regionMapList.add(regionMap);
		}
		return regionMapList;
		
	}
	
	@Override
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
		// Request ids other than the two handled cases leave the response null.
		ResortDirectoryResponseTO response = null;

		switch (request.getCallBackId()) {
		
		case CHECK_UPDATE:
			response = rdService.getUpdateVersion(request);
			break;
		case RESORT_NEARBY:
			response = rdService.getNearByItemList(request);
			break;
		}
		return response;
	}

	/**
	 * check update
	 * shows a connection error when there is no usable response,
	 * otherwise offers the update if the server version is newer
	 * */
	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		
		// Cleared before the checks below, so the next check can start a new task.
		dismissProgress();
		mTask = null;

		// A null response and a reply with no callback id both show the same connection error.
		if (response == null) {
			
			showError(getResources().getString(R.string.connect_error_msg), "checkupdate");
		}
		else if (response.getCallBackId() == null) {
			showError(getResources().getString(R.string.connect_error_msg), "checkupdate");
		} else {

			switch (response.getCallBackId()) {
			case CHECK_UPDATE:
				progressDialog.dismiss();
				BrowseResponseTO browseResponse = (BrowseResponseTO) response;
				version = browseResponse.getVersion();
				// Only a strictly higher server version offers the update; an equal or lower one
				// leaves the list as loaded.
				if (version > localVersion) {
					// server has newer data than the local database
					checkUpdate();
				}
				break;
			}
		}
		// Returns false on every path.
		return false;
	}
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			// position indexes the same list the adapter displays, so the row and its map match.
			HashMap<String, String> hashMap = list.get(position);
			Bundle bundle = new Bundle();
			// These keys are the ones FragmentResortDirectoryLeftBrowseArea reads from its
			// arguments.
			bundle.putString("regionName", hashMap.get("region_name"));
			bundle.putString("regionId", hashMap.get("region_id"));
			bundle.putString("regionCode", hashMap.get("region_code"));
			onResortDirectoryListener.onBrowse(bundle);
		}

	}
	
	
	/***********************************************************************************************************************************************************
	* update dialog
	* 
	***********************************************************************************************************************************************************/
	public static class UpdateDialog extends DialogFragment{
		

		private AlertDialog dialog;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog is shown through this fragment's child manager, so its parent is the
			// browse fragment it acts on.
			final FragmentResortDirectoryLeftBrowse browse = (FragmentResortDirectoryLeftBrowse) getParentFragment();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.browse_update_dialog_title));
			builder.setPositiveButton(getResources().getString(R.string.browse_btn_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					try {
						
						dialog.dismiss();
						// Inner-class creation syntax binds the new UpdateTask to the browse
						// fragment, whose version field and database it uses.
						browse.new UpdateTask().execute();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});

			builder.setNegativeButton(getResources().getString(R.string.browse_btn_no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Declining skips the rebuild and reloads the list from the current database
					// contents.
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

	class UpdateTask extends BaseTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				// Uses the version saved from the last check reply, so the stored version matches
				// what the server reported.
				updateRegionAreaTree(version);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure returns the exception text; onPostExecute treats any non-null
				// result as an error.
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Closes the check dialog before the determinate bar replaces it.
			progressDialog.dismiss();
			pb = new ProgressDialog(getActivity());
			pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pb.setCancelable(false);
			pb.setMessage(getResources().getString(R.string.browse_loading));
			pb.setIndeterminate(false);
			pb.setCancelable(false);
			// A max of 100 makes the progress values in updateRegionAreaTree percentages.
			pb.setMax(100);
			pb.show();

		}

		@Override
		protected void onPostExecute(String result) {
			pb.dismiss();
			if (pb != null){
				pb = null;
			}
			// The list is reloaded after both success and failure, so it reflects whatever the
			// database now holds.
			list.clear();
			List<HashMap<String, String>> tmpList = getStartRegionList();
			list.addAll(tmpList);
			listSimpleAdapter.notifyDataSetChanged();
			if (result != null) {
				showError(getResources().getString(R.string.connect_error_msg), "checkupdate");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

	}

}
