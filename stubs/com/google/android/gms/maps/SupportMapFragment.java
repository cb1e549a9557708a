// Stand-in for Google Maps' SupportMapFragment (play-services-maps, not served): a support Fragment
// whose view is a MapView; getMap() is null until the view is made.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext());
        return mMapView;
    }

    public GoogleMap getMap() {
        return mMapView == null ? null : mMapView.getMap();
    }
}
