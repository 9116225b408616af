// Stand-in for Google Maps' map. No renderer: it keeps what is drawn and the camera, applies camera updates,
// and hands a tap on a marker or on the map to the listener set on it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public final List<Marker> markers = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f);
    g cameraChangeListener;
    h mapClickListener;
    i markerClickListener;

    /** <p>Removes every marker and circle.</p> */
    public void a() {
        markers.clear();
        circles.clear();
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle a(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** <p>Moves the camera and tells the camera change listener.</p> */
    public void a(CameraUpdate update) {
        camera = update.position;
        if (cameraChangeListener != null) {
            cameraChangeListener.a(camera);
        }
    }

    public void a(g listener) {
        cameraChangeListener = listener;
    }

    public void a(h listener) {
        mapClickListener = listener;
    }

    public void a(i listener) {
        markerClickListener = listener;
    }

    /** <p>A tap on a marker.</p> */
    public boolean tap(Marker marker) {
        return markerClickListener != null && markerClickListener.a(marker);
    }

    /** <p>A tap on the map, off the markers.</p> */
    public void tap(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.a(latLng);
        }
    }
}
