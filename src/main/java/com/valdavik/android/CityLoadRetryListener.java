/*
 * Retry button handler: it builds a new city loading task for the sign-up screen of the task that
 * created it, and runs it.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class CityLoadRetryListener implements DialogInterface.OnClickListener
{
    private final CityLoadTask owner;

    CityLoadRetryListener(CityLoadTask cityLoadTask)
    {
        this.owner = cityLoadTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        CityLoadTask cityLoadTask = new CityLoadTask(owner.signUpActivity);
        cityLoadTask.execute();
    }
}
