/*
 * Dialog button handler that dismisses the clicked dialog and holds the ForgotPasswordTask given
 * at construction.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class ForgotDismissListener implements DialogInterface.OnClickListener {
	
	final ForgotPasswordTask task;
	
	ForgotDismissListener(ForgotPasswordTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
	    dialog.dismiss();
	}
}
