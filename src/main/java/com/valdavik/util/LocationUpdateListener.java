/*
 * Forwards each location the platform reports straight to the callback of the LocationTracker it
 * was built with, without filtering or storing it.
 */
package com.valdavik.util;

import android.location.Location;
import android.location.LocationListener;

/**
 * Hands a location update to the tracker's callback.
 */
public class LocationUpdateListener implements LocationListener {

	final LocationTracker tracker;

	LocationUpdateListener(LocationTracker locationTracker) {
		tracker = locationTracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		tracker.callback.onLocationReceived(location);
	}
}
