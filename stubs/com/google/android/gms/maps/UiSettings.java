// Stand-in for Google Maps' UiSettings (play-services-maps, not served): keeps the map's UI switches.
package com.google.android.gms.maps;

/**
 * The flags are only stored and never read here, unlike Google Maps, where they switch gestures
 * and controls.
 */
public final class UiSettings {

    private boolean mRotateGestures = true;
    private boolean mZoomGestures = true;
    private boolean mScrollGestures = true;
    private boolean mZoomControls = true;
    private boolean mMyLocationButton = true;
    private boolean mCompass = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
        mZoomGestures = enabled;
        mScrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }
}
