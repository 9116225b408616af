/*
 * Creates an account from the sign-up form. onPreExecute reads the form on the UI thread, builds
 * the POST fields and sets ServiceHandler's static time, nonce and opaque values; doInBackground
 * then sends the fields to userUrl. On a Success reply the returned ids and keys are written to
 * the user data file and the user-created flag is set in shared preferences. Any failure sets
 * SignUpActivity.errorMessage and cancels the task, so onCancelled offers Retry or Dismiss. On
 * success onPostExecute opens MaterialNavigationActivity.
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
import org.json.JSONException;
import org.json.JSONObject;

class SignUpTask extends AsyncTask<Void, Void, Boolean>
{
    final SignUpActivity signUpActivity;
    AppUtils utils = new AppUtils();
    /**
     * Holds the request fields built in onPreExecute. createAccount must use this.params, because
     * its own params argument shadows this field.
     */
    List params;

    SignUpTask(SignUpActivity signUpActivity)
    {
        this.signUpActivity = signUpActivity;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return createAccount(params);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        signUpActivity.progressDialog = new ProgressDialog(signUpActivity);
        signUpActivity.progressDialog.setMessage("Creating account...");
        signUpActivity.progressDialog.setCancelable(false);
        signUpActivity.progressDialog.show();

        // The views are read here rather than in the background, because view access belongs on
        // the UI thread.
        params = new ArrayList();
        EditText nameField = (EditText) signUpActivity.findViewById(R.id.nameText);
        EditText emailField = (EditText) signUpActivity.findViewById(R.id.emailText);
        EditText passwordField = (EditText) signUpActivity.findViewById(R.id.passwordText);
        String password = passwordField.getText().toString();
        // The password goes out only as its sha512Hex result, both in the request and in the
        // signature.
        String hashPassword = utils.sha512Hex(password);
        params.add(new BasicNameValuePair("name", nameField.getText().toString()));
        params.add(new BasicNameValuePair("email", emailField.getText().toString()));
        // selectedCityId is set by the city spinner's selection listener, so it holds the last
        // selection made before this task started.
        params.add(new BasicNameValuePair("city_id", String.valueOf(signUpActivity.selectedCityId)));
        params.add(new BasicNameValuePair("password", hashPassword));
        // Order matters: the time and nonce must be set before buildLoginSignature reads them back
        // through the getters, or the signature would be built from earlier values.
        ServiceHandler.setUtcTime(utils.getCurrentTimeSecondsString());
        ServiceHandler.setCnonce(String.valueOf(utils.randomInt(0, 999999999)));
        ServiceHandler.setOpaque(utils.buildLoginSignature(emailField.getText().toString(),
                hashPassword, ServiceHandler.getUtcTime(), ServiceHandler.getCnonce()));
    }

    @Override
    protected void onCancelled()
    {
        if (signUpActivity.progressDialog.isShowing())
            signUpActivity.progressDialog.dismiss();
        signUpActivity.clearSession();
        // The alert is shown only if the activity is still live, because a dialog on a finishing
        // activity can fail.
        if (!signUpActivity.isFinishing())
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(signUpActivity);
            dialog.setCancelable(true).setMessage(signUpActivity.errorMessage)
                    .setInverseBackgroundForced(true)
                    .setPositiveButton("Retry", new SignUpRetryListener(this))
                    .setNegativeButton("Dismiss", new SignUpDismissListener(this));
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        onAccountCreated(aBoolean);
    }

    protected Boolean createAccount(Void... params)
    {
            if (!isCancelled())
            {
                ServiceHandler handler;
                String response;
                int code = 2;
                handler = new ServiceHandler();

                response = handler.sendRequest(signUpActivity.userUrl, code, this.params, "login");
                if (response == null || handler.errorFlag == "YES")
                {
                    signUpActivity.errorMessage = ServiceHandler.errorMessage;
                    Log.e("HttpServiceHandler", signUpActivity.errorMessage);
                    cancel(true);
                    return false;
                }
                else
                {
                    try
                    {
                        JSONObject userDetails;
                        signUpActivity.responseJson = new JSONObject(response);

                        // Data is stored only on a "Success" status. Any other status shows the
                        // server's msg text as the error.
                        if (signUpActivity.responseJson.getString("status").equals("Success"))
                        {
                            userDetails = signUpActivity.responseJson.getJSONObject("resp");
                            signUpActivity.cityId = userDetails.getString("city_id");
                            signUpActivity.secret = userDetails.getString("secret");
                            signUpActivity.apiKey = userDetails.getString("api_key");
                            signUpActivity.userId = userDetails.getString("user_id");

                            // The four values are written one per line in this fixed order: user
                            // id, secret, city id, api key. Anything that reads the file by line
                            // position depends on this order.
                            signUpActivity.userData = new ArrayList<>();
                            signUpActivity.userData.add(signUpActivity.userId);
                            signUpActivity.userData.add(signUpActivity.secret);
                            signUpActivity.userData.add(signUpActivity.cityId);
                            signUpActivity.userData.add(signUpActivity.apiKey);

                            // Write multiple lines to file with lineSeparator.
                            if (!utils.writeLines(utils.getUserDataFileName(),
                                    signUpActivity.userData, utils.getLineSeparator(),
                                    signUpActivity.getApplicationContext()))
                            {
                                // By this point the server has already created the account, which
                                // is why the message suggests logging in.
                                signUpActivity.errorMessage = "Error occured while creating an account. "
                                        + "You may, however, proceed with the login.";
                                Log.e("CustomException", signUpActivity.errorMessage);
                                cancel(true);
                                return false;
                            }
                            else
                            {
                                SharedPreferences sharedPreferences = signUpActivity
                                        .getSharedPreferences(utils.getUserCreationKey(), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The true flag marks that user data is saved; LogoutTask sets the
                                // same key back to false.
                                editor.putBoolean(utils.getUserDataKey(), true);
                                editor.apply();
                            }
                        }
                        else
                        {
                            signUpActivity.errorMessage = signUpActivity.responseJson.get("msg").toString();
                            Log.e("CustomException", signUpActivity.errorMessage);
                            cancel(true);
                            return false;
                        }
                    }
                    catch (JSONException e)
                    {
                        signUpActivity.errorMessage = "A surprising new problem has occurred. Please try again.";
                        Log.e("HttpServiceHandler", e.getMessage());
                        e.printStackTrace();
                        cancel(true);
                        return false;
                    }
                }
            }
        return true;
    }

    protected void onAccountCreated(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        if (signUpActivity.progressDialog.isShowing())
            signUpActivity.progressDialog.dismiss();
        // On success the dialog is closed, the orientation unlocked and the session cleared before
        // MaterialNavigationActivity is started.
        new AppUtils().unlockOrientation(signUpActivity);
        signUpActivity.clearSession();

        Intent materialNavigation = new Intent(signUpActivity.getApplicationContext(), MaterialNavigationActivity.class);
        signUpActivity.startActivity(materialNavigation);
    }
}
