/*
 * Routes taps on the settings list by position. Position 0 opens EditAccountActivity. Position 1
 * asks for sign-out confirmation in a dialog whose Yes goes to SettingsLogoutClickListener and
 * Cancel to SettingsSignOutCancelListener. Position 2 logs the tap and opens AboutDialogActivity,
 * and any other position does nothing.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsActivity activity;

    SettingsItemClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    /**
     * Handle ListView clicks to perform relevant actions
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the pressed state so the row does not stay highlighted while the next screen or
        // dialog opens.
        view.setPressed(false);
        // Positions are fixed, so the list must keep edit account, sign out and about in this
        // order.
        switch (position) {
            // For Edit account
            case 0:
                Intent editAccountIntent = new Intent(activity, EditAccountActivity.class);
                activity.startActivity(editAccountIntent);
                break;

            // For Sign out
            case 1:
                final AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(activity);
                confirmAlertDialog.setCancelable(true)
                        .setTitle("Sign out")
                        .setMessage("Are you sure you want to sign out?")
                        .setInverseBackgroundForced(true)
                        .setPositiveButton("Yes", new SettingsLogoutClickListener(this))
                        .setNegativeButton("Cancel", new SettingsSignOutCancelListener(this));
                AlertDialog alertBox = confirmAlertDialog.create();
                alertBox.show();
                break;

            case 2:
                Log.d("Clicked", "About clicked");
                Intent aboutIntent = new Intent(activity, AboutDialogActivity.class);
                activity.startActivity(aboutIntent);
                break;

        }
    }
}
