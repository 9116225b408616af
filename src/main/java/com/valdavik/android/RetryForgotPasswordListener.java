/*
 * Starts a fresh ForgotPasswordTask for the same activity when Retry is tapped, because an
 * AsyncTask executes only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

final class RetryForgotPasswordListener implements DialogInterface.OnClickListener {
	
	final ForgotPasswordTask task;
	
	RetryForgotPasswordListener(ForgotPasswordTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
	    new ForgotPasswordTask(task.activity).execute();
	}
}
