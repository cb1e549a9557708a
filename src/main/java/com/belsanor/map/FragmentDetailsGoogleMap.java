package com.belsanor.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.adms.TrackingHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.belsanor.android.MapParams;

/**
 * Map of one location with a single marker: MapParams are used when present, otherwise the
 * resort's GPS point.
 */
public class FragmentDetailsGoogleMap extends SupportMapFragment {
    
    private static final String TAG = FragmentDetailsGoogleMap.class
            .getSimpleName();

    private MapParams mMapParams;
    private ResortData mResort;
    
    private GoogleMap mMap;
    
    private Marker mLocation;
    
    private Boolean mIsMapZoomSmall;

    /**
     * The bundle becomes the fragment's arguments, so it survives recreation.
     */
    public static FragmentDetailsGoogleMap newInstance(Bundle bundle) {
        FragmentDetailsGoogleMap fragment = new FragmentDetailsGoogleMap();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TrackingHelper.configureAppMeasurement(getActivity());
        // The superclass builds the map view before setup runs.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        mMapParams = (MapParams) bundle.getSerializable("mMapParams");
        mResort = (ResortData) bundle.getSerializable("resortData");
        // zoomSmall defaults to false, which keeps every gesture off.
        mIsMapZoomSmall = bundle.getBoolean("zoomSmall", false);
        setUpMapIfNeeded();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When Play services are unavailable the map stays unset, and setup is tried again on the
        // next resume.
        if (GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil
                    .getErrorDialog(
                            GooglePlayServicesUtil
                                    .isGooglePlayServicesAvailable(getActivity()),
                            getActivity(), 0);
        } else {
            setUpMapIfNeeded();
        }
    }
    
    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play
     * services APK is correctly installed) and the map has not already been
     * instantiated.. This will ensure that we only ever call
     * {@link #setUpMap()} once when {@link #mMap} is not null.
     * <p>
     * If it isn't installed {@link SupportMapFragment} (and
     * {@link com.google.android.gms.maps.MapView MapView}) will show a prompt
     * for the user to install/update the Google Play services APK on their
     * device.
     * <p>
     * A user can return to this FragmentActivity after following the prompt
     * and correctly installing/updating/enabling the Google Play services.
     * Since the FragmentActivity may not have been completely destroyed during
     * this process (it is likely that it would only be stopped or paused),
     * {@link #onCreate(Bundle)} may not be called again so we should call this
     * method in {@link #onResume()} to guarantee that it will be called.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the
        // map.
        if (mMap == null) {
            // getMap() can return null before the map is ready; mMap then stays null, so a later
            // call tries again.
            mMap = getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }
    
    private void setUpMap()
    {
        // 1. restrict to moving and zoom the map 
        mMap.getUiSettings().setAllGesturesEnabled(false);
        if(mIsMapZoomSmall)
        {
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
        }
        else
        {
            mMap.getUiSettings().setZoomGesturesEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
        }
        // 2. Add a marker in mapParams and move the camera
        if(mMapParams!=null)
        {
            // Hue 30 is the library's orange marker; zoom 12 frames roughly a city around the
            // point.
            mLocation = mMap.addMarker(new MarkerOptions()
            .position(new LatLng(mMapParams.getLatitude(), mMapParams.getLongitude()))
            .title(mMapParams.getName()).snippet(mMapParams.getCity())
            .draggable(false).visible(true).icon(BitmapDescriptorFactory.defaultMarker(30)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMapParams.getLatitude(),
                        mMapParams.getLongitude()), 12));    
        }else if(mResort!=null)
        {
            // This path needs getGps() to be non-null; it uses the same marker style and zoom.
            mLocation = mMap.addMarker(new MarkerOptions()
            .position(new LatLng(mResort.getGps().getLatitude(), mResort.getGps().getLongitude()))
            .title(mResort.getName())
            .snippet(mResort.getCity())
            .draggable(false).visible(true).icon(BitmapDescriptorFactory.defaultMarker(30)));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        mResort.getGps().getLatitude(), mResort.getGps().getLongitude()), 12));
        }
    }
}
