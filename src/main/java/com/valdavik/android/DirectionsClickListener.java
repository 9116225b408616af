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
    DirectionsClickListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>On clicking the get directions button, a view intent is launched with a Google Maps route to the selected station.</p>
     */
    @Override
    public void onClick(View view) {
        // Both fields are set together when a station marker opens the info window and cleared
        // together on a map click, so with no open selection this click does nothing.
        if (fragment.selectedMarkerId != null && fragment.selectedAddress != null) {
            // The stored value is a "lat,lng" string keyed by marker id; for example, latitude
            // 48.1 and longitude 11.5 gives daddr=48.1,11.5.
            String destinationUrl = "http://maps.google.com/maps?daddr=" + fragment.stationCoordinates.get
                    (fragment.selectedMarkerId);
            Intent directionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(destinationUrl));
            fragment.startActivity(directionIntent);
        }
    }
}
