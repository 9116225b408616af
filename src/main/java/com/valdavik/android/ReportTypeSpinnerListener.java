/*
 * Keeps ReportActivity.reportType in step with a spinner by taking the name at the selected index,
 * then shows the keyboard.
 */
package com.valdavik.android;

import android.view.View;
import android.widget.AdapterView;

class ReportTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final ReportActivity activity;

    ReportTypeSpinnerListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes typeNames, so that array must match the spinner's items in order and count.
        activity.reportType = activity.typeNames[pos];
        activity.showKeyboard();
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
