/*
 * Location listener for the settings screen that works like the login one. It saves the first fix
 * to AppUtils as a comma-joined latitude and longitude string, then stops updates through the
 * activity's location manager.
 */
package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.valdavik.util.AppUtils;

class SettingsLocationListener implements LocationListener {

    final SettingsActivity activity;

    SettingsLocationListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    public void onLocationChanged(Location location) {
        AppUtils.setLatLng(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
        // Updates stop only if the activity's listener field refers to this listener.
        activity.locationManager.removeUpdates(activity.locationListener);
    }

    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    public void onProviderEnabled(String s) {
    }

    public void onProviderDisabled(String s) {
        // Only a disabled provider is reported, as a log error; the status and enable callbacks do
        // nothing.
        Log.e("LocationListener", "Provider is NOT enabled.");
    }
}
