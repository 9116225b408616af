// Stand-in for Google Maps' Marker: a() is its id, b() its position, c() its title, d() its snippet.
package com.google.android.gms.maps.model;

/**
 * The setters here only store a value, while a real marker also redraws on the map.
 */
public final class Marker {

    static int count = 0;

    final String id;
    LatLng position;
    final String title;
    final String snippet;
    public BitmapDescriptor icon;
    public float rotation;

    public Marker(MarkerOptions options) {
        id = "m" + count++;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String a() {
        return id;
    }

    public LatLng b() {
        return position;
    }

    public String c() {
        return title;
    }

    public String d() {
        return snippet;
    }

    public void a(LatLng latLng) {
        position = latLng;
    }

    public void a(float markerRotation) {
        rotation = markerRotation;
    }

    public void a(BitmapDescriptor descriptor) {
        icon = descriptor;
    }
}
