/*
 * Stores a location fix for the sign-up screen as one "latitude,longitude" string through
 * AppUtils, then stops listening.
 */
package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.valdavik.util.AppUtils;

class SignUpLocationListener implements LocationListener
{
    private final SignUpActivity signUpActivity;

    SignUpLocationListener(SignUpActivity signUpActivity)
    {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // For example, latitude 59.33 and longitude 18.06 are stored as "59.33,18.06".
        AppUtils.setLatLng(location.getLatitude() + "," + location.getLongitude());
        // Updates stop only if the activity's locationListener field refers to this listener.
        signUpActivity.locationManager.removeUpdates(signUpActivity.locationListener);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    /**
     * Only a disabled provider is logged.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
        Log.e("LocationListener", "Provider is NOT enabled.");
    }
}
