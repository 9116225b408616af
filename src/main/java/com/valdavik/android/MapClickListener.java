/*
 * Handles a tap on empty map space. It clears the station selection, and if the info panel is open
 * it slides the panel and its shadow down, hides the panel layouts and shrinks the search radius
 * indicator from 95 dp back to 15 dp, which undoes what MarkerClickListener and
 * MarkerPanelShowRunnable do.
 */
package com.valdavik.android;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valdavik.util.AppUtils;
import com.google.android.gms.maps.model.LatLng;

/**
 * Listens for map click.
 */
class MapClickListener implements com.google.android.gms.maps.h {
    final FuelStationLocationFragment fragment;

    MapClickListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>Hides any open custom info window, depending on the visibility status, and animates the search radius indicator back.</p>
     */
    @Override
    public void a(LatLng latLng) {
        // Both are cleared on every map tap, so DirectionsClickListener, which needs both to be
        // non-null, does nothing until another station is picked.
        fragment.selectedMarkerId = null;
        fragment.selectedAddress = null;
        //Minimize info window if it is displayed
        if (fragment.infoWindowShown) {
            Animation pageSlideOut = AnimationUtils.loadAnimation(fragment.appContext, R.anim.bottom_down);
            View bottomShadowView = fragment.rootView.findViewById(R.id.bottomShadowView);

            fragment.infoWindowView.startAnimation(pageSlideOut);
            bottomShadowView.startAnimation(pageSlideOut);
            fragment.infoWindowView.setVisibility(View.GONE);
            bottomShadowView.setVisibility(View.GONE);
            fragment.customInfoWindowLayout.setVisibility(View.GONE);
            Handler locationButtonHandler = new Handler();
            locationButtonHandler.postDelayed(new NoOpRunnable(this), 100);
            // dpToPx results are rounded to whole pixels, and the pair is passed big-then-small,
            // the reverse of the order MarkerPanelShowRunnable uses.
            int smallerRadius = Math.round(AppUtils.dpToPx(15, fragment.appContext));
            int bigRadius = Math.round(AppUtils.dpToPx(95, fragment.appContext));
            fragment.animateRadius(bigRadius, smallerRadius);
        }
        // This is set even when the panel was already hidden, so the next station tap always takes
        // the slide-in branch.
        fragment.infoWindowShown = false;
    }

}
