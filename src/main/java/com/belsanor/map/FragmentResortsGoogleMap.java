/*
 * Shows resorts as map markers taken from one of three sources: favorite details, GPS resort
 * records, or inventory items matched to resort data. Tapping a marker shows a custom popup view
 * above it. A handler loop re-positions the popup every few milliseconds, using the popup size
 * measured by a layout listener. In favorites mode, a checkbox in the popup marks resorts for a
 * getaway search. That choice is written to the resort database, and it drives the marker icons
 * and a bottom bar that counts selections. The bottom button either starts the getaway search or
 * returns the selected codes to the calling activity.
 */
package com.belsanor.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.adms.TrackingHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvira.integration.rest.dto.common.Inventory;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.AnimLayoutBottomSelect;
import com.belsanor.android.R;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.Resort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.ActivityGetawaySearch;
import com.belsanor.getaways.TierType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Map click, map loaded and marker click all come from listeners registered in onCreateView;
 * onCreate must run first because it fills the data lists and the marker table.
 */
public class FragmentResortsGoogleMap extends SupportMapFragment implements
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnMarkerClickListener, OnClickListener {
    private static final String TAG = FragmentResortsGoogleMap.class.getSimpleName();
    /**
     * Delay in milliseconds between popup position checks, about one frame at 60 frames per
     * second.
     */
    private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
    /**
     * Request code used when the popup opens the details screen with startActivityForResult.
     */
    private static final int REQUEST_FAVORITE_MAP = 5;
    private ActivityResortsGoogleMap mActivity;
    private ResortDatebase resortDb;
    private List<ResortDetails> mResortDetails;
    private GoogleMap map;
    private View infoWindowContainer;
    private TextView tvTitle, tvLabel;
    private TextView tvIcon;
    private ImageView infoImg, tvIconImg;
    /**
     * Keyed by resort code, which is also stored as each marker's snippet, so a tapped marker
     * finds its popup data; a repeated code keeps only the last entry.
     */
    private Hashtable<String, MarkerParseParams> tblMarkerParams;
    private String mUrl;
    private Handler handler;
    private Runnable positionUpdaterRunnable;

    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    /**
     * Map position of the last tapped marker, which the position runnable follows while the popup
     * is visible.
     */
    private LatLng trackedPosition;
    /**
     * Half the popup width, the full popup height and the marker drawable height, used to place
     * the popup's bottom centre above the marker.
     */
    private int popupXOffset, popupYOffset, markerHeight;
    /**
     * A single params object that the runnable changes and re-applies on every move.
     */
    private AbsoluteLayout.LayoutParams overlayLayoutParams;
    private FrameLayout containerMap;
    List<GpsResort> resortList;
    /**
     * Shared list that getMapSelectedCodes clears and refills; the search button sends this same
     * list as it was last filled.
     */
    List<String> mListSelectedResortCode = new ArrayList<String>();
    private Button btnSelected;
    private CheckBox chkSelectResort;
    private RelativeLayout layoutBottomSelect;
    private TextView tvSelectedNum;
    /**
     * Keeps the bottom bar animations from replaying when the count changes but stays above zero
     * or stays at zero.
     */
    private boolean isLayoutBottomSelectShowing = false;
    private AnimLayoutBottomSelect animLayoutBottomSelectUpward;
    private AnimLayoutBottomSelect animLayoutBottomSelectDownward;
    private ImageView ivIconAllInclusive;
    private ImageView ivIconGolf;
    private ResortDetails mSelectResortDetails;
    private List<Inventory> mInventories = new ArrayList<Inventory>();
    private List<ResortData> mResorts = new ArrayList<ResortData>();
    /**
     * Resort codes passed in the arguments; getAllSelectedCodes adds them ahead of the codes
     * picked on the map.
     */
    private List<String> mSelectResortCodes;
    /**
     * Filled only by updateMarkers, so the checkbox can change icons only for markers drawn from
     * mResortDetails.
     */
    private List<Marker> listMarkers = new ArrayList<Marker>();
    private Boolean isFromFavorite = false;
    private boolean isFromDestination = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate()");
        // The host must be an ActivityResortsGoogleMap, or this cast throws ClassCastException.
        mActivity = (ActivityResortsGoogleMap) getActivity();
        TrackingHelper.configureAppMeasurement(getActivity());
        // The orange dot's height lifts the popup clear of the marker icon.
        markerHeight = ContextCompat.getDrawable(getActivity(), R.drawable.orange_dot)
                .getIntrinsicHeight();
        // Arguments are required; a null bundle would fail on the next read.
        Bundle bundle = getArguments();
        resortDb=new ResortDatebase(getActivity());
        isFromFavorite = bundle.getBoolean("isFromFavorite", false);
        // Favorites mode reads the current favorites from the database; otherwise the list comes
        // from the "mFavorites" argument and may be null.
        if (isFromFavorite){
            mResortDetails=resortDb.getFavorites();
        } else{
            mResortDetails = (List<ResortDetails>) bundle.getSerializable("mFavorites");
        }
        isFromDestination = bundle.getBoolean("isFromDestination", false);
        mSelectResortCodes = (List<String>) bundle.getSerializable("selectedResortCodes");
        if (mSelectResortCodes != null) {
            LogUtils.e(mSelectResortCodes.size() + " not favorite");
        }

        // These three lists may each be null; onCreateView uses the first non-null of
        // mResortDetails, resortList and mInventories as the marker source.
        mInventories =  (List<Inventory>) bundle.getSerializable("mInventories");
        mResorts = (List<ResortData>) bundle.getSerializable("mResorts");
        resortList = (List<GpsResort>) bundle.getSerializable("resortList");
        tblMarkerParams = new Hashtable<String, MarkerParseParams>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root's layout params are ignored, and
        // the map view is added into its container_map frame below.
        View rootView = inflater.inflate(R.layout.fragment_map_interval, null);
        layoutBottomSelect = (RelativeLayout) rootView
                .findViewById(R.id.layout_bottom_select);
        layoutBottomSelect.setVisibility(View.INVISIBLE);
        tvSelectedNum = (TextView) rootView.findViewById(R.id.tv_select_bottom);
        btnSelected = (Button) rootView.findViewById(R.id.btn_select_done);
        btnSelected.setText(R.string.button_find_getaways);

        btnSelected.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside destination mode, the selected codes go to the getaway search, which the
                // activity opens only after a login or membership step.
                if (!isFromDestination) {
                    Intent intent = new Intent(getActivity(), ActivityGetawaySearch.class);
                    // The cast works because the field is an ArrayList, which is Serializable.
                    intent.putExtra("selectedResorts", (Serializable) mListSelectedResortCode);
                    if (mActivity.app.isLoggedIn()) {
                        mActivity.isMemberShipSelected(intent);
                    } else {
                        mActivity.showLogin(intent);
                    }
                } else {

                    // In destination mode, the codes read fresh from the database are returned as
                    // the activity result and the activity closes.
                    Intent i = new Intent();
                    Bundle bSelect = new Bundle();
                    bSelect.putSerializable("selectedResortCodes",
                            (Serializable) getMapSelectedCodes());
                    i.putExtras(bSelect);
                    mActivity.setResult(Activity.RESULT_OK, i);
                    mActivity.finish();
                }
            }
        });

        containerMap = (FrameLayout) rootView.findViewById(R.id.container_map);
        // The map view made by SupportMapFragment is nested inside this fragment's own layout
        // rather than returned directly.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        containerMap.addView(mapView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        map = getMap();
        // Enable rotation gestures
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnMapLoadedCallback(this);

        // Either location permission is enough to turn on the my-location layer at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();

        } else {

            // Should we show an explanation?

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest
                    .permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest
                    .permission.ACCESS_FINE_LOCATION)) {

                // Denied before without "never ask again"; the permission is requested again.
                LogUtils.e("shouldShowRequestPermissionRationale");


            }

            // Both permissions are requested together; the answer arrives in
            // onRequestPermissionsResult under REQUEST_LOCATION.
            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);

            // The callback method gets the result of the request.

        }

        // The source order is favorite details first, then resortList, then inventories, and only
        // one source is drawn.
        if (mResortDetails!= null) {

            // updateMarkers returns a bounds builder that already holds every drawn position.
            LatLngBounds.Builder builder = updateMarkers();

            // newLatLngBounds without explicit dimensions needs the map to be laid out, so the fit
            // waits for the first camera change; removing the listener makes it run only once.
            map.setOnCameraChangeListener(new OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                            builder.build(), 150));
                    map.setOnCameraChangeListener(null);
                }
            });


        }else if(resortList !=null){


            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // A resort whose coordinates fail to parse is skipped with a log line, and the others
            // still draw; these markers are not added to listMarkers.
            for (Resort resort : resortList) {

                try {

                    double lat=Double.parseDouble(resort.getLatitude());
                    double lng=Double.parseDouble(resort.getLongitude());

                    LatLng latLng = new LatLng(lat,lng);
                    builder.include(latLng);

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_dot));

                    Marker marker = map.addMarker(markerOptions);
                    marker.setSnippet(resort.getResortCode());
                    MarkerParseParams params = new MarkerParseParams();
                    params.setImaUrl(resort.getThumbnailUrl());
                    params.setTitileCode(resort.getResortCode());
                    params.setResortName(resort.getResortName());
                    tblMarkerParams.put(resort.getResortCode(), params);


                    // The listener is set again on each pass, and the last one set wins; every
                    // copy holds the same builder, so the fit still covers all included positions.
                    map.setOnCameraChangeListener(new OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                    builder.build(), 150));
                            map.setOnCameraChangeListener(null);
                        }
                    });

                } catch (Exception e) {
                    Log.d(TAG , "cannot get the lat & lng");
                }

            }
        }else if(mInventories != null){

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Inventory inventory : mInventories) {
                // An inventory item gets a marker only when mResorts is non-null and getResort
                // finds its code; otherwise it is skipped.
                ResortData r = mResorts != null ? getResort(inventory.getResortCode()) : null;
                if (r == null) {
                    continue;
                }
                double lat = r.getGps().getLatitude();
                double lng = r.getGps().getLongitude();

                LatLng latLng = new LatLng(lat,lng);
                builder.include(latLng);

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_dot));

                Marker marker = map.addMarker(markerOptions);
                marker.setSnippet(inventory.getResortCode());
                MarkerParseParams params = new MarkerParseParams();
                // This path uses the full-size image as the popup picture, and the table key is
                // the inventory's code.
                params.setImaUrl(r.getFullsizeImage().getUrl());
                params.setTitileCode(r.getCode());
                params.setResortName(r.getName());
                tblMarkerParams.put(inventory.getResortCode(), params);


                map.setOnCameraChangeListener(new OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                builder.build(), 150));
                        map.setOnCameraChangeListener(null);
                    }
                });
            }

    }

        // Favorites mode uses a larger popup with a name, city, tier, feature icons and a select
        // checkbox; otherwise the popup has only a title and an image.
        if (isFromFavorite) {

            infoWindowContainer = rootView.findViewById(R.id.container_popup_for_favorite);
            tvTitle = (TextView)infoWindowContainer.findViewById(R.id.resort_title);
            infoImg = (ImageView)infoWindowContainer.findViewById(R.id.iv_resort);
            tvIcon = (TextView)infoWindowContainer.findViewById(R.id.tvIcon);
            tvIconImg = (ImageView)infoWindowContainer.findViewById(R.id.icon_type);
            tvLabel = (TextView)infoWindowContainer.findViewById(R.id.resort_label);
            ivIconAllInclusive = (ImageView)infoWindowContainer.findViewById(R.id.ivIconAllInclusive);
            ivIconGolf = (ImageView)infoWindowContainer.findViewById(R.id.ivIconGolf);
            chkSelectResort = (CheckBox) infoWindowContainer.findViewById(R.id.chk_select_resort);
            // The checkbox stays off until onMapLoaded has set up the bottom bar that its changes
            // update.
            chkSelectResort.setEnabled(false);
            chkSelectResort.setClickable(false);
            ((LinearLayout)chkSelectResort.getParent()).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    chkSelectResort.performClick();
                }
            });
        } else {
            infoWindowContainer = rootView.findViewById(R.id.container_popup);
            tvTitle = (TextView)infoWindowContainer.findViewById(R.id.textview_title);
            infoImg = (ImageView)infoWindowContainer.findViewById(R.id.list_map_img1);
        }
        // The listener re-measures the popup on every layout pass, so the offsets follow changes
        // in its content size.
        infoWindowLayoutListener = new InfoWindowLayoutListener();
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);
        // The popup must sit in an AbsoluteLayout, because the runnable moves it by setting x and
        // y on these params.
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();
        return rootView;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onLocationPermissionGranted();

                } else {
                    onLocationPermissionDenied();

                }

                break;
            }
        }
    }

    private void onLocationPermissionGranted() {


        // Shows the device location layer on the map.
        map.setMyLocationEnabled(true);

    }

    private void onLocationPermissionDenied(){

    }



    /**
     * Scans mResorts in order and returns the first resort with a matching code, or logs a warning
     * and returns null; mResorts must be non-null.
     */
    public ResortData getResort(String resortCode) {

        ResortData data = null;

        for (final ResortData resort : mResorts) {
            if (resort.getCode().equals(resortCode)) {
                 data = resort;
                break;
            }
        }

        if (data == null) {
            Log.w(TAG, "Resort Code '" + resortCode + "' not found.");
        }

        return data;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loop runs on the main thread because it changes view layout params and reads the map
        // projection.
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();
        // Starts the popup tracking loop, which reschedules itself until onDestroyView removes it.
        handler.post(positionUpdaterRunnable);

    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView()");
        // The listener and the pending runnable are removed with the view, so neither touches
        // views after they are destroyed.
        infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
        handler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy()");
        mResortDetails=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The bottom bar is prepared only in favorites mode, once the map has loaded and the bar has a
     * measured height.
     */
    @Override
    public void onMapLoaded() {
        log("onMapLoaded()");

        if (isFromFavorite) {
            // A height of 0 means the bar has not been measured yet; then no animations are made,
            // and updateLayoutBottomSelect skips them through its null checks.
            if (layoutBottomSelect.getHeight() > 0) {
                animLayoutBottomSelectUpward = new AnimLayoutBottomSelect(layoutBottomSelect, true);
                animLayoutBottomSelectDownward = new AnimLayoutBottomSelect(layoutBottomSelect, false);
                RelativeLayout.LayoutParams paramsLayoutBottomSelect = (RelativeLayout.LayoutParams) layoutBottomSelect.getLayoutParams();
                // The bar starts collapsed to zero height but visible, so the upward animation can
                // grow it; the map container is placed above it so the map shrinks rather than
                // being covered.
                paramsLayoutBottomSelect.height = 0;
                layoutBottomSelect.setLayoutParams(paramsLayoutBottomSelect);
                layoutBottomSelect.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerMap.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.layout_bottom_select);
                containerMap.setLayoutParams(params);
            }

            updateLayoutBottomSelect();
            chkSelectResort.setEnabled(true);
            chkSelectResort.setClickable(true);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map hides the popup and drops the selection, so onResume no longer changes
        // the checkbox.
        infoWindowContainer.setVisibility(View.GONE);
        mSelectResortDetails = null;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        GoogleMap map = getMap();
        Projection projection = map.getProjection();
        // The Projection returned by map.getProjection() converts between screen coordinates and
        // latitude/longitude coordinates.
        trackedPosition = marker.getPosition();
        // A marker has been clicked, now determine the screen position to which the map should be scrolled
        Point trackedPoint = projection.toScreenLocation(trackedPosition);
        // Shift the map by half the popup height so there is enough space for the popup
        // infoWindowContainer above the marker.
        // Use camera animation not to scroll map immediately, but with 500ms animation effect
        trackedPoint.y -= popupYOffset / 2;
        // Example: a marker at screen y 800 with a 300-pixel popup becomes y 650 as the new
        // centre, so the marker settles 150 pixels below the middle.
        LatLng newCameraLocation = projection.fromScreenLocation(trackedPoint);
        map.animateCamera(CameraUpdateFactory.newLatLng(newCameraLocation), ANIMATION_DURATION, null);

        // The code is shown as the title first; favorites mode replaces it with the resort name
        // below.
        tvTitle.setText(tblMarkerParams.get(marker.getSnippet()).getTitileCode());
        int tempResortPosition = -1;
        String code = marker.getSnippet();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();


        if (isFromFavorite) {

            if (mResortDetails!= null) {
                for (int i = 0; i < mResortDetails.size(); i++) {
                    ResortDetails rd = mResortDetails.get(i);
                    if (TextUtils.equals(rd.getCode(), code)) {
                        tempResortPosition = i;
                        break;
                    }
                }
            }
            // When the code is not among the favorites, returning false lets the map run its
            // default marker handling, and no popup opens.
            if (tempResortPosition == -1) {
                return false;
            }
            int finalPosition = tempResortPosition;
            mSelectResortDetails = mResortDetails.get(finalPosition);

            // The old listener is removed before setting the checked state, so showing a resort's
            // stored state does not count as a user change.
            chkSelectResort.setOnCheckedChangeListener(null);
            if (mSelectResortDetails.isSelectedToGetaways()) {
                chkSelectResort.setChecked(true);
            } else {
                chkSelectResort.setChecked(false);
            }
            chkSelectResort.setOnCheckedChangeListener(new OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The count runs before this resort is marked, so it counts the others; with a
                    // limit of 100 and 100 already marked, the tap is undone and an error is
                    // shown.
                    if (isChecked) {
                        int selectedSize=0;

                        for(ResortDetails rd :mResortDetails ){
                            if(rd.isSelectedToGetaways()){
                                selectedSize++;
                            }
                        }
                        if (selectedSize >= Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
                            // Unchecking here runs this listener again with false, which resets
                            // the icon and stores false.
                            buttonView.setChecked(false);
                            mActivity.showError(getResources().getString(R.string.search_getaway_limit_reached), getResources().getString(R.string.search_create_limit), "limit");
                            return;
                        }
                    }
                    for (Marker marker : listMarkers) {
                        if (TextUtils.equals(marker.getSnippet(), mSelectResortDetails.getCode())) {
                            if (isChecked)
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_select));
                            else
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_dot));
                            break;
                        }
                    }
                    // The choice is saved, then the list is reloaded from the database, so later
                    // counts and code lists read the stored state.
                    mSelectResortDetails.setSelectedToGetaways(isChecked);
                    resortDb.updateFavoriteCheckState(mSelectResortDetails);
                    mResortDetails = resortDb.getFavorites();
                    updateLayoutBottomSelect();


                }
            });

            tvTitle.setText(mSelectResortDetails.getName());

            tvLabel.setText(mSelectResortDetails.getCity());
            if (mSelectResortDetails.getAllInclusive()) {
                ivIconAllInclusive.setVisibility(View.VISIBLE);
            } else {
                ivIconAllInclusive.setVisibility(View.GONE);
            }
            if (mSelectResortDetails.getGolf()) {
                ivIconGolf.setVisibility(View.VISIBLE);
            } else {
                ivIconGolf.setVisibility(View.GONE);
            }
            // A tier key with no TierType hides the tier icon.
            if (TierType.getTierTypeByKey(mSelectResortDetails.getTier()) != null) {
                tvIconImg.setImageResource(TierType.getTierTypeByKey(mSelectResortDetails.getTier()).getImgsrc());
                tvIconImg.setVisibility(View.VISIBLE);
            } else {
                tvIconImg.setVisibility(View.GONE);
            }
            tvIcon.setText(mSelectResortDetails.getCode());

        }
        mUrl = tblMarkerParams.get(marker.getSnippet()).getImaUrl();


        // A null or empty URL skips loading, and the image view keeps whatever image it already
        // shows.
        if (mUrl != null && !mUrl.equals("")) {

            ImageLoader.getInstance().displayImage(mUrl, infoImg, options);
        }

        // The position runnable places the popup on its next pass, because trackedPosition was set
        // above.
        infoWindowContainer.setVisibility(View.VISIBLE);


        infoWindowContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkerParseParams markerParams = tblMarkerParams.get(marker.getSnippet());
                if (markerParams != null) {
                    String resortTitle = markerParams.getResortName();
                    String resortCode = markerParams.getTitileCode();
                    // The details screen opens only when the entry has both a non-blank name and a
                    // non-blank code.
                    if (resortTitle == null || resortTitle.trim().isEmpty() ||
                            resortCode == null || resortCode.trim().isEmpty()) {
                        Log.d(TAG, "resortTitle or resortCode is null!");
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ActivityDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("resortTitle", markerParams.getResortName());
                    bundle.putString("resortCode", markerParams.getTitileCode());
                    // Favorites mode also passes the whole list, the selected resort and all
                    // selected codes, so the details screen can show and change the selection
                    // state.
                    if(isFromFavorite) {
                        bundle.putSerializable("mFavorites", (Serializable) mResortDetails);
                        bundle.putBoolean("isFromFavorite", true);
                        bundle.putSerializable("selectedResortDetails2ActivityDetails", mSelectResortDetails);
                        bundle.putSerializable("selectedResortCodes", (Serializable) getAllSelectedCodes());
                    }

                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_FAVORITE_MAP);
                }
            }
        });

        // Returning true consumes the tap, so the map shows neither its own info window nor its
        // default camera move.
        return true;
    }

    private class PositionUpdaterRunnable implements Runnable {
        /**
         * MIN_VALUE cannot match a real screen point, so the first check always lays out the
         * popup.
         */
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {

            // The next run is posted before any checks, so the loop keeps going whether or not the
            // popup is visible.
            handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
            if (trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {
                GoogleMap map = getMap();
                Point targetPosition = map.getProjection().toScreenLocation(trackedPosition);
                if (lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {
                    // If movement has occurred (or this is the first run), re-layout the popup.
                    overlayLayoutParams.x = targetPosition.x - popupXOffset;
                    // Example: a marker at (400, 900), a 300 by 200 popup and a 40-pixel marker
                    // give x 250 and y 630, so the popup's bottom centre sits 70 pixels above the
                    // marker point.
                    overlayLayoutParams.y = targetPosition.y - popupYOffset - markerHeight - 30;
                    infoWindowContainer.setLayoutParams(overlayLayoutParams);
                    lastXPosition = targetPosition.x;
                    lastYPosition = targetPosition.y;
                }
            }
        }
    }

    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Both offsets are 0 until the popup's first layout pass.
            popupXOffset = infoWindowContainer.getWidth() / 2;
            popupYOffset = infoWindowContainer.getHeight();
        }
    }

    /**
     * The details screen's result is not read here; onResume instead resets the checkbox from
     * mSelectResortDetails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Removes the markers drawn before, clears the table and redraws from mResortDetails; each
     * latitude and longitude must be a parseable number, because nothing here catches a parse
     * error.
     */
    private LatLngBounds.Builder updateMarkers() {
        for(Marker marker : listMarkers){
            if(marker !=  null){
                marker.remove();
            }
        }
        listMarkers.clear();
        tblMarkerParams.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mResortDetails != null) {

            for (ResortDetails rd : mResortDetails) {

                double lat = Double.parseDouble(rd.getLatitude());
                double lng = Double.parseDouble(rd.getLongitude());

                LatLng latLng = new LatLng(lat, lng);
                builder.include(latLng);

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_dot));

                Marker marker = map.addMarker(markerOptions);
                // In favorites mode the icon shows whether the resort is marked for getaways,
                // matching what the checkbox listener sets later.
                if (isFromFavorite) {
                    if (rd.isSelectedToGetaways()) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_select));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_orange_dot));
                    }
                }
                marker.setSnippet(rd.getCode());
                listMarkers.add(marker);
                MarkerParseParams params = new MarkerParseParams();
                params.setCode(rd.getCode());
                params.setImaUrl(rd.getUrl());
                params.setTitileCode(rd.getCode());

                params.setResortName(rd.getName());


                tblMarkerParams.put(rd.getCode(), params);

            }

        }
        return builder;
    }

    /**
     * The codes come out in list order, taken from the database in destination or favorites mode
     * and from mResortDetails as it stands otherwise.
     */
    private List<String> getMapSelectedCodes() {


        mListSelectedResortCode.clear();
        // The single bar is a non-short-circuit OR; with two booleans it gives the same result as
        // ||.
        if(isFromDestination |isFromFavorite){
            mResortDetails=resortDb.getFavorites();
        }
        for (ResortDetails tempRD : mResortDetails)
            if (tempRD.isSelectedToGetaways())
                mListSelectedResortCode.add(tempRD.getCode());
        return mListSelectedResortCode;

    }

    /**
     * The argument codes come first, then the map codes, and a code found in both appears twice; a
     * null argument list is replaced in the field by an empty one.
     */
    private List<String> getAllSelectedCodes() {
        List<String> mSelectedAllCodes = new ArrayList<String>();
        if (mSelectResortCodes == null) {
            mSelectResortCodes = new ArrayList<String>();
        }
        mSelectedAllCodes.addAll(mSelectResortCodes);
        List<String> mSelectCodesMap = getMapSelectedCodes();
        if (mSelectCodesMap != null) {
            mSelectedAllCodes.addAll(mSelectCodesMap);
        }

        return mSelectedAllCodes;
    }

    /**
     * The count includes the argument codes; the shown maximum is fixed text, separate from
     * Constants.MAX_NUM_OF_SELECTIVE_RESORTS.
     */
    private void updateLayoutBottomSelect() {
        List<String> selectedCodes = getAllSelectedCodes();
        String strText = selectedCodes.size() + " of 100 Selected Resorts";

        tvSelectedNum.setText(strText);
        if (selectedCodes.size() > 0) {
            LogUtils.e("bottom selectedResorts is not null");
            // Example: going from 0 to 1 selected slides the bar up once, and going back to 0
            // slides it down; the animations exist only after onMapLoaded has measured the bar.
            if (!isLayoutBottomSelectShowing && animLayoutBottomSelectUpward != null) {
                layoutBottomSelect.startAnimation(animLayoutBottomSelectUpward);
                isLayoutBottomSelectShowing = true;
            }
        } else {
            if (isLayoutBottomSelectShowing && animLayoutBottomSelectDownward != null) {
                layoutBottomSelect.startAnimation(animLayoutBottomSelectDownward);
                isLayoutBottomSelectShowing = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> mValue = new HashMap<String,String>();
        // These page values, which depend on which data source was passed in, are sent on every
        // resume through OmnitureUtils.
        mValue.put("eVar41", getEVar41());
        mValue.put("eVar44", getEVar44());
        mValue.put("evar59", getEVar59());
        OmnitureUtils.sendEveryPageOmnitureInfo("event20,event25",mValue,getActivity());
        if (mSelectResortDetails != null) {
            // The listener is attached here, and setChecked calls it only if the state actually
            // changes.
            chkSelectResort.setChecked(mSelectResortDetails.isSelectedToGetaways());
        }
    }

    /**
     * A non-null mResorts takes priority over favorites mode when choosing the section name.
     */
    private String getEVar41( ) {
        String subSectionString="";
        if(mResorts != null) {
            subSectionString = "Getaway";
        }
        else if(isFromFavorite){
            subSectionString = "Resort Favorites";
        }
        else{
            subSectionString = "Resort Directory";
        }
        return subSectionString;
    }

    private String getEVar44( ) {
        String stateString="";
        if(mResorts != null) {
            stateString="Destination Units Available for My Getaway: Map";
        }
        else if(isFromFavorite){
            stateString="Favorites Map View";
        }
        else{
            stateString="Resort Directory Map View";
        }
        return stateString;
    }

    /**
     * All three branches return the same value.
     */
    private String getEVar59( ) {
        String state="";
        if(mResorts != null) {
            state="Map Search Results";
        }
        else if(isFromFavorite){
            state="Map Search Results";
        }
        else{
            state="Map Search Results";
        }
        return state;
    }

    private static final int REQUEST_LOCATION = 101;
    private static final int ANIMATION_DURATION = 500;

    /**
     * Lifecycle messages are logged at error level under the class tag.
     */
    private void log(String msg) {
        Log.e(TAG, msg);
    }

}
