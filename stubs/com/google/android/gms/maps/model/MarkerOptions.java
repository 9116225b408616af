// Stand-in for Google Maps' MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    /**
     * The anchor defaults to (0, 0) here, unlike Google Maps' bottom-centre default of (0.5, 1).
     */
    float anchorU;
    float anchorV;
    boolean flat;

    public MarkerOptions a(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions a(String markerTitle) {
        title = markerTitle;
        return this;
    }

    public MarkerOptions b(String markerSnippet) {
        snippet = markerSnippet;
        return this;
    }

    public MarkerOptions a(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions a(boolean isFlat) {
        flat = isFlat;
        return this;
    }
}
