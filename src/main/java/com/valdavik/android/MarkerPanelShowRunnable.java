package com.valdavik.android;

import com.valdavik.util.AppUtils;

/*
 * Delayed task that adjusts the search radius indicator after the custom info window slides in
 */
class MarkerPanelShowRunnable implements Runnable {
    final MarkerClickListener parent;

    /**
     * <p>Constructor: Initializes the outer classes objects to launch an anonymous inner class of sort.</p>
     */
    MarkerPanelShowRunnable(final MarkerClickListener markerClickListener) {
        parent = markerClickListener;
    }

    /**
     * <p>Animates the search radius indicator from the smaller to the bigger offset, so that it does not overlap the custom info window.</p>
     */
    @Override
    public void run() {
        int smallerRadius = Math.round(AppUtils.dpToPx(15, parent.fragment.appContext));
        int bigRadius = Math.round(AppUtils.dpToPx(95, parent.fragment.appContext));
        parent.fragment.animateRadius(smallerRadius, bigRadius);
    }
}
