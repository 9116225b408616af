package com.valdavik.android;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

/*
 * Base activity of the logged out screens: finishes when the main screen opens
 */
public class LoginFinisherActivity extends Activity {

    LoginFinishReceiver loginFinishReceiver;

    /**
     * <p>Registers the receiver that finishes the activity on "ACTION_FINISH_LOGIN".</p>
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginFinishReceiver = new LoginFinishReceiver(this);
        registerReceiver(loginFinishReceiver, new IntentFilter("ACTION_FINISH_LOGIN"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * <p>Unregisters the receiver.</p>
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(loginFinishReceiver);
        super.onDestroy();
    }
}
