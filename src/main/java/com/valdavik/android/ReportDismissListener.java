/*
 * Dialog button handler for the report flow that closes the dialog and does nothing else.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class ReportDismissListener implements DialogInterface.OnClickListener {

    final ReportTask reportTask;

    ReportDismissListener(ReportTask task) {
        reportTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
