/*
 * Dialog button handler that dismisses the clicked dialog and keeps the UpdateAccountTask supplied
 * at construction.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class UpdateAccountDismissListener implements DialogInterface.OnClickListener {
	
	final UpdateAccountTask task;
	
	UpdateAccountDismissListener(UpdateAccountTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
	    dialog.dismiss();
	}
}
