// Stand-in for Google Maps' CameraUpdate (play-services-maps, not served): a camera move, worked out
// against the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {

    final Function<GoogleMap, CameraPosition> mMove;

    CameraUpdate(Function<GoogleMap, CameraPosition> move) {
        mMove = move;
    }
}
