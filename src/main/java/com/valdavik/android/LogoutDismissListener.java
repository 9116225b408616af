/*
 * Dialog button handler created with a logout task; pressing it just closes the dialog, without
 * retrying or leaving.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class LogoutDismissListener implements DialogInterface.OnClickListener
{
    private final LogoutTask owner;

    LogoutDismissListener(LogoutTask logoutTask)
    {
        this.owner = logoutTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
