/*
 * Draws resorts as pins on a Google map inside a fragment, and shows a custom popup above the pin
 * the user taps. onCreateView sets up the map and asks for location permission. It then calls
 * updateResorts, which reads the arguments bundle and adds markers from one of three sources, in
 * order of priority: resort details, the GPS resort list, or inventories matched to resort data.
 * Each marker's popup data is stored in a table keyed by marker id, and every tap handler reads
 * from that table. In favorites mode the popup carries a checkbox that writes the selection to the
 * local database and refreshes the parent list.
 */
package com.belsanor.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvira.integration.rest.dto.common.Inventory;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.R;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.Resort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.LogUtils;
import com.belsanor.getaways.FragmentChildFavorites;
import com.belsanor.getaways.FragmentParentGetaway;
import com.belsanor.getaways.GetawayBaseFragment;
import com.belsanor.getaways.TierType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Handles map taps, marker taps and the back button itself, so all three share the fields below.
 */
public class FragmentGoogleMapPad extends GetawayBaseFragment implements
		OnMapClickListener, OnMarkerClickListener, OnClickListener {
	/**
	 * Map properties
	 */
	private MapView mapView;
	/**
	 * Replaced from the bundle by updateResorts; becomes null when the key is absent.
	 */
	private List<Inventory> mInventories = new ArrayList<Inventory>();
	/**
	 * Searched by getResort to find coordinates and images for each inventory.
	 */
	private List<ResortData> mResorts = new ArrayList<ResortData>();
	private GoogleMap map;
	/**
	 * Maps Marker.getId() to that marker's popup data; filled by updateResorts and read by every
	 * tap handler.
	 */
	private Hashtable<String, MarkerParseParams> markers;
	private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
	/**
	 * Duration in milliseconds of the camera move in onMarkerClick.
	 */
	private static final int ANIMATION_DURATION = 500;
	/**
	 * Which popup view this is depends on mIsFromFavorites; showInfo casts its layout params to
	 * AbsoluteLayout ones.
	 */
	private View infoWindowContainer;
	private TextView textView;
	private LatLng trackedPosition;
	private ImageView imgBack;
	private TextView tvTitle;
	private String mUrl;
	private Boolean mIsTopBarShow;
	private View llMapTopView;
	private ImageView infoImg;
	private TextView favMapTitle;
	ImageView ivIconAllInclusive;
	ImageView ivIconGolf;
	private TextView favMaplabel;
	private CheckBox cbResortSelect;
	/**
	 * True whenever the bundle has any "fromFavorites" entry, whatever its value.
	 */
	private Boolean mIsFromFavorites;
	/**
	 * Highlighted marker whose icon is restored on the next tap; reset to null when the map is
	 * cleared.
	 */
	private Marker currentMarker;
	/**
	 * Favorites from the database, or the "mapList" argument; reloaded after each checkbox change.
	 */
	private List<ResortDetails> mResortDetails;
	ResortDatebase resortDB;
	private TextView tvSelectResort;
	private RelativeLayout layoutSelectResort;
	TextView tvIcon;
	ImageView tvIconImg;
	List<GpsResort> resortList;
	/**
	 * Request code that onRequestPermissionsResult matches.
	 */
	private final int REQUEST_LOCATION = 101;

	public FragmentGoogleMapPad() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * MapView needs each lifecycle call forwarded; onPause and onDestroy do the same.
	 */
	@Override public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pad_map, null);
		mapView = (MapView) rootView.findViewById(R.id.mapview);
		// Must run before getMap so the map view has its state.
		mapView.onCreate(savedInstanceState);
		markers = new Hashtable<String, MarkerParseParams>();

		llMapTopView = rootView.findViewById(R.id.ll_map_topbar);
		imgBack = (ImageView) rootView.findViewById(R.id.img_map_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) rootView.findViewById(R.id.tv_map_title);
		tvTitle.setText("Maps");

		map = mapView.getMap();
		UiSettings mapSettings;
		mapSettings = map.getUiSettings();
		mapSettings.setRotateGesturesEnabled(true);
		map.setOnMapClickListener(this);
		map.setOnMarkerClickListener(this);

		// Permission is requested only when neither coarse nor fine location is granted; either
		// one alone enables the location layer at once.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.ACCESS_COARSE_LOCATION) ||
					ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				LogUtils.d("location permission was denied before, requesting again");
			}

			requestPermissions(
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_LOCATION);

			// REQUEST_LOCATION is an
			// app-defined int constant. The callback method gets the
			// result of the request.

		} else {
			onLocationPermissionGranted();
		}

		// Runs before the popup lookups below because it sets mIsFromFavorites, which picks the
		// popup layout; infoWindowContainer is still null here, so its hide step is skipped.
		updateResorts(getArguments());

		if (mIsFromFavorites) {

			infoWindowContainer = rootView.findViewById(R.id.container_popup_favorite);
			favMapTitle = (TextView) infoWindowContainer.findViewById(R.id.resort_favorite_map_title);
			infoImg = (ImageView) infoWindowContainer.findViewById(R.id.list_favorite_map_img1);
			favMaplabel = (TextView) infoWindowContainer.findViewById(R.id.resort_favorite_map_label);
			tvIcon = (TextView) infoWindowContainer.findViewById(R.id.tvIcon);
			tvIconImg = (ImageView) infoWindowContainer.findViewById(R.id.icon_type);
			ivIconAllInclusive = (ImageView) infoWindowContainer.findViewById(R.id.ivIconAllInclusive);
			ivIconGolf = (ImageView) infoWindowContainer.findViewById(R.id.ivIconGolf);
			cbResortSelect = (CheckBox) infoWindowContainer.findViewById(R.id.cb_favorite_map);
			tvSelectResort = (TextView) infoWindowContainer.findViewById(R.id.tv_select_resort);
			layoutSelectResort = (RelativeLayout) infoWindowContainer.findViewById(R.id.layout_select_resort);

		} else {

			infoWindowContainer = rootView.findViewById(R.id.container_popup);
			textView = (TextView) infoWindowContainer.findViewById(R.id.textview_title);
			infoImg = (ImageView) infoWindowContainer.findViewById(R.id.list_map_img1);

		}

		return rootView;
	}

	/**
	 * Does nothing while map is null. Otherwise it clears all markers, hides the popup and reloads
	 * state from the bundle, so it can be called again to redraw. The first non-null source wins:
	 * resort details, then "resortList", then inventories.
	 */
	public void updateResorts(Bundle bundle) {
		if (map != null) {

			// Clear the map and the infoWindow.
			map.clear();
			if (infoWindowContainer != null) {
				infoWindowContainer.setVisibility(View.GONE);
			}
			currentMarker = null;

			// Missing keys give null, which routes the source choice below.
			mInventories = (List<Inventory>) bundle.getSerializable("mInventories");
			mIsTopBarShow = bundle.getBoolean("topShow", false);
			// The top bar is only ever made visible here, never hidden.
			if (mIsTopBarShow) {
				llMapTopView.setVisibility(View.VISIBLE);
			}

			mResorts = (List<ResortData>) bundle.getSerializable("mResorts");
			mIsFromFavorites = bundle.getSerializable("fromFavorites") != null ? true : false;

			// Shared with updateDataBase for checkbox writes.
			resortDB = new ResortDatebase(getActivity());
			if (mIsFromFavorites) {
				mResortDetails = resortDB.getFavorites();
			} else {
				mResortDetails = (List<ResortDetails>) bundle.getSerializable("mapList");
			}

			resortList = (List<GpsResort>) bundle.getSerializable("resortList");

			if (mResortDetails != null) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (final ResortDetails rd : mResortDetails) {
					// Any exception, such as an unparsable coordinate, skips just this entry and
					// logs it.
					try {

						double lat = Double.parseDouble(rd.getLatitude());
						double lng = Double.parseDouble(rd.getLongitude());
						LatLng pos = new LatLng(lat, lng);
						// Every point is added to the bounds; the listener below reads the builder
						// when it fires, so it sees all points added by then.
						builder.include(pos);

						// Selected resorts get the select icon; the tap handlers restore these
						// same two icons.
						final Marker marker = map.addMarker(new MarkerOptions().position(pos).visible(true).icon(
								BitmapDescriptorFactory.fromResource(rd.isSelectedToGetaways() ? R.drawable.map_orange_select : R.drawable.map_orange_dot)));
						MarkerParseParams params = new MarkerParseParams();
						params.setImaUrl(rd.getUrl());

						params.setResortName(rd.getName());
						params.setTitileCode(rd.getCode());

						// Location, amenity flags, tier and check state are filled only in
						// favorites mode.
						if (mIsFromFavorites) {
							params.setLocation(rd.getCity() + ", " + rd.getCountry());
							params.setIsIconAllInclusive(rd.getAllInclusive());
							params.setIsGolfInclude(rd.getGolf());

							// The tier badge is shown only when the key maps to a TierType.
							if (TierType.getTierTypeByKey(rd.getTier()) != null) {
								params.setIsTierShow(true);
								params.setTier(rd.getTier());
							} else {
								params.setIsTierShow(false);
							}

							params.setIsChecked(rd.isSelectedToGetaways());

						}

						markers.put(marker.getId(), params);

						// Replaced on each pass, so only the last listener stays. On the next
						// camera change it fits all points with 50 px padding, then removes itself
						// so later pans are left alone. For example, three resorts leave one
						// listener that zooms to the box around all three.
						map.setOnCameraChangeListener(new OnCameraChangeListener() {
							@Override public void onCameraChange(CameraPosition cameraPosition) {
								map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
								map.setOnCameraChangeListener(null);
							}
						});

					} catch(Exception e) {
						LogUtils.d("cannot get the lat & lng");
					}

				}
			} else if (resortList != null) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// GPS resorts use the thumbnail URL and the plain dot, with no favorites fields.
				for (final Resort resort : resortList) {
					try {

						double lat = Double.parseDouble(resort.getLatitude());
						double lng = Double.parseDouble(resort.getLongitude());
						LatLng pos = new LatLng(lat, lng);
						builder.include(pos);

						final Marker marker = map.addMarker(new MarkerOptions().position(pos).visible(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_dot)));
						MarkerParseParams params = new MarkerParseParams();
						params.setImaUrl(resort.getThumbnailUrl());
						params.setTitileCode(resort.getResortCode());
						params.setResortName(resort.getResortName());
						markers.put(marker.getId(), params);

						map.setOnCameraChangeListener(new OnCameraChangeListener() {
							@Override public void onCameraChange(CameraPosition cameraPosition) {
								map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
								map.setOnCameraChangeListener(null);
							}
						});

					} catch(Exception e) {
						LogUtils.d("cannot get the lat & lng");
					}
				}
			} else if (mInventories != null) {


				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// Each inventory is matched to resort data by code; unmatched ones are skipped.
				// This branch has no try/catch.
				for (Inventory inventory : mInventories) {

					ResortData r = getResort(inventory.getResortCode());
					if (r == null) {
						continue;
					}

					double lat = Double.valueOf(r.getGps().getLatitude());
					double lng = Double.valueOf(r.getGps().getLongitude());
					LatLng pos = new LatLng(lat, lng);

					builder.include(pos);

					Marker marker = map.addMarker(new MarkerOptions().position(pos).visible(true)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_dot)));
					MarkerParseParams params = new MarkerParseParams();
					// The popup uses the full-size image for this source.
					params.setImaUrl(r.getFullsizeImage().getUrl().toString());
					params.setTitileCode(r.getCode());
					params.setResortName(r.getName());
					markers.put(marker.getId(), params);

					map.setOnCameraChangeListener(new OnCameraChangeListener() {
						@Override public void onCameraChange(CameraPosition cameraPosition) {
							// Fits the bounds only in landscape. In portrait the listener stays
							// set and checks again on every camera change.
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
								map.setOnCameraChangeListener(null);
							}
						}
					});

				}
			}
		}
	}

	/**
	 * Only grantResults[0] is checked, which is the coarse-location entry listed first in the
	 * request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_LOCATION:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onLocationPermissionGranted();
				}
			// other 'case' lines to check for other
			// permissions this app might request
		}
	}

	/**
	 * Turns on the map's my-location layer; it is called only after a location permission is
	 * granted.
	 */
	private void onLocationPermissionGranted() {
		map.setMyLocationEnabled(true);

	}

	/**
	 * Returns the live list, which is replaced after each checkbox change.
	 */
	public List<ResortDetails> getMapList() {
		return mResortDetails;
	}

	// ------------------------- Mini Helpers --------------------------------------------------------------------------------------

	public ResortData getResort(String resortCode) {
		// Linear search on exact code; the first match wins, and null comes back for a null list
		// or no match (the latter logged).
		if (mResorts == null) {
			return null;
		}
		for (ResortData data : mResorts) {
			if (data.getCode().equals(resortCode)) {
				return data;
			}
		}

		LogUtils.w("Resort Code '" + resortCode + "' not found.");
		return null;
	}

	// ------------------------- Fragment Life Cycle --------------------------------------------------------------------------------

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	@Override public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	// ------------------------- Map Click Listener ------------------------------------------------------------------------------

	/**
	 * When the map is tapped, we need to un-highlight the pin.
	 */
	@Override public void onMapClick(LatLng latLng) {

		// Hides the popup and puts the highlighted pin back to its checked or unchecked icon;
		// currentMarker itself is kept.
		infoWindowContainer.setVisibility(View.GONE);

		if (currentMarker != null) {

			if (markers.get(currentMarker.getId()).getIsChecked()) {
				currentMarker
						.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_select));
			} else {
				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_dot));
			}
		}

	}

	/**
	 * When the map marker is tapped, we need to present the information popup.
	 */
	@Override public boolean onMarkerClick(final Marker marker) {

		// Restores the previously highlighted pin before highlighting the new one.
		if (currentMarker != null) {
			if (markers.get(currentMarker.getId()).getIsChecked()) {
				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_select));
			} else {
				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_dot));
			}
		}

		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_pop));

		// Converting the marker position to a screen point and back gives about the same LatLng,
		// so the camera move below centres on the marker.
		Projection projection = map.getProjection();
		trackedPosition = marker.getPosition();
		Point trackedPoint = projection.toScreenLocation(trackedPosition);

		LatLng newCameraLocation = projection.fromScreenLocation(trackedPoint);
		// The popup is placed only after the camera moves, because the marker's screen point
		// shifts. This listener replaces any bounds-fitting one from updateResorts and removes
		// itself after one call.
		map.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override public void onCameraChange(CameraPosition cameraPosition) {
				showInfo(marker);
				map.setOnCameraChangeListener(null);
			}
		});

		// When the popup has no measured size and is hidden, it is shown at once; the camera
		// listener then places it again when the camera moves.
		if ((infoWindowContainer.getWidth() == 0 || infoWindowContainer.getHeight() == 0) && !infoWindowContainer.isShown()) {
			showInfo(marker);
		}

		map.animateCamera(CameraUpdateFactory.newLatLng(newCameraLocation), ANIMATION_DURATION, null);


		if (mIsFromFavorites) {
			favMapTitle.setText(markers.get(marker.getId()).getResortName());
			favMaplabel.setText(markers.get(marker.getId()).getLocation());
			tvIcon.setText(markers.get(marker.getId()).getTitileCode());

			ivIconAllInclusive.setVisibility((markers.get(marker.getId()).getIsIconAllInclusive()) ? View.VISIBLE : View.GONE);
			ivIconGolf.setVisibility((markers.get(marker.getId()).getIsGolfInclude()) ? View.VISIBLE : View.GONE);
			tvIconImg.setVisibility((markers.get(marker.getId()).getIsTierShow()) ? View.VISIBLE : View.GONE);

			Boolean isChecked = markers.get(marker.getId()).getIsChecked();
			cbResortSelect.setChecked(isChecked);
			// A checked resort gets no animation; an unchecked one starts the background
			// transition.
			resortSelected(isChecked, !isChecked);
		} else {
			textView.setText(markers.get(marker.getId()).getTitileCode());
		}


		mUrl = markers.get(marker.getId()).getImaUrl();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// With no URL, infoImg keeps whatever image it showed before.
		if (mUrl != null && !mUrl.equals("")) {
			ImageLoader.getInstance().displayImage(mUrl, infoImg, options);
		}



		// Re-bound on every tap so the click opens this marker's resort.
		infoWindowContainer.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				String resortTitle = markers.get(marker.getId()).getResortName();
				String resortCode = markers.get(marker.getId()).getTitileCode();
				if (resortTitle == null || resortTitle.trim().isEmpty() || resortCode == null || resortCode.trim().isEmpty()) {
					LogUtils.d("resortTitle or resortCode is null!");
					return;
				}

				Bundle bundle = new Bundle();
				bundle.putString("resortTitle", markers.get(marker.getId()).getResortName());
				bundle.putString("resortCode", markers.get(marker.getId()).getTitileCode());

				// In favorites mode, the codes of all resorts currently selected to getaways are
				// passed as well.
				if(mIsFromFavorites){
					bundle.putString("tagFavorite", "favorite");
					List<String> resortCodesSelected = new ArrayList<String>();
					for(ResortDetails rd : mResortDetails){
						if(rd.isSelectedToGetaways()){
							resortCodesSelected.add(rd.getCode());
						}
				}
					bundle.putSerializable("selectedResortCodes", (Serializable)resortCodesSelected);
					bundle.putBoolean("isFromFavorite", true);
				}

				Intent i = new Intent(getActivity(), ActivityDetails.class);
				i.putExtras(bundle);
				startActivity(i);
			}

		});

		if (mIsFromFavorites) {
			// Re-bound to this marker on every tap.
			cbResortSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// setChecked above also fires this listener; the pressed check lets only user
					// taps and the row click through.
					if (cbResortSelect.isPressed()) {
						markers.get(marker.getId()).setIsChecked(isChecked);
						// update database
						updateDataBase(markers.get(marker.getId()).getTitileCode(), isChecked);
						mResortDetails = resortDB.getFavorites();
						// Assumes the parent fragment is the favorites list, whose list is
						// refreshed from the reloaded data.
						FragmentChildFavorites favoritesFragment=   (FragmentChildFavorites)getParentFragment();
						favoritesFragment.updateListView();
						// update map
						resortSelected(isChecked, true);
					}
				}
			});

			// Makes the whole row toggle the checkbox, marking it pressed so the isPressed check
			// passes.
			layoutSelectResort.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					cbResortSelect.setPressed(true);
					cbResortSelect.performClick();
					cbResortSelect.setPressed(false);
				}
			});
			// Only favorites mode records the tapped marker for a later icon restore.
			currentMarker = marker;
		}


		// Returning false lets the map also run its default marker handling.
		return false;

	}

	/**
	 * Case-insensitive code match; each matching entry is updated in memory and in the database.
	 */
	private void updateDataBase(String code, boolean isSelected) {
		for (ResortDetails resortDetail : mResortDetails) {
			if (code.equalsIgnoreCase(resortDetail.getCode())) {
				resortDetail.setSelectedToGetaways(isSelected);
				resortDB.updateFavoriteCheckState(resortDetail);
			}
		}
	}



	/**
	 * Anchors the popup's bottom centre on the marker. For example, a marker at (400, 300) with a
	 * 200×120 popup gives x = 300 and y = 180.
	 */
	private void showInfo(Marker marker) {

		// Convert the position to pixels from LatLng
		Point positionInScreen = map.getProjection().toScreenLocation(marker.getPosition());

		AbsoluteLayout.LayoutParams overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();
		overlayLayoutParams.x = positionInScreen.x - infoWindowContainer.getWidth() / 2;
		overlayLayoutParams.y = positionInScreen.y - infoWindowContainer.getHeight();

		infoWindowContainer.setLayoutParams(overlayLayoutParams);
		infoWindowContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * @param isSelected resort is selected
	 * @param needTransition need animation transition
	 */
	private void resortSelected(boolean isSelected, boolean needTransition){
		TransitionDrawable transition = (TransitionDrawable) layoutSelectResort.getBackground();
		if (isSelected) {
			tvSelectResort.setText(R.string.resort_selected);
			tvSelectResort.setTextColor(getResources().getColor(R.color.text_primary));
			if (needTransition) {
				transition.reverseTransition(500);
			}
		} else {
			tvSelectResort.setText(R.string.select_resort);
			tvSelectResort.setTextColor(getResources().getColor(com.brightcove.player.R.color.white));
			if (needTransition) {
				transition.startTransition(500);
			}
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_map_back:
			// Assumes the parent fragment is a FragmentParentGetaway and pops its child back
			// stack.
			FragmentParentGetaway fragmentParentGetaway = ((FragmentParentGetaway) getParentFragment());
			if (fragmentParentGetaway != null) {
				fragmentParentGetaway.getChildFragmentManager().popBackStack();
			}
			break;

		default:
			break;
		}
	}

}
