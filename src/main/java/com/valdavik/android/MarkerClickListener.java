/*
 * Reacts to a tap on a station marker. It fills the bottom panel's title and address texts and
 * moves the camera to the marker at fragment.zoomLevel. When the panel is hidden, it also records
 * the selection that DirectionsClickListener uses, slides the panel and its shadow up, and after
 * 400 ms lets MarkerPanelShowRunnable widen the radius indicator. Tapping the user-location marker
 * changes nothing.
 */
package com.valdavik.android;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valdavik.util.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

/*
 * Listens for marker click and shows the custom info window
 */
class MarkerClickListener implements com.google.android.gms.maps.i {
    final FuelStationLocationFragment fragment;

    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    MarkerClickListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>When a station marker is clicked, fills and slides in the custom info window and adjusts the search radius indicator. Also, moves camera to show the selected marker.</p>
     */
    @SuppressWarnings({"TypeMayBeWeakened", "ComparisonToStringLiteral"})
    @Override
    public boolean a(final Marker marker) {
        // The string matches the one given to the user-location marker in
        // FuelStationLocationListener and VenueSearchTask, so that marker never opens the panel.
        if (!marker.c().equals("CURRUSERLOCATION")) {
            // 15 dp is converted to pixels and rounded before being used as the location button's
            // right margin.
            fragment.locationButtonParams.rightMargin = Math.round(AppUtils.dpToPx(15, fragment.appContext));

            TextView stationTitle = (TextView) fragment.rootView.findViewById(R.id.locationTitle);
            TextView stationAddress = (TextView) fragment.rootView.findViewById(R.id.locationAddress);

            stationTitle.setText(marker.c());
            stationAddress.setText(marker.d());
            // The camera moves on every station tap, even while the panel is already open.
            CameraPosition cameraPosition = new CameraPosition.Builder().a(marker.b()).a
                    (fragment.zoomLevel).a();
            fragment.map.a(CameraUpdateFactory.a(cameraPosition));
            // The slide-in runs only on the first station tap after the panel was hidden; later
            // taps just refresh the texts and the camera.
            if (!fragment.infoWindowShown) {
                Animation pageSlideIn = AnimationUtils.loadAnimation(fragment.appContext, R.anim.bottom_up);
                View bottomShadowView = fragment.rootView.findViewById(R.id.bottomShadowView);

                // marker.a() is the same key VenueSearchTask uses to fill stationCoordinates,
                // which DirectionsClickListener looks up with this id.
                fragment.selectedMarkerId = marker.a();
                fragment.selectedAddress = marker.d();
                fragment.infoWindowView.startAnimation(pageSlideIn);
                bottomShadowView.startAnimation(pageSlideIn);
                fragment.infoWindowView.setVisibility(View.VISIBLE);
                bottomShadowView.setVisibility(View.VISIBLE);
                Handler locationButtonHandler = new Handler();
                // After 400 ms, MarkerPanelShowRunnable grows the indicator from 15 dp to 95 dp;
                // MapClickListener reverses this when the map is tapped.
                locationButtonHandler.postDelayed(new MarkerPanelShowRunnable(this), 400);
            }
            fragment.infoWindowShown = true;
        }
        // true is returned for every marker, including the user-location marker.
        return true;
    }
}
