package com.valdavik.android;

import android.view.MotionEvent;
import android.view.View;

class ReportTouchListener implements View.OnTouchListener {

    final ReportActivity activity;

    ReportTouchListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return false;
    }
}
