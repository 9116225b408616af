/*
 * Dialog button handler that dismisses the sign-out dialog without calling the item click listener
 * it holds.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class SettingsSignOutCancelListener implements DialogInterface.OnClickListener {

    final SettingsItemClickListener itemClickListener;

    SettingsSignOutCancelListener(SettingsItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No other state changes here, whichever button was pressed.
        dialog.dismiss();
    }
}
