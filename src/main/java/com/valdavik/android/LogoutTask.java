/*
 * Signs the user out in the background. It sends the stored user id to the logout endpoint, then
 * deletes the local user data file and clears the user-created flag in shared preferences. A
 * failure before or during that local cleanup puts a message in errorMessage and cancels the task,
 * so onCancelled shows a Retry/Dismiss alert. Once the file is gone the task succeeds whatever the
 * server's JSON says, and onPostExecute sends the user to WelcomeActivity and closes the settings
 * screen.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class LogoutTask extends AsyncTask<Void, Void, Boolean>
{

    final SettingsActivity settingsActivity;
    private List postParams;
    private JSONObject response;
    /**
     * Starts empty and is set before each cancel; onCancelled shows it in the alert.
     */
    String errorMessage = "";

    LogoutTask(SettingsActivity settingsActivity)
    {
        this.settingsActivity = settingsActivity;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return performLogout(params);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is not cancelable, so the user cannot dismiss it while the logout runs. Both
        // onCancelled and showLogoutResult dismiss it.
        settingsActivity.progressDialog = new ProgressDialog(settingsActivity);
        settingsActivity.progressDialog.setMessage("Signing out...");
        settingsActivity.progressDialog.setCancelable(false);
        settingsActivity.progressDialog.show();
    }

    @Override
    protected void onCancelled()
    {
        if (settingsActivity.progressDialog.isShowing())
            settingsActivity.progressDialog.dismiss();
        if (!settingsActivity.isFinishing())
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(settingsActivity);
            dialog.setCancelable(false).setMessage(errorMessage).setInverseBackgroundForced(true)
                    .setPositiveButton("Retry", new LogoutRetryListener(this))
                    .setNegativeButton("Dismiss", new LogoutDismissListener(this));
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        showLogoutResult(aBoolean);
    }

    protected Boolean performLogout(Void... params)
    {
        if (!isCancelled())
        {
            AppUtils utils = new AppUtils();
            File dir, file;
            ServiceHandler handler;
            int code = 1;
            String response, userId = utils.readFirstLine(settingsActivity);

            // Without a stored user id there is nothing to log out with, so the task stops before
            // any request is sent.
            if (userId == null)
            {
                errorMessage = "A surprising new problem has occurred. Please try again.";
                Log.e("CustomException", errorMessage);
                cancel(true);
                return false;
            }
            Resources resources = settingsActivity.getApplicationContext().getResources();
            String logoutUrl = resources.getString(R.string.base_uri_secure).concat(resources.getString(R.string.endpoint_logout));
            // ServiceHandler's static time and nonce values are refreshed before each logout
            // request is sent.
            ServiceHandler.setUtcTime(utils.getCurrentTimeSecondsString());
            ServiceHandler.setCnonce(String.valueOf(utils.randomInt(0, 999999999)));

            handler = new ServiceHandler();
            postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("user_id", userId));
            response = handler.sendRequest(logoutUrl, code, postParams, "login");

            if (response == null || handler.errorFlag == "YES")
            {
                errorMessage = ServiceHandler.errorMessage;
                Log.e("HttpServiceHandler", errorMessage);
                cancel(true);
                return false;
            } else
            {
                dir = settingsActivity.getApplicationContext().getFilesDir();
                file = new File(dir, utils.getUserDataFileName());

                // The local file is removed only after the server accepted the request. If the
                // delete fails, the task is cancelled and the preference flag stays as it was.
                if (!file.delete())
                {
                    errorMessage = "Unable to complete your request. Please try again.";
                    Log.e("CustomException", errorMessage);
                    cancel(true);
                    return false;
                }
                else
                {
                    SharedPreferences sharedPreferences = settingsActivity.getApplicationContext().
                            getSharedPreferences(utils.getUserCreationKey(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(utils.getUserDataKey(), false);
                    editor.apply();
                }

                // The reply is parsed only for logging. A "Failed" status or unparsable JSON is
                // logged, but the task still returns true, because the local sign-out has already
                // happened.
                try
                {
                    this.response = new JSONObject(response);

                    if (this.response.getString("status").equals("Failed"))
                        Log.e("HttpServiceHandler", "Couldn't enter logout record.");
                } catch (Exception e)
                {
                    Log.e("HttpServiceHandler", e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
        }
        return true;
    }

    protected void showLogoutResult(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        if (settingsActivity.progressDialog.isShowing())
            settingsActivity.progressDialog.dismiss();

        // CLEAR_TOP removes any activities above an existing WelcomeActivity in the task, and
        // finishing this activity keeps Back from returning to settings.
        Intent welcomeActivity = new Intent(settingsActivity.getApplicationContext(), WelcomeActivity.class);
        welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsActivity.startActivity(welcomeActivity);
        settingsActivity.finish();
    }
}
