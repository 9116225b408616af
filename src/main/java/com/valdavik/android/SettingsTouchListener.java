/*
 * Touch listener for the settings screen that handles nothing itself.
 */
package com.valdavik.android;

import android.view.MotionEvent;
import android.view.View;

class SettingsTouchListener implements View.OnTouchListener
{
    private final SettingsActivity settingsActivity;

    SettingsTouchListener(SettingsActivity settingsActivity)
    {
        this.settingsActivity = settingsActivity;
    }

    /**
     * Returning false marks the event as not consumed, so the view's own touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
