/*
 * Dialog button handler that dismisses the dialog and then finishes the activity reached through
 * its LoadAccountTask.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
	
	final LoadAccountTask task;
	
	DismissAndFinishListener(LoadAccountTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        task.activity.finish();
    }
}
