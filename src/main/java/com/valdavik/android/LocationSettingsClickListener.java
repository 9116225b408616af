package com.valdavik.android;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Intercepts clicks on the OK button in the dialog that asks the user to enable location services.
 */
class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final FuelStationLocationFragment fragment;

    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    LocationSettingsClickListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }


    /**
     * <p>Takes the user to location settings activity.</p>
     */
    public void onClick(final DialogInterface dialogInterface, final int i) {
        fragment.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
