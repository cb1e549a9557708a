// Stand-in for Google Maps' MarkerOptions (play-services-maps, not served).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon = BitmapDescriptorFactory.defaultMarker(0f);
    private String mTitle;
    private String mSnippet;
    private boolean mVisible = true;
    private boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /**
     * Title and draggable are stored but never read, unlike Google Maps, where they set the info
     * window and dragging.
     */
    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
