package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.valdavik.util.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Listens for location updates for the fuel station map.
 */
class FuelStationLocationListener implements LocationListener {
    final FuelStationLocationFragment fragment;

    FuelStationLocationListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>Called when location updates is fetched. Updates the map with current location marker, the static lat-lng variable.</p>
     */
    @Override
    public void onLocationChanged(final Location location) {
        if(location != null && fragment.isAdded()) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            fragment.userLatLng = latlng;
            if (fragment.isBetterLocation(fragment.lastKnownLocation, location)) {
                AppUtils.setLatLng(String.valueOf(fragment.userLatLng.a)+"," +String.valueOf(fragment.userLatLng.b));
            }

            // On receiving the first location update, move the camera to the current location
            if (!fragment.locationReady) {
                CameraPosition cameraPosition = new CameraPosition.Builder().a(latlng).a
                        (14.0f).a();
                fragment.map.a(CameraUpdateFactory.a(cameraPosition));
                fragment.locationReady = true;
            }

            // Display the circle at the updated location, with the approx error radius
            if (fragment.marker != null && fragment.accuracyCircle != null) {
                fragment.marker.a(latlng);
                fragment.accuracyCircle.a(latlng);
                fragment.accuracyCircle.a(location.getAccuracy());
            } else {
                // This is the first location update we've received.
                fragment.marker = fragment.map.a(new MarkerOptions()
                        .a(true)
                        .a(BitmapDescriptorFactory.a(fragment.createCircleBitmap(15)))
                        .a(0.5f, 0.5f)
                        .a("CURRUSERLOCATION")
                        .a(latlng));
                fragment.circleOptions.a(latlng);
                fragment.circleOptions.a((double) location.getAccuracy());
                // Translucent blue (ARGB 0x110000FF)
                fragment.circleOptions.b(0x110000FF);
                // Translucent blue (ARGB 0x110000FF)
                fragment.circleOptions.a(0x110000FF);
                fragment.circleOptions.a(2.0f);
                fragment.accuracyCircle = fragment.map.a(fragment.circleOptions);
                fragment.animateMarker(fragment.marker, location, fragment.accuracyCircle);
            }
            fragment.radiusSeekBar.setEnabled(true);
            fragment.lastKnownLocation = location;
            fragment.currentLocation = location;
        }
    }

    /**
     * <p>Required as per contract with LocationListener.</p>
     */
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // Not yet implemented
    }

    /**
     * <p>Required as per contract with LocationListener.</p>
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onProviderEnabled(final String provider) {
        // Not yet implemented
    }

    /**
     * <p>Required as per contract with LocationListener.</p>
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onProviderDisabled(final String provider) {
        // Not yet implemented
    }
}
