// Stand-in for Google Maps' BitmapDescriptor (play-services-maps, not served): a marker icon, either
// a drawable resource or the default pin in a hue.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptor {

    private final int mResourceId;
    private final float mHue;

    BitmapDescriptor(int resourceId, float hue) {
        mResourceId = resourceId;
        mHue = hue;
    }

    /**
     * The default pin is drawn as a 16dp dot in its hue.
     */
    public Drawable toDrawable(Context context) {
        if (mResourceId != 0) {
            return ContextCompat.getDrawable(context, mResourceId);
        }
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.HSVToColor(new float[]{mHue, 1f, 1f}));
        int size = Math.round(16 * context.getResources().getDisplayMetrics().density);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        return dot;
    }
}
