/*
 * Dialog button handler that dismisses the clicked dialog and holds the UpdateAccountTask passed
 * at construction.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class SuccessDismissListener implements DialogInterface.OnClickListener {
	
	final UpdateAccountTask task;
	
	SuccessDismissListener(UpdateAccountTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
	    dialog.dismiss();
	}
}
