/*
 * Location listener for the login screen that stores the first fix it gets in AppUtils as a
 * comma-joined latitude and longitude string. It then unregisters itself through the activity's
 * location manager, so it handles a single update.
 */
package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.valdavik.util.AppUtils;

class LoginLocationListener implements LocationListener {

    final LogInActivity activity;

    LoginLocationListener(LogInActivity loginActivity) { activity = loginActivity; }

    public void onLocationChanged(Location location) {
        // For example, latitude 59.3 and longitude 18.1 are stored as "59.3,18.1".
        AppUtils.setLatLng(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
        // Removal goes through the activity's listener field, so updates stop only if that field
        // refers to this listener.
        activity.locationManager.removeUpdates(activity.locationListener);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
        Log.e("LocationListener", "Provider is NOT enabled.");
    }
}
