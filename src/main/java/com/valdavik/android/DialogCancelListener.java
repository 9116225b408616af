/*
 * Lets a dialog button cancel its dialog; the fragment reference is kept from construction.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final FuelStationLocationFragment fragment;

    DialogCancelListener(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
    }

    /**
     * <p>Cancels dialog when the button is clicked.</p>
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Cancelling also fires any cancel listener set on the dialog; the button index i is not
        // consulted.
        dialogInterface.cancel();
    }
}
