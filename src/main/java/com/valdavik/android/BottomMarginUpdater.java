package com.valdavik.android;

import android.animation.ValueAnimator;

/*
 * Class to update bottom layout margin in accordance with visibility of custom info window
 */
class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FuelStationLocationFragment fragment;

    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    BottomMarginUpdater(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>Overrides onAnimationUpdate() to incrementally update the bottom margin of the layout holding the my location button in accordance with the visibility of the custom info window.</p>
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        fragment.locationButtonParams.bottomMargin = Integer.parseInt(animation.getAnimatedValue().toString());
        fragment.myLocationButton.requestLayout();
    }
}
