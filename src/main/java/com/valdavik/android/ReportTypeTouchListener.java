/*
 * Hides the keyboard on each touch, and returns false so the touch is not consumed and the view
 * still handles it.
 */
package com.valdavik.android;

import android.view.MotionEvent;
import android.view.View;

class ReportTypeTouchListener implements View.OnTouchListener {

    final ReportActivity activity;

    ReportTypeTouchListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return false;
    }
}
