package com.valdavik.android;

import android.view.View;
import android.widget.Toast;

/**
 * <p>Listens for click on the circular search button. Checks if services of Google Play or network is available. Then, proceeds with currenty location check.</p>
 */
class FuelStationSearchClickListener implements View.OnClickListener {
    final FuelStationLocationFragment fragment;
    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    FuelStationSearchClickListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>When clicked, shows current location and triggers station search.</p>
     */
    @Override
    public void onClick(final View view) {
        // A search starts only once a location fix exists. Without one, the toast only tells the
        // user whether a fix can still arrive, judged by network connectivity.
        if (fragment.currentLocation != null) {
            if (fragment.checkPlayServices()) {
                new LocationCheckTask(fragment).execute();
            }
        } else {
            if (fragment.isNetworkConnected(fragment.getActivity())) {
                Toast.makeText(fragment.appContext, "Fetching location. Please wait...", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(fragment.appContext, "Cannot assess location without the Internet. Make sure your device is connected to the" +
                        " Internet and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
