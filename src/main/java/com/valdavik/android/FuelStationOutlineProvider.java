package com.valdavik.android;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/*
 * Gives the floating action button a circular outline
 */
class FuelStationOutlineProvider extends ViewOutlineProvider {
    final FuelStationLocationFragment fragment;

    FuelStationOutlineProvider(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>Sets an oval outline sized to the floating action button dimension.</p>
     *
     * @param view     The actual view of the class
     * @param outline  Androids inbuilt outline object
     */
    @Override
    public void getOutline(final View view, final Outline outline) {
        int diameter = fragment.getResources().getDimensionPixelSize(R.dimen.floating_action_button_dimen);
        outline.setOval(0, 0, diameter, diameter);
    }
}
