/*
 * Dialog button handler created with a password change task; pressing it only closes the dialog
 * and leaves the task untouched.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener
{
    private final ChangePasswordTask owner;

    ConfirmDismissListener(ChangePasswordTask changePasswordTask)
    {
        this.owner = changePasswordTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
