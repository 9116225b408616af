/*
 * Starts a fresh LoadAccountTask for the same activity when Retry is tapped, because an AsyncTask
 * executes only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class RetryLoadAccountListener implements DialogInterface.OnClickListener {
	
	final LoadAccountTask task;
	
	RetryLoadAccountListener(LoadAccountTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
        new LoadAccountTask(this.task.activity).execute();
    }
}
