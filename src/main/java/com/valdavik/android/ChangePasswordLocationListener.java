package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.valdavik.util.AppUtils;

/*
 * Listens for location updates from ChangePasswordActivity and updates static lat-lng variable.
 */
class ChangePasswordLocationListener implements LocationListener {
    final ChangePasswordActivity activity;

    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    ChangePasswordLocationListener(final ChangePasswordActivity pwdChangeActivity){
        activity = pwdChangeActivity;
    }

    /**
     * <p>Updates AppUtils static variable with lat-lng information of the user and removes further location updates (reducing effects on battery life).</p>
     */
    public void onLocationChanged(final Location location) {
        AppUtils.setLatLng(Double.toString(location.getLatitude())+","+Double.toString(location.getLongitude()));
        activity.locationManager.removeUpdates(activity.locationListener);
    }

    /**
     * <p>Required as per contract with LocationListener.</p>
     */
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    /**
     * <p>Required as per contract with LocationListener.</p>
     */
    public void onProviderEnabled(final String provider) {
    }

    /**
     * <p>Logs that the location provider is disabled.</p>
     */
    @SuppressWarnings("deprecation")

    public void onProviderDisabled(final String provider) {
        Log.e("LocationListener", "Provider is NOT enabled.");
    }
}
