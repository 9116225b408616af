/*
 * Dialog button handler that closes the dialog it belongs to; every button index gives the same
 * result.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener
{
    private final ChangePasswordTask owner;

    AlertDismissListener(ChangePasswordTask changePasswordTask)
    {
        this.owner = changePasswordTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
