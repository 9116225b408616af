/*
 * Handles the one network location fix that CityLoadTask requests. It turns the fix into a city
 * name and, if that name is among the loaded cities, moves the city spinner to it, so the
 * spinner's selection listener can pick up the matching id.
 */
package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.valdavik.util.AppUtils;

class CityLocationListener implements LocationListener
{
    private final CityLoadTask owner;

    CityLocationListener(CityLoadTask cityLoadTask)
    {
        this.owner = cityLoadTask;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Updates are removed first, so this acts as a one-shot listener even if more fixes
        // arrive.
        owner.signUpActivity.locationManager.removeUpdates(owner.signUpActivity.locationListener);
        if (location != null)
        {
            AppUtils utils = new AppUtils();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            owner.signUpActivity.currentCity = utils.reverseGeocodeCity(
                    owner.signUpActivity.getApplicationContext(), latitude, longitude);
            if (owner.signUpActivity.currentCity == null || owner.signUpActivity.currentCity == "")
            {
                // Do nothing!
            } else
            {
                // A name missing from cityPositionMap leaves the spinner unchanged. For example,
                // with the map {A:0,B:1}, a geocoded "B" selects position 1.
                if (owner.signUpActivity.cityPositionMap.get(owner.signUpActivity.currentCity) == null)
                {
                    // Do nothing!
                } else
                {
                    owner.signUpActivity.citySpinner.
                            setSelection(owner.signUpActivity.cityPositionMap.get(owner.signUpActivity.currentCity));
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider)
    {
        Log.e("LocationListener", "Provider is NOT enabled.");
    }
}
