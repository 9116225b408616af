/*
 * Signs the user in and stores the returned credentials. On the UI thread, onPreExecute reads the
 * email and password fields, hashes the password, builds the form and sets the time, nonce and
 * signature in ServiceHandler's static fields. The background step then posts that form. On
 * "Success" it copies the city id, secret, api key and user id onto the activity, writes them as
 * lines to the user data file and flags the user data in shared preferences. Any failure sets
 * activity.errorMessage and cancels, so onCancelled offers Retry or Dismiss; otherwise
 * onPostExecute opens MaterialNavigationActivity.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.valdavik.MaterialNavbar.MaterialNavigationActivity;
import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class LoginTask extends AsyncTask {

    final LogInActivity activity;
    List requestParams;
    /**
     * Helper used on the UI thread for hashing, time, nonce and the login signature.
     */
    AppUtils helper = new AppUtils();

    LoginTask(LogInActivity loginActivity) {
        activity = loginActivity;
    }

    /**
     * Relies on requestParams built in onPreExecute. It returns true on success or when the task
     * was already cancelled, and every failure path cancels before returning false.
     */
    protected Boolean loginInBackground(Void... arg0) {
        if (!isCancelled()) {
            ServiceHandler httpService = new ServiceHandler();
            // No api key is set before this request; only the time, nonce and signature from
            // onPreExecute go with it.
            String jsonStr = httpService.sendRequest(activity.loginUrl, 2, requestParams, "login");

            if (jsonStr != null && httpService.errorFlag != "YES") {
                try {
                    activity.responseJson = new JSONObject(jsonStr);

                    if (activity.responseJson.getString("status").equals("Success")) {

                        JSONObject resp = activity.responseJson.getJSONObject("resp");
                        activity.cityId = resp.getString("city_id");
                        activity.secret = resp.getString("secret");
                        activity.authToken = resp.getString("api_key");
                        activity.userIdValue = resp.getString("user_id");

                        // This order sets the file layout that other tasks read back by index: 0
                        // user id, 1 secret, 2 city id, 3 auth token.
                        activity.savedItems = new ArrayList<>();
                        activity.savedItems.add(activity.userIdValue);
                        activity.savedItems.add(activity.secret);
                        activity.savedItems.add(activity.cityId);
                        activity.savedItems.add(activity.authToken);
                        AppUtils appUtils = new AppUtils();
                        boolean status = appUtils.writeLines(appUtils.getUserDataFileName(), activity.savedItems, appUtils.getLineSeparator(), activity.getApplicationContext());

                        // Only a successful write marks the user data as present; a failed write
                        // is treated as a failed login even though the server accepted it.
                        if (status) {
                            // UserCreationStat is updated
                            SharedPreferences prefs = activity.getSharedPreferences(appUtils.getUserCreationKey(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(appUtils.getUserDataKey(), true);
                            editor.apply();

                        } else {
                            activity.errorMessage = "Error occured while logging in. Please try again.";
                            Log.e("CustomException", activity.errorMessage);
                            cancel(true);
                            return false;
                        }
                    } else {
                        // Any status other than "Success" shows the server's msg text, while
                        // missing keys throw into the catch below.
                        activity.errorMessage = activity.responseJson.get("msg").toString();
                        Log.e("CustomException", activity.errorMessage);
                        cancel(true);
                        return false;
                    }

                } catch (Exception e) {
                    activity.errorMessage = "A surprising new problem has occurred. Please try again.";
                    Log.e("HttpServiceHandler", e.getMessage());
                    e.printStackTrace();
                    cancel(true);
                    return false;
                }

            } else {
                activity.errorMessage = ServiceHandler.errorMessage;
                Log.e("HttpServiceHandler", activity.errorMessage);
                cancel(true);
                return false;
            }
        }
        return true;
    }

    /**
     * Reached only without cancellation, after the credentials were saved. It dismisses the
     * progress dialog, clears the session and opens the navigation screen.
     */
    protected void onLoginResult(Boolean result) {
        super.onPostExecute(result);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.clearSession();
        Intent appIntent = new Intent(activity.getApplicationContext(), MaterialNavigationActivity.class);
        activity.startActivity(appIntent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Signing in...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        activity.hideKeyboard();

        EditText emailField = (EditText) activity.findViewById(R.id.emailText_login);
        EditText passwordField = (EditText) activity.findViewById(R.id.passwordText_login);
        // The fields are read here because views belong to the UI thread; the background step only
        // uses the prepared list.
        String hashPassword = helper.sha512Hex(passwordField.getText().toString());

        requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("email", emailField.getText().toString()));
        requestParams.add(new BasicNameValuePair("password", hashPassword));

        // The signature is built from ServiceHandler's own stored time and nonce, so these two
        // setters must run before setOpaque.
        ServiceHandler.setUtcTime(helper.getCurrentTimeSecondsString());
        ServiceHandler.setCnonce(String.valueOf(helper.randomInt(0, 999999999)));
        ServiceHandler.setOpaque(helper.buildLoginSignature(emailField.getText().toString(),
                hashPassword,
                ServiceHandler.getUtcTime(),
                ServiceHandler.getCnonce()));
    }

    @Override
    protected void onCancelled() {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.clearSession();
        if (!activity.isFinishing()) {
            // Retry starts a fresh task through LoginRetryListener, and Dismiss goes to
            // LoginDismissListener.
            final AlertDialog.Builder networkAlertDialog = new AlertDialog.Builder(activity);
            networkAlertDialog.setCancelable(true)
                    .setMessage(activity.errorMessage)
                    .setInverseBackgroundForced(true)
                    .setPositiveButton("Retry", new LoginRetryListener(this))
                    .setNegativeButton("Dismiss", new LoginDismissListener(this));
            AlertDialog alertBox = networkAlertDialog.create();
            alertBox.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loginInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginResult((Boolean) result);
    }
}
