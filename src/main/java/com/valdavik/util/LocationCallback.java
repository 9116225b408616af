package com.valdavik.util;

import android.location.Location;

/**
 * Receives the location result
 */
public abstract class LocationCallback {
	
	/**
	 * Called with the location result obtained for the caller.
	 */
	abstract public void onLocationReceived(Location location);
}
