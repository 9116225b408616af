/*
 * Dialog button handler that starts a new LoginTask for the same activity, because an AsyncTask
 * instance can execute only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class LoginRetryListener implements DialogInterface.OnClickListener {

    final LoginTask loginTask;

    LoginRetryListener(LoginTask task) {
        loginTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new LoginTask(loginTask.activity).execute();
    }
}
