/*
 * Shows resorts near the user as a list and as a map in the same screen. onCreateView starts a
 * RESORT_NEARBY request, and onResortDirectoryServiceCall does the lookup for it through
 * rdService. onResortDirectoryServiceRequestComplete fills the list and calls onItemMapListGot
 * with the GPS resorts under "resortList". The request is cancelled in onStop and restarted in
 * onStart if no list arrived. Progress is shown with a dialog stored on the host activity, which
 * onProgressUpdate and dismissProgress share.
 */
package com.belsanor.getaways;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.NearResortResponseTO;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.map.FragmentGoogleMapPad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentResortsDirectoryNearby extends GetawayBaseFragment implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback,
		FragmentParentResortDirectory.OnResortDirectoryItemListener {
	View rootView;
	String latitude, longitude;
	/**
	 * Declared in this class, so this class's code uses this field and not an inherited field with
	 * the same name. app below works the same way.
	 */
	protected ResortDirectoryServiceTask mTask = null;
	protected BaseApplication app;
	ListView listView;
	com.belsanor.adapter.ResortDirectoryItemAdapter itemAdapter;
	/**
	 * Rows behind the adapter, replaced on each response. The click listener indexes into it by
	 * position.
	 */
	List<HashMap<String, String>> list;
	/**
	 * Starts empty, so a map rebuilt before any response gets an empty list.
	 */
	List<GpsResort> resortList = new ArrayList<GpsResort>();

	private FragmentGoogleMapPad fMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_resort_directory_nearby, container, false);
		list = new ArrayList<HashMap<String, String>>();
		app = BaseApplication.getInstance();
		listView = (ListView) rootView.findViewById(R.id.listview_rd_nearby);
		mTask = new ResortDirectoryServiceTask(this);
		ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
		request.setCallBackId(CallbackId.RESORT_NEARBY);
		mTask.execute(request);
		return rootView;
	}

	protected String getEvents() {
		return "event20";
	}

	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Resort Directory Nearby");
		return mValue;
	}

	@Override
	protected String getOmnitureReportName() {
		return "Resort Directory Nearby";
	}

	/**
	 * Only RESORT_NEARBY is handled. Any other callback id returns null.
	 */
	@Override
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
		NearResortResponseTO response = null;
		switch (request.getCallBackId()) {
			case RESORT_NEARBY:
				response = rdService.getNearByItemList(request);
				break;
		}
		return response;
	}

	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		dismissProgress();
		if (response == null) {
			showError(getResources().getString(R.string.connect_error_msg), null);
			return false;
		}
		switch (response.getCallBackId()) {
			case RESORT_NEARBY:
				NearResortResponseTO nearResponse = (NearResortResponseTO) response;
				list = nearResponse.getResortMapList();
				resortList = nearResponse.getListGps();
				latitude = nearResponse.getLatitude();
				longitude = nearResponse.getLongitude();
				itemAdapter = new com.belsanor.adapter.ResortDirectoryItemAdapter(getActivity(), list);
				listView.setAdapter(itemAdapter);
				listView.setOnItemClickListener(new ListViewOnItemClickListener());
				Bundle b = new Bundle();
				// The map bundle key here is "resortList", while the browse screen sends
				// "mapList".
				b.putSerializable("resortList", (Serializable) resortList);
				// This fragment builds its own map directly and does not go through a parent
				// listener.
				onItemMapListGot(b);
				break;
		}
		return false;
	}

	@Override
	public void updateMapView() {
		super.updateMapView();
		if (fMap != null) {
			getChildFragmentManager().beginTransaction().remove(fMap).commit();
		}
		Bundle b = new Bundle();
		b.putSerializable("resortList", (Serializable) resortList);
		onItemMapListGot(b);
	}

	@Override
	public void destoyMapView() {
		super.destoyMapView();
		if (fMap != null) {
			getChildFragmentManager().beginTransaction().remove(fMap).commit();
		}
	}

	@Override
	public void onStop() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A nearby request stopped before it delivered a list is started again.
		if (mTask != null && mTask.isCancelled() && itemAdapter == null) {
			// The request is the same as in onCreateView, but a new task object is made and the
			// cancelled one is not reused.
			mTask = new ResortDirectoryServiceTask(this);
			ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
			request.setCallBackId(CallbackId.RESORT_NEARBY);
			mTask.execute(request);
		}
	}

	@Override
	public void showError(String error, String title) {
		if (title != null) {
			new AlertDialog.Builder(getActivity()).setMessage(error)
			.setTitle(title)
			.setNeutralButton(R.string.btn_error_neutral, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create()
			.show();
		} else {
			new AlertDialog.Builder(getActivity()).setMessage(error)
			.setNeutralButton(R.string.btn_error_neutral, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create()
			.show();
		}
	}

	@Override
	public void onItemRDClick(Bundle b) {
		Intent i = new Intent(getActivity(), ActivityDetails.class);
		i.putExtras(b);
		startActivity(i);
	}

	@Override
	public void onItemMapListGot(Bundle b) {
		rootView.findViewById(R.id.resort_directory_nearby_map_parent).setVisibility(View.VISIBLE);
		if (getChildFragmentManager().findFragmentByTag(FragmentGoogleMapPad.class.getSimpleName()) != null) {
			getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag(FragmentGoogleMapPad.class.getSimpleName())).commit();
		}
		fMap = new FragmentGoogleMapPad();
		fMap.setArguments(b);
		getChildFragmentManager().beginTransaction().add(R.id.fl_rd_nearby_right_container, fMap, FragmentGoogleMapPad.class.getSimpleName()).commit();
		getChildFragmentManager().executePendingTransactions();
	}

	@Override
	protected void dismissProgress() {
		if (mBaseActivity.progressDialog != null) {
			mBaseActivity.progressDialog.dismiss();
		}
		mBaseActivity.progressDialog = null;
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			mBaseActivity.progressDialog = CustomProgressDialog.createBigDialog(getContext(), this,
					mTask, "");
			mBaseActivity.progressDialog.show();
		}
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			HashMap<String, String> hashMap = list.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("resortTitle", hashMap.get("resort_title"));
			bundle.putString("resortCode", hashMap.get("resort_label"));
			onItemRDClick(bundle);
		}
	}
}
