// Stand-in for Google Maps' Circle: its center and radius in metres.
package com.google.android.gms.maps.model;

public final class Circle {

    public LatLng center;
    public double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public void a(LatLng latLng) {
        center = latLng;
    }

    public void a(double metres) {
        radius = metres;
    }
}
