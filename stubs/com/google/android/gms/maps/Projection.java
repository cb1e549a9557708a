// Stand-in for Google Maps' Projection (play-services-maps, not served): Web Mercator between LatLng
// and the map view's pixels, for the camera at the time it was taken (256dp world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double mCenterX, mCenterY, mScale;
    private final int mWidth, mHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCenterX = x(camera.target.longitude);
        mCenterY = y(camera.target.latitude);
        mScale = 256 * density * Math.pow(2, camera.zoom);
        mWidth = width;
        mHeight = height;
    }

    /** World x in [0, 1]. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** World y in [0, 1], north at 0. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((x(location.longitude) - mCenterX) * mScale + mWidth / 2.0),
                (int) Math.round((y(location.latitude) - mCenterY) * mScale + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(mCenterX + (point.x - mWidth / 2.0) / mScale, mCenterY + (point.y - mHeight / 2.0) / mScale);
    }
}
