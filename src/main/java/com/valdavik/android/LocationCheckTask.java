/*
 * Decides in the background whether the location accuracy prompt is due, and shows it on the UI
 * thread. Before the background step runs, the map is centred on the user's last position. The
 * check runs only when the GPS provider is off: it waits five seconds, then compares a stored
 * timestamp against the cache TTL. needsRefresh and prefs carry the outcome to onPostExecute,
 * which shows the dialog and saves a new timestamp.
 */
package com.valdavik.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import com.valdavik.util.AppUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;

// Background and UI operations
class LocationCheckTask extends AsyncTask {

    final FuelStationLocationFragment fragment;
    SharedPreferences prefs = null;
    long lastCheckSeconds;
    /**
     * Written by the background step and read on the UI thread after it finishes.
     */
    private boolean needsRefresh = false;

    LocationCheckTask(FuelStationLocationFragment fragment) {
        this.fragment = fragment;
    }

    // Check value of timestamp, if validation fails then set a refresh flag
    protected Void checkDialogAge(Void... arg0) {

        if (!fragment.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppUtils appUtils = new AppUtils();

            prefs = fragment.appContext.getSharedPreferences(AppUtils.getGpsDialogTimestampKey(), Context.MODE_PRIVATE);

            // No stored timestamp means the prompt was never recorded, so it is due.
            if (prefs.contains(AppUtils.getTimestampKey())) {
                lastCheckSeconds = 0;
                boolean timestampFlag = true;

                try {
                    lastCheckSeconds = prefs.getLong(AppUtils.getTimestampKey(), 0);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    timestampFlag = false;
                    Log.e("NumberFormat", "Error in LONG format");
                    needsRefresh = true;
                }

                // The prompt is due once the elapsed seconds reach the TTL: with a TTL of 600, a
                // check at 10,000 after one at 9,400 gives 600 and sets the flag.
                if (timestampFlag && (appUtils.getCurrentTimeSeconds() - lastCheckSeconds >= AppUtils.getCacheTtl())) {
                    needsRefresh = true;
                }

            } else {
                needsRefresh = true;
            }
        }
        return null;
    }

    protected void showAccuracyDialogIfDue(Void arg0) {
        // prefs stays null when GPS was on, so nothing is shown then; isAdded skips a fragment
        // that is no longer attached.
        if (fragment.isAdded() && needsRefresh && prefs != null) {
            fragment.showLocationAccuracyDialog();
            FuelStationLocationFragment.saveLastUpdateTime(this.fragment, prefs);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The camera update is built and passed to map.a only when both a user position and a map
        // exist.
        if (fragment.userLatLng != null && fragment.map != null) {
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(fragment.userLatLng, fragment.zoomLevel);
            fragment.map.a(cameraUpdate);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkDialogAge();
    }

    @Override
    protected void onPostExecute(Object result) {
        showAccuracyDialogIfDue((Void) result);
    }
}
