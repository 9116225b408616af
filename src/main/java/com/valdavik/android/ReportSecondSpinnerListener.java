package com.valdavik.android;

import android.view.View;
import android.widget.AdapterView;

class ReportSecondSpinnerListener implements AdapterView.OnItemSelectedListener {

    final ReportActivity activity;

    ReportSecondSpinnerListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.reportDescription = activity.typeNames[pos];
        activity.showKeyboard();
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
