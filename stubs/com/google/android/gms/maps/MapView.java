// Stand-in for Google Maps' MapView (play-services-maps, not served): a plain background with the
// markers' icons on it (anchored at their bottom centre); a tap goes to the marker under it, else
// to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends a plain View, whereas the real MapView is a FrameLayout that holds the rendered map.
 */
public class MapView extends View {

    private final GoogleMap mMap = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
    }

    public GoogleMap getMap() {
        return mMap;
    }

    // Drawing happens on the UI thread with nothing to load, so the lifecycle has nothing to
    // start, stop or release.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((oldw == 0 || oldh == 0) && w > 0 && h > 0) {
            mMap.onLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = mMap.getProjection();
        for (MarkerOptions options : mMap.mMarkers.values()) {
            if (options.isVisible()) {
                icon(options, projection).draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Projection projection = mMap.getProjection();
            List<Map.Entry<Marker, MarkerOptions>> markers = new ArrayList<Map.Entry<Marker, MarkerOptions>>(mMap.mMarkers.entrySet());
            for (int i = markers.size() - 1; i >= 0; i--) {
                MarkerOptions options = markers.get(i).getValue();
                if (options.isVisible() && icon(options, projection).getBounds().contains((int) event.getX(), (int) event.getY())) {
                    mMap.markerClicked(markers.get(i).getKey());
                    return true;
                }
            }
            mMap.mapClicked(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
        return true;
    }

    private Drawable icon(MarkerOptions options, Projection projection) {
        Drawable icon = options.getIcon().toDrawable(getContext());
        Point point = projection.toScreenLocation(options.getPosition());
        int halfWidth = icon.getIntrinsicWidth() / 2;
        // The icon's bottom centre always sits on the point, whatever anchor the options might
        // carry; Google Maps honours a marker's anchor, with bottom centre only as its default.
        icon.setBounds(point.x - halfWidth, point.y - icon.getIntrinsicHeight(), point.x + halfWidth, point.y);
        return icon;
    }
}
