// Stand-in for Google Maps' CircleOptions.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;
    int fillColor;
    /**
     * Both stroke fields default to 0 here, unlike Google Maps' black stroke of width 10.
     */
    int strokeColor;
    float strokeWidth;

    public CircleOptions a(LatLng latLng) {
        center = latLng;
        return this;
    }

    public CircleOptions a(double metres) {
        radius = metres;
        return this;
    }

    public CircleOptions b(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions a(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions a(float width) {
        strokeWidth = width;
        return this;
    }
}
