/*
 * Closes the recovery confirmation and finishes the forgot-password activity with result code 1.
 * The typed e-mail goes back as the "email" extra of the result Intent.
 */
package com.valdavik.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class ForgotResultListener implements DialogInterface.OnClickListener {
    
	final ForgotPasswordTask task;
	
	ForgotResultListener(ForgotPasswordTask anchor) {
		task = anchor;
	}
	
	public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        EditText emailText = (EditText) task.activity.findViewById(R.id.emailText_forgot);
        Intent resultIntent = new Intent();
    	resultIntent.putExtra("email", emailText.getText().toString());
    	task.activity.setResult(1, resultIntent);
        task.activity.finish();
	}
}
