/*
 * Dialog button handler created with a sign-up task; it closes the dialog and leaves the sign-up
 * screen open.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class SignUpDismissListener implements DialogInterface.OnClickListener
{
    private final SignUpTask owner;

    SignUpDismissListener(SignUpTask signUpTask)
    {
        this.owner = signUpTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
