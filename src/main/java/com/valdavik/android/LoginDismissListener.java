/*
 * Dialog button handler that closes whichever dialog was clicked, whatever button fired it.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnClickListener {

    final LoginTask loginTask;

    LoginDismissListener(LoginTask task) {
        loginTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so every button behaves the same.
        dialog.dismiss();
    }
}
