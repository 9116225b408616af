/*
 * Starts a fresh CngAvailabilityTask for the same fragment when Retry is tapped, because an
 * AsyncTask executes only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class RetryCngListener implements DialogInterface.OnClickListener {
	
	final CngAvailabilityTask task;
	
	RetryCngListener(CngAvailabilityTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
        new CngAvailabilityTask(task.fragment).execute();
    }
}
