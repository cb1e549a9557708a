// Stand-in for Google Maps' Marker (play-services-maps, not served): a marker on a map, backed by
// its options; changes redraw the map view.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Map;

public final class Marker {

    private final String mId;
    private final MarkerOptions mOptions;
    private final Map<Marker, MarkerOptions> mLayer;
    private final View mView;

    public Marker(String id, MarkerOptions options, Map<Marker, MarkerOptions> layer, View view) {
        mId = id;
        mOptions = options;
        mLayer = layer;
        mView = view;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public void setSnippet(String snippet) {
        mOptions.snippet(snippet);
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.icon(icon);
        mView.invalidate();
    }

    public void remove() {
        mLayer.remove(this);
        mView.invalidate();
    }
}
