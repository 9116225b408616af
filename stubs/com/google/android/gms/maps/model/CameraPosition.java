// Stand-in for Google Maps' CameraPosition: a is the target, b the zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng a;
    public final float b;

    /**
     * This accepts a null target, unlike Google Maps, which throws when the camera target is null.
     */
    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }

    public static final class Builder {

        LatLng target;
        float zoom;

        public Builder a(LatLng latLng) {
            target = latLng;
            return this;
        }

        public Builder a(float zoomLevel) {
            zoom = zoomLevel;
            return this;
        }

        public CameraPosition a() {
            return new CameraPosition(target, zoom);
        }
    }
}
