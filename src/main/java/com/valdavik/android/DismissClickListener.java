/*
 * Dialog button handler that dismisses the clicked dialog and holds the CngAvailabilityTask it was
 * built with.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final CngAvailabilityTask task;
	
	DismissClickListener(CngAvailabilityTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
