// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps, not served).
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps, works before maps initialization.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, 0f);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, hue);
    }
}
