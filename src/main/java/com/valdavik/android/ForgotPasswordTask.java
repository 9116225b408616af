/*
 * Sends a password-recovery request for the e-mail typed on the forgot-password screen and reports
 * the outcome in a dialog. onPreExecute shows a progress dialog and captures the e-mail into
 * params on the UI thread. doInBackground posts the request and treats any parsed reply whose
 * status isn't "Failed" as success. On success a confirmation appears, and its Dismiss button
 * hands the e-mail back to the caller. On failure, cancel(true) leads to onCancelled, which offers
 * Retry or Dismiss.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.valdavik.util.ServiceHandler;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class ForgotPasswordTask extends AsyncTask<Void, String, Boolean> {
	
	final ForgotPasswordActivity activity;
	List params;
	
	ForgotPasswordTask(ForgotPasswordActivity anchor) {
		activity = anchor;
	}
	
	protected void onPreExecute() {
	    super.onPreExecute();
	    activity.progressDialog = new ProgressDialog(activity);
	    activity.progressDialog.setMessage("Processing...");
	    activity.progressDialog.setCancelable(false); // Back button can't exit the dialog
	    activity.progressDialog.show();
	    EditText fieldEmail = (EditText) activity.findViewById(R.id.emailText_forgot);
        // The field is read here on the UI thread because doInBackground runs on a background
        // thread. There, the varargs parameter shadows this field, hence this.params.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", fieldEmail.getText().toString()));
	}
	
	protected Boolean doInBackground(Void... params) {
        if (isCancelled()) return true;
        ServiceHandler serviceHandler = new ServiceHandler();
        // Unlike the account tasks, no ServiceHandler credentials or signature are set before this
        // request.
        String jsonStr = serviceHandler.sendRequest(activity.endpointUrl, 3, this.params, "no_header");
        if (jsonStr == null || serviceHandler.errorFlag == "YES") {
        	activity.statusText = ServiceHandler.errorMessage;
        	Log.e("HttpServiceHandler", activity.statusText);
        	this.cancel(true);
        	return false;
        } else {
        	try {
    		    activity.json = new JSONObject(jsonStr);
    		    // Only an explicit "Failed" status counts as an error; a reply lacking status
    		    // throws and is caught below.
    		    if (activity.json.getString("status").equals("Failed")) {
    		    	activity.statusText = activity.json.get("msg").toString();
    	        	Log.e("CustomException", activity.statusText);
    	        	this.cancel(true);
    	        	return false;
    		    }
    		} catch (Exception e) {
    	        activity.statusText = "A surprising new problem has occurred. Please try again.";
    	        Log.e("HttpServiceHandler", e.getMessage());
    	        e.printStackTrace();
    	        this.cancel(true);
    	        return false;
    		}
        }
        return true;
    }
	
	protected void onPostExecute(Boolean success) {
		this.showConfirmation(success);
	}
    
    protected void showConfirmation(Boolean success) {
    	super.onPostExecute(success);
	    if (activity.progressDialog.isShowing()) {
	    	activity.progressDialog.dismiss();
	    }
	    if (!activity.isFinishing()) {
	        AlertDialog.Builder recoverDialog = new AlertDialog.Builder(activity);
	        // The later setCancelable(false) overrides this true, and
	        // setCanceledOnTouchOutside(false) follows, so only Dismiss closes the confirmation.
	        recoverDialog.setCancelable(true).setTitle("Password recovery").setMessage("We've sent you an e-mail with instructions on how to recover your password.");
	        recoverDialog.setCancelable(false).setInverseBackgroundForced(true).setPositiveButton("Dismiss", new ForgotResultListener(this));
	        AlertDialog alert = recoverDialog.create();
	        alert.setCanceledOnTouchOutside(false);
	        alert.show();
	    }
    }

    protected void onCancelled() {
        if (activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();
        }
        if (!activity.isFinishing()) { // Only if activity is not yet finished
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setCancelable(true).setMessage(activity.statusText).setInverseBackgroundForced(true);
            // Retry builds a new task because an AsyncTask instance can execute only once.
            alertDialog.setPositiveButton("Retry", new RetryForgotPasswordListener(this));
            alertDialog.setNegativeButton("Dismiss", new ForgotDismissListener(this));
            AlertDialog alert = alertDialog.create();
            alert.show();
        }        
    }
}
