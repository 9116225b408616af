package com.valdavik.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/*
 * Triggers event when get directions button is clicked
 */
class DirectionsClickListener implements View.OnClickListener {
    final FuelStationLocationFragment fragment;

    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    DirectionsClickListener(final FuelStationLocationFragment mapScaleFragment) {
        fragment = mapScaleFragment;
    }

    /**
     * <p>On clicking the get directions button, a view intent is launched with a Google Maps route to the selected station.</p>
     */
    @Override
    public void onClick(View view) {
        if (fragment.selectedName != null && fragment.selectedAddress != null) {
            String url = String.valueOf(fragment.currentLocation.getLatitude()) + "," +
                    String.valueOf(fragment.currentLocation.getLongitude());
            String destinationUrl = "http://maps.google.com/maps?daddr=" + (String) fragment.stationCoordinates.get
                    (fragment.selectedName);
            Intent directionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(destinationUrl));
            fragment.startActivity(directionIntent);
        }
    }
}
