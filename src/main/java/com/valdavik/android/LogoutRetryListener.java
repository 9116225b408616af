/*
 * Retry handler for logout: it starts a new logout task for the settings screen that the earlier
 * task was bound to.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class LogoutRetryListener implements DialogInterface.OnClickListener
{
    private final LogoutTask owner;

    LogoutRetryListener(LogoutTask logoutTask)
    {
        this.owner = logoutTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        LogoutTask logoutTask = new LogoutTask(owner.settingsActivity);
        logoutTask.execute();
    }
}
