/*
 * Moves a map marker smoothly from an old position and bearing to those of a newly fetched
 * Location over 500 ms. Each run turns the time since startTime into a fraction t, blends old and
 * new values by t, applies them to the marker, and reposts itself on the given handler every 16 ms
 * until t reaches 1.
 */
package com.valdavik.android;

import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/*
 * Responsible for animating marker
 */
class MarkerAnimator implements Runnable {
    final FuelStationLocationFragment fragment;
    /**
     * This is a SystemClock.uptimeMillis() value, so the caller must take it from the same clock,
     * because run subtracts it from uptimeMillis.
     */
    final long startTime;
    final LinearInterpolator interpolator;
    /**
     * Values from this Location get weight t, so the marker ends exactly on it when t is 1.
     */
    final Location startLocation;
    final LatLng startPosition;
    final double startBearing;
    final Marker marker;
    final Handler handler;

    /**
     * <p>Constructor: Initializes required objects.</p>
     */
    MarkerAnimator(final FuelStationLocationFragment locationFragment, final long sTime,
                   final LinearInterpolator linearInterpolator, final Location currLocation,
                   final LatLng markerPosition, final double bearings, final Marker selectedMarker,
                   final Handler locationUpdateHandler) {
        fragment = locationFragment;
        startTime = sTime;
        interpolator = linearInterpolator;
        startLocation = currLocation;
        startPosition = markerPosition;
        startBearing = bearings;
        marker = selectedMarker;
        handler = locationUpdateHandler;
    }

    /**
     * <p>Animates current location marker based on linear interpolation of current position and fetched location update.</p>
     */
    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Elapsed time is capped at 500 ms, which keeps t between 0 and 1. With the linear
        // interpolator, 250 ms gives t = 0.5, which puts the marker halfway between startPosition
        // and the new location.
        float t = interpolator.getInterpolation(Math.min(1.0f, (float) elapsed / 500.0f));
        double lng = t * startLocation.getLongitude() + (1.0f - t) * startPosition.b;
        double lat = t * startLocation.getLatitude() + (1.0f - t) * startPosition.a;
        // Bearing uses the same blend. For example, going from 0 toward 90 degrees gives 45 at t =
        // 0.5.
        float rotation = (float) (t * startLocation.getBearing() + (1.0f - t) * startBearing);
        marker.a(new LatLng(lat, lng));
        marker.a(rotation);

        // Post again 16ms later
        if (t < 1.0) {
            // The run where t equals 1 places the marker on the target and posts nothing more,
            // which ends the loop after around 31 reposts (500 / 16).
            handler.postDelayed(this, 16);
        }
    }
}
