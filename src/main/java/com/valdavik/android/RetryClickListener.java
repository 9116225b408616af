/*
 * Dialog click handler that retries by starting a new ChangePasswordTask for the owner's activity,
 * because an AsyncTask instance can be executed only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
    private final ChangePasswordTask owner;

    RetryClickListener(ChangePasswordTask changePasswordTask)
    {
        this.owner = changePasswordTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        ChangePasswordTask changePasswordTask = new ChangePasswordTask(owner.activity);
        changePasswordTask.execute();
    }
}
