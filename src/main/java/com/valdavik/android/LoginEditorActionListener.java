/*
 * Keyboard action handler that starts a login attempt on the activity when the soft keyboard's
 * Send action fires.
 */
package com.valdavik.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LogInActivity activity;

    LoginEditorActionListener(LogInActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        boolean handled = false;
        if (id == EditorInfo.IME_ACTION_SEND) {
            activity.attemptLogin();
            handled = true;
        }
        // Returning false for any other action leaves the event unconsumed, so the system applies
        // its own default handling.
        return handled;
    }
}
