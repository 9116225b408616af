/*
 * Records the device's first location fix for the account screen as a "latitude,longitude" string
 * in AppUtils; for example, 12.5 and 77.25 become "12.5,77.25". It then unregisters the listener
 * held in the activity's locationListener field, so only one fix is kept while that field is this
 * object. A disabled provider is only logged.
 */
package com.valdavik.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.valdavik.util.AppUtils;

final class EditAccountLocationListener implements LocationListener {

    final EditAccountActivity activity;
	
	EditAccountLocationListener(EditAccountActivity anchor) {
		activity = anchor;
	}
	
	@Override
    public void onLocationChanged(Location location) {
		AppUtils.setLatLng(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
		activity.locationManager.removeUpdates(activity.locationListener);
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    }
    
    @Override
    public void onProviderDisabled(String provider) {
    	Log.e("LocationListener", "Provider is NOT enabled.");
    }
}
