/*
 * Confirm handler in the settings flow: it builds a logout task from the activity held by the item
 * click listener and runs it.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class SettingsLogoutClickListener implements DialogInterface.OnClickListener
{
    private final SettingsItemClickListener owner;

    SettingsLogoutClickListener(SettingsItemClickListener settingsItemClickListener)
    {
        this.owner = settingsItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        LogoutTask logoutTask = new LogoutTask(owner.activity);
        logoutTask.execute();
    }
}
