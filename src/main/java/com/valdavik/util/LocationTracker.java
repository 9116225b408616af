/*
 * Holds the shared state for one location lookup, plus a listener created with a reference to this
 * tracker.
 */
package com.valdavik.util;

import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public class LocationTracker {
	
	Timer timer;
	
	LocationManager locationManager;
	
	LocationCallback callback;
	
	boolean active = false;
	
	boolean timedOut = false;
	
	LocationListener locationListener = new LocationUpdateListener(this);

}
