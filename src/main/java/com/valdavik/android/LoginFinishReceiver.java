/*
 * Broadcast receiver that finishes its owning activity when an intent with the action
 * ACTION_FINISH_LOGIN arrives.
 */
package com.valdavik.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginFinishReceiver extends BroadcastReceiver {

    final LoginFinisherActivity activity;

    LoginFinishReceiver(LoginFinisherActivity loginFinisherActivity) {
        activity = loginFinisherActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing the action string makes the receiver ignore any other broadcast it receives.
        if (intent.getAction().equals("ACTION_FINISH_LOGIN")) {
            activity.finish();
        }
    }
}
