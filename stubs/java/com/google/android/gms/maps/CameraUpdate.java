/*
 * Stand-in for a Google Maps camera move (play-services-maps), made by CameraUpdateFactory and
 * applied by the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    private final UnaryOperator<CameraPosition> mMove;

    CameraUpdate(UnaryOperator<CameraPosition> move) {
        mMove = move;
    }

    CameraPosition apply(CameraPosition from) {
        return mMove.apply(from);
    }
}
