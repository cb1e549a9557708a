// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, not served).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.mCamera.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom));
    }

    /**
     * Centres the bounds and takes the largest zoom (2 to 21) at which they fit in the map view
     * less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
            double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
            double world = 256 * map.mView.getResources().getDisplayMetrics().density;
            double fit = Math.min((map.mView.getWidth() - 2 * padding) / ((east - west) * world),
                    (map.mView.getHeight() - 2 * padding) / ((south - north) * world));
            double zoom = Math.min(21, Math.log(fit) / Math.log(2));
            return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2),
                    zoom >= 2 ? (float) zoom : 2f);
        });
    }
}
