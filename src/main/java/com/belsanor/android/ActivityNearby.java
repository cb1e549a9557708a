/*
 * Lists resorts near the device once location permission is held. The permission check or its
 * result leads to onLocationPermissionGranted, which starts a ResortDirectoryServiceTask with this
 * activity as the callback. onResortDirectoryServiceRequestComplete then stores list, resortList
 * and the coordinates, binds the adapter and attaches the overflow button's listener. Tapping a
 * row opens that resort's details, and the overflow popup leads to browse, a map of resortList, or
 * favorites. The fields app, list, ibtnNext and m_popupWindow redeclare fields of ActivityMenu and
 * hide them: code in this class uses these, while inherited ActivityMenu methods use their own.
 */
package com.belsanor.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.NearResortResponseTO;
import com.belsanor.adapter.ResortDirectoryItemAdapter;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.map.ActivityResortsGoogleMap;
import com.belsanor.view.CustomToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description Lists resorts near the device location and offers a popup menu to browse,
 *                show the resorts on a map or open favorites.
 */
public class ActivityNearby extends ActivityMenu implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
	protected BaseApplication app;
	HashMap<String, Bitmap> imageUrlMap = new HashMap<String, Bitmap>();
	ImageButton ibtnNext;
	ImageButton ibtnPrev;
	ListView listView;
	List<HashMap<String, String>> list;
	LinearLayout nearbyLinearLayout;
	TextView btn_resort_nearby_browse;
	TextView btn_resort_nearby_map;
	TextView btn_resort_nearby_favorites;
	TextView btn_resort_nearby_nearby;
	/**
	 * GPS entries from the last nearby response, later handed to the map screen.
	 */
	List<GpsResort> resortList;
	ResortDirectoryItemAdapter itemAdapter;
	View popPicView;
	View popView;
	/**
	 * Private to this class and separate from ActivityMenu's m_popupWindow; only this class's
	 * listeners create or close it.
	 */
	private PopupWindow m_popupWindow;

	/**
	 * Task for the current nearby request. It is replaced on each new request and cancelled in
	 * onStop.
	 */
	protected ResortDirectoryServiceTask mTask = null;

	/**
	 * Coordinates copied from the nearby response as strings.
	 */
	String latitude;
	String longitude;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the location request.
	 */
	private final int REQUEST_LOCATION = 101;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LogUtils.e("onCreate("+savedInstanceState+")");
		setContentView(R.layout.nearby);
        // config Adobe Analytics
        TrackingHelper.configureAppMeasurement(this);
		app = (BaseApplication) getApplication();

		setTitleBar(null, R.drawable.ic_title_prev, "Resorts Nearby", null, R.drawable.ic_menu_moreoverflow_normal_holo_dark);
		listView = (ListView) findViewById(R.id.nearby_listview);
		ibtnPrev = (ImageButton) findViewById(R.id.ibtn_prev);
		ibtnPrev.setOnClickListener(new ImageViewOnClickListener());

		nearbyLinearLayout = (LinearLayout) findViewById(R.id.nearby_layout_nearbyresort);

		// Permission is requested only when neither coarse nor fine location is granted. Holding
		// either one goes straight to the nearby request.
		if ((ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
				android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				&&
				(ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
						android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				) {
			// The user's answer arrives later in onRequestPermissionsResult with REQUEST_LOCATION.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_LOCATION);
		} else {
			// we already have the permission
			onLocationPermissionGranted();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_LOCATION:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Only grantResults[0], the coarse location entry, is checked, so granting
					// fine location alone takes the denied path.
					onLocationPermissionGranted();
				} else {
					// On denial, a toast is shown and the screen closes.
					onLocationPermissionDenied();
				}
				return;

			default:

				break;
		}
	}

	/**
	 * Cancels any earlier request, then starts a new task for RESORT_NEARBY based on the
	 * application's default request. This activity is passed to the task as its callback.
	 */
	private void onLocationPermissionGranted() {
		if (mTask != null)
			mTask.cancel(true);
		mTask = new ResortDirectoryServiceTask(this);
		ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
		// RESORT_NEARBY is the only id that onResortDirectoryServiceCall in this class answers.
		request.setCallBackId(CallbackId.RESORT_NEARBY);
		mTask.execute(request);
	}
	private void onLocationPermissionDenied() {
		CustomToast.show(this, "You've denied our permission request to access your location", Toast.LENGTH_LONG);
		finish();
	}

	@Override
	protected void onResume() {
        super.onResume();
        OmnitureUtils.sendEveryPageOmnitureInfo(getEvents(), getEveryPageEVar(), this);
		ActivityCompat.invalidateOptionsMenu(this);
		Constants.cdt.resetLoginTimoutTimer(ActivityNearby.this, app);
	}
	@Override
	protected String getEvents() {
		return "event20";
	}
	@Override
	protected Map<String, String> getEveryPageEVar() {
        Map<String, String> mValue = new HashMap<String, String>();
        // The page variable that onResume's analytics call sends for this screen.
        mValue.put("eVar44", "Resort Directory Nearby");
        return mValue;
	}
	@Override
	protected String getOmnitureReportName() {
		return "Resort Directory Nearby";
	}
    @Override
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
		ResortDirectoryResponseTO response =null;
		switch (request.getCallBackId()) {
			case RESORT_NEARBY:
				response = rdService.getNearByItemList(request);
				break;
		}
		return response;
	}

	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		// The progress dialog is closed first, so it goes away on both success and failure. A null
		// response shows the connection error through this class's showError, as an alert without
		// a title. Every path returns false.
		dismissProgress();
		if (response == null)

		{
			showError(this.getResources().getString(R.string.connect_error_msg), null);
			return false;
		}

		switch (response.getCallBackId()) {
		case RESORT_NEARBY:
			// The cast requires that a RESORT_NEARBY response is a NearResortResponseTO.
			NearResortResponseTO nearResponse = (NearResortResponseTO) response;
			list = nearResponse.getResortMapList();
			resortList = nearResponse.getListGps();
			latitude = nearResponse.getLatitude();
			longitude = nearResponse.getLongitude();
			// The adapter is built over the same list object that ListViewOnItemClickListener
			// indexes by position, so a row and its data match.
			itemAdapter = new ResortDirectoryItemAdapter(this, list);
			listView.setAdapter(itemAdapter);
			listView.setOnItemClickListener(new ListViewOnItemClickListener());

			// The overflow button gets this class's SearchButtonOnClickListener here, once results
			// have arrived. That listener's popup is anchored to this same button.
			ibtnNext = (ImageButton) findViewById(R.id.ibtn_next);
			ibtnNext.setOnClickListener(new ActivityNearby.SearchButtonOnClickListener());
			break;
		}
		return false;
	}
	@Override
	protected void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// progressDialog is cleared even when it was already null, so the next progress update
		// starts fresh.
		progressDialog = null;
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		// Any existing dialog is closed first. Progress above 0 then opens a new large dialog tied
		// to mTask, while 0 or less leaves none; for example, progress 1 shows a dialog and a
		// later 0 removes it.
		dismissProgress();
		if (progress > 0) {
			progressDialog = CustomProgressDialog.createBigDialog(this, this, mTask, "");
			progressDialog.show();
		}
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// The position indexes list, the same data the adapter displays.
			HashMap<String, String> hashMap = list.get(position);

			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			// The map keys resort_title and resort_label become the extras resortTitle and
			// resortCode for ActivityDetails.
			bundle.putString("resortTitle", hashMap.get("resort_title"));
			bundle.putString("resortCode", hashMap.get("resort_label"));

			intent.putExtras(bundle);
			intent.setClass(ActivityNearby.this, ActivityDetails.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	protected void onPause() {
        super.onPause();
		//Adobe Tags - Tell ACT that you stopped the activity.
        TrackingHelper.stopActivity();
	}

	@Override
	protected void onStop() {
		// Cancels this class's own mTask; super.onStop then cancels the task reference that
		// ActivityMenu uses.
		if (mTask != null)
			mTask.cancel(true);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A nearby request stopped before it delivered a list is started again.
		if (mTask != null && list == null)
			onLocationPermissionGranted();
	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		Constants.cdt.resetLoginTimoutTimer(this, app);
	}

	/**
	 * Overrides ActivityMenu's two-argument showError, so the second argument is a title rather
	 * than a type, and a null title gives an alert with only a message. These alerts do not use
	 * the shared mErrorDialog, so every call opens its own dialog. The neutral button's empty
	 * handler means pressing it only closes the alert.
	 */
	@Override
	public void showError(String message, String title) {

		if (title != null) {
			new AlertDialog.Builder(this).setMessage(message).setTitle(title)
					.setNeutralButton(R.string.btn_error_neutral, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		} else {

			new AlertDialog.Builder(this).setMessage(message)
					.setNeutralButton(R.string.btn_error_neutral, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		}
	}

	class SearchButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Toggles the popup: a tap while it is showing closes it, otherwise a new menu is
			// built.
			if (m_popupWindow != null && m_popupWindow.isShowing())
				m_popupWindow.dismiss();
			else {

				View searchView = getLayoutInflater().inflate(R.layout.menu_resort_title, null);
				// Unlike the ActivityMenu menu, the browse row is shown here and the nearby text
				// entry is hidden.
				searchView.findViewById(R.id.menu_resort_browse).setVisibility(View.VISIBLE);
				btn_resort_nearby_browse = (TextView) searchView.findViewById(R.id.btn_resort_browse);
				btn_resort_nearby_map = (TextView) searchView.findViewById(R.id.btn_resort_map);
				btn_resort_nearby_favorites = (TextView) searchView.findViewById(R.id.btn_resort_favorites);
				btn_resort_nearby_nearby = (TextView) searchView.findViewById(R.id.btn_resort_nearby);
				btn_resort_nearby_nearby.setVisibility(View.GONE);
				// show either the nearby entry or the map entry, depending on the nearby layout
				if (nearbyLinearLayout.getVisibility() == View.GONE) {
					searchView.findViewById(R.id.menu_resort_nearby).setVisibility(View.VISIBLE);
					searchView.findViewById(R.id.menu_resort_map).setVisibility(View.GONE);
				} else {
					searchView.findViewById(R.id.menu_resort_nearby).setVisibility(View.GONE);
					searchView.findViewById(R.id.menu_resort_map).setVisibility(View.VISIBLE);
				}



				m_popupWindow = new PopupWindow(searchView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				m_popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
				m_popupWindow.setOutsideTouchable(true);
				// The popup is anchored below ibtnNext, the button whose listener opened it.
				m_popupWindow.showAsDropDown(ibtnNext, 0, 0);

				// Listeners go on the text views inside the rows. The favorites entry uses this
				// class's listener, which also plays a slide transition.
				btn_resort_nearby_browse.setOnClickListener(new BrowseTextOnClickListener());
				btn_resort_nearby_map.setOnClickListener(new NearbyMapTextOnClickListener());
				btn_resort_nearby_favorites.setOnClickListener(new ActivityNearby.FavoritesTextOnClickListener());
			}
		}
	}
	class BrowseTextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(ActivityNearby.this, ActivityRDBrowse.class);

			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// finish removes this screen, so pressing back in the browse screen does not return
			// here.
			finish();
			if (m_popupWindow != null && m_popupWindow.isShowing())
				m_popupWindow.dismiss();
		}

	}

	class NearbyMapTextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(ActivityNearby.this, ActivityResortsGoogleMap.class);
			Bundle b = new Bundle();
			// resortList from the last response is sent under the key "resortList"; the cast
			// requires it to be Serializable at runtime.
			b.putSerializable("resortList", (Serializable) resortList);
			i.putExtras(b);
			startActivity(i);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (m_popupWindow != null && m_popupWindow.isShowing())
				m_popupWindow.dismiss();
		}

	}
	/**
	 * Handler for the back arrow in the title bar; it closes this screen.
	 */
	class ImageViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			finish();
		}
	}

	class FavoritesTextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ActivityNearby.this, ActivityFavorite.class);

			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (m_popupWindow != null && m_popupWindow.isShowing())
				m_popupWindow.dismiss();
		}

	}

}
