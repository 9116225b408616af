package com.valdavik.android;

import android.view.MotionEvent;
import android.view.View;

class ReportSecondTouchListener implements View.OnTouchListener {

    final ReportActivity activity;

    ReportSecondTouchListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return false;
    }
}
