// Stand-in for Google Maps' GoogleMap (play-services-maps, not served; the app uses the old
// getMap()/OnCameraChangeListener API): keeps the markers, camera, UI settings and listeners of a
// MapView and calls the listeners back. Camera changes are reported after the move, on the UI thread.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    final View mView;
    /** Markers in the order added, so later ones are drawn on top. */
    final Map<Marker, MarkerOptions> mMarkers = new LinkedHashMap<Marker, MarkerOptions>();
    CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private final UiSettings mUiSettings = new UiSettings();
    private int mNextMarkerId;
    private boolean mMyLocationEnabled;
    private boolean mLoaded;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedCallback mLoadedCallback;
    private OnCameraChangeListener mCameraChangeListener;

    GoogleMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    /**
     * Called once, when the map has its size; at once if it already has.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded) {
            loaded();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options, mMarkers, mView);
        mMarkers.put(marker, options);
        mView.invalidate();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera moves at once; the change is reported, and the callback finished, after the duration.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        mCamera = update.mMove.apply(this);
        mView.invalidate();
        mView.postDelayed(() -> {
            cameraChanged();
            if (callback != null) {
                callback.onFinish();
            }
        }, durationMs);
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    /** From the view when it first gets a size: the camera settles there, then the map is loaded. */
    void onLaidOut() {
        mView.post(() -> {
            cameraChanged();
            mLoaded = true;
            loaded();
        });
    }

    /** A tap on a marker; unless the listener consumes it, the camera centres on the marker. */
    void markerClicked(Marker marker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    void mapClicked(LatLng point) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }

    private void cameraChanged() {
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
    }

    private void loaded() {
        OnMapLoadedCallback callback = mLoadedCallback;
        mLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }
}
