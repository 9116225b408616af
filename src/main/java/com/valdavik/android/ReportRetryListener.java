/*
 * Retry handler that runs a fresh ReportTask for the same activity, since an AsyncTask instance
 * executes only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class ReportRetryListener implements DialogInterface.OnClickListener {

    final ReportTask reportTask;

    ReportRetryListener(ReportTask task) {
        reportTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ReportTask(reportTask.activity).execute();
    }
}
