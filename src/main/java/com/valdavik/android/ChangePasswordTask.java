/*
 * Changes the signed-in user's password through a background request. onPreExecute shows a
 * progress dialog that the user cannot cancel. The background step reads stored credentials from
 * the user data lines, hashes the three password fields, builds a signature, sets the time, nonce
 * and signature in ServiceHandler's static fields, and posts the form. On a "Success" status the
 * server's resp text is kept for onPostExecute, which shows it. Any failure sets
 * activity.statusText and cancels the task, so AsyncTask runs onCancelled instead, which offers
 * Retry or Dismiss.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class ChangePasswordTask extends AsyncTask {

    /**
     * Activity whose views, progress dialog and statusText this task reads and writes; every
     * failure path leaves its text in statusText for onCancelled.
     */
    final ChangePasswordActivity activity;
    List requestParams;
    /**
     * Starts empty so the success dialog never receives null, and is set only when the server
     * reports "Success".
     */
    private String message = "";
    private JSONObject response;

    ChangePasswordTask(ChangePasswordActivity changePasswordActivity) {
        activity = changePasswordActivity;
    }

    /**
     * Returns true when the request succeeds, or when the task was already cancelled before it
     * started. Every failure path calls cancel(true) before returning false, so AsyncTask skips
     * onPostExecute and calls onCancelled.
     */
    protected Boolean changePasswordInBackground(Void... arg0) {

        if (!isCancelled()) {
            requestParams = new ArrayList<>();

            AppUtils appUtils = new AppUtils();
            // Stored lines are read by position: index 0 is the user id, 1 the secret and 3 the
            // auth token. A file with fewer than four lines throws here, outside the try block
            // below.
            ArrayList lineElements = appUtils.loadLines(activity);

            String currentPasswordInput;
            String newPasswordInput;
            String confirmPasswordInput;
            String userId;
            String secret;
            String authToken;
            String utcTime;
            String cnonce;
            String opaqueValue;

            EditText currentPassword = (EditText) activity.findViewById(R.id.currentPassword);
            EditText newPassword = (EditText) activity.findViewById(R.id.newPassword);
            EditText confirmNewPassword = (EditText) activity.findViewById(R.id.confirmNewPassword);

            userId = (String) lineElements.get(0);
            authToken = (String) lineElements.get(3);
            secret = (String) lineElements.get(1);

            utcTime = appUtils.getCurrentTimeSecondsString();
            // The nonce is a random int from 0 to 999999999 sent as decimal text, for example
            // "48213".
            cnonce = String.valueOf(appUtils.randomInt(0, 999999999));

            // Passwords leave the device only as SHA-512 hex digests, and the same three digests
            // feed both the signature and the form fields.
            currentPasswordInput = appUtils.sha512Hex(currentPassword.getText().toString());
            newPasswordInput = appUtils.sha512Hex(newPassword.getText().toString());
            confirmPasswordInput = appUtils.sha512Hex(confirmNewPassword.getText().toString());

            // The signature covers the nonce, secret, token, user id, time and all three digests;
            // the trailing true is passed on as it stands.
            opaqueValue = appUtils.buildChangePasswordSignature(cnonce,
                    secret,
                    authToken,
                    userId,
                    utcTime,
                    currentPasswordInput,
                    newPasswordInput,
                    confirmPasswordInput,
                    true);

            // These are static fields that sendRequest reads, so they must be set before the
            // request below and hold whatever the most recent task set.
            ServiceHandler.setUtcTime(utcTime);
            ServiceHandler.setApiKey(authToken);
            ServiceHandler.setCnonce(cnonce);
            ServiceHandler.setOpaque(opaqueValue);

            requestParams.add(new BasicNameValuePair("user_id", userId));
            requestParams.add(new BasicNameValuePair("cpassword", currentPasswordInput));
            requestParams.add(new BasicNameValuePair("npassword", newPasswordInput));
            requestParams.add(new BasicNameValuePair("cnpassword", confirmPasswordInput));

            ServiceHandler httpService = new ServiceHandler();
            String jsonStr = httpService.sendRequest(activity.endpointUrl, 3, requestParams, "normal");

            // A null body or an error flag of "YES" means the request failed, and
            // ServiceHandler.errorMessage then holds the reason shown to the user.
            if (jsonStr != null && httpService.errorFlag != "YES") {
                try {
                    response = new JSONObject(jsonStr);
                    // Any status other than "Success" shows the server's msg text. A missing
                    // status, resp or msg key throws and lands in the catch below.
                    if (response.getString("status").equals("Success")) {
                        message = response.getString("resp");

                    } else {
                        activity.statusText = response.get("msg").toString();
                        Log.e("CustomException", activity.statusText);
                        cancel(true);
                        return false;
                    }
                } catch (Exception e) {
                    // Covers malformed JSON and missing keys: the user sees a generic text while
                    // the log gets the exception message.
                    activity.statusText = "A surprising new problem has occurred. Please try again.";
                    Log.e("HttpServiceHandler", e.getMessage());
                    e.printStackTrace();
                    cancel(true);
                    return false;
                }

            } else {
                activity.statusText = ServiceHandler.errorMessage;
                Log.e("HttpServiceHandler", activity.statusText);
                cancel(true);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the UI thread only when the task was not cancelled. It dismisses the progress
     * dialog, clears the session and, if the activity is still alive, shows the server's message
     * with a Dismiss button.
     */
    protected void onChangePasswordResult(Boolean result) {
        super.onPostExecute(result);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.clearSession();
        // The alert is skipped once the activity is finishing, since it could no longer be shown
        // on that window.
        if (!activity.isFinishing()) {
            final AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(activity);
            confirmAlertDialog.setCancelable(true)
                    .setTitle("Success")
                    .setMessage(message)
                    .setInverseBackgroundForced(true)
                    .setPositiveButton("Dismiss", new AlertDismissListener(this));
            AlertDialog alertBox = confirmAlertDialog.create();
            alertBox.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new dialog is created on every run and stored on the activity, so both result
        // callbacks dismiss this same instance.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Changing password...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    protected void onCancelled() {

        // Reached after any failed background step; statusText was already set there.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.clearSession();
        if (!activity.isFinishing()) {
            // Retry hands this task to RetryClickListener and Dismiss to ConfirmDismissListener.
            final AlertDialog.Builder networkAlertDialog = new AlertDialog.Builder(activity);
            networkAlertDialog.setCancelable(true)
                    .setMessage(activity.statusText)
                    .setInverseBackgroundForced(true)
                    .setPositiveButton("Retry", new RetryClickListener(this))
                    .setNegativeButton("Dismiss", new ConfirmDismissListener(this));
            AlertDialog alertBox = networkAlertDialog.create();
            alertBox.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Adapts the raw AsyncTask signature to the typed method; the params are ignored.
        return changePasswordInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because the background step always returns a Boolean.
        onChangePasswordResult((Boolean) result);
    }
}
