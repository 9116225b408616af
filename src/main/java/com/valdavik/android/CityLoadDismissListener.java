/*
 * Dialog button handler for city loading: it closes the dialog, then ends the sign-up screen held
 * by the task that created it.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class CityLoadDismissListener implements DialogInterface.OnClickListener
{
    private final CityLoadTask owner;

    CityLoadDismissListener(CityLoadTask cityLoadTask)
    {
        this.owner = cityLoadTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.signUpActivity.finish();
    }
}
