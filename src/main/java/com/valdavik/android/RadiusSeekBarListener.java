package com.valdavik.android;

import android.widget.SeekBar;

/**
 * <p>Overrides various methods to listen for the changes performed on the radius seek bar. Changes in the search radius triggers nearby station search.</p>
 */
class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FuelStationLocationFragment fragment;
    /**
     * <p>Constructor: Initializes listener-scope object.</p>
     */
    RadiusSeekBarListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }


    /**
     * <p>When the seek bar thumb is changed, updates nearby station radius displayed on the panel between the two buttons at the bottom.</p>
     *
     * @param seekBar  The seek bar view.
     * @param i        The progress value
     * @param b        Flag indicating if the change was made by the user
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
        // Progress is stored as-is; VenueSearchTask multiplies it by 1000, so progress 5 searches
        // 5000 m. This also runs for changes not made by the user, but only updates the label.
        fragment.searchRadius = i;
        fragment.searchRadiusText.setText(fragment.formatRadius(fragment.searchRadius));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Not yet implemented
    }

    /**
     * <p>If Google Play services are available and the radius is positive, a nearby station search request is sent out.</p>
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The search fires once, when the drag ends, not on every progress step.
        boolean connectionStatus = fragment.checkPlayServices();
        // A radius of 0 never triggers a search.
        if (connectionStatus && fragment.searchRadius > 0) {
            // The user could have changed the radius from the save state value - in which case a new search needs to be done
            new VenueSearchTask(fragment).execute();
        }
    }
}
