package com.valdavik.android;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog, then finishes the activity held by the report
 * task.
 */
class ReportFinishListener implements DialogInterface.OnClickListener {

    final ReportTask reportTask;

    ReportFinishListener(ReportTask task) {
        reportTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The activity is finished only after its dialog has been dismissed.
        reportTask.activity.finish();
    }
}
