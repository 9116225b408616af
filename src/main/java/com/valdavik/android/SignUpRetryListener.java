/*
 * Retry handler for sign-up: it starts a new sign-up task for the sign-up screen that the earlier
 * task was bound to.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class SignUpRetryListener implements DialogInterface.OnClickListener
{
    private final SignUpTask owner;

    SignUpRetryListener(SignUpTask signUpTask)
    {
        this.owner = signUpTask;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        SignUpTask signUpTask = new SignUpTask(owner.signUpActivity);
        signUpTask.execute();
    }
}
