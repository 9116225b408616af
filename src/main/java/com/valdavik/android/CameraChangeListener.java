/*
 * Copies field b of each CameraPosition passed to a into the fragment's zoomLevel field.
 */
package com.valdavik.android;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Saves zoom level on zooming and scrolling.
 */
class CameraChangeListener implements com.google.android.gms.maps.g {
    final FuelStationLocationFragment fragment;

    CameraChangeListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    @Override
    public void a(CameraPosition cameraPosition) {
        // Each call overwrites the previous value, so the fragment holds only the latest
        // position's b.
        fragment.zoomLevel = cameraPosition.b;
    }
}
