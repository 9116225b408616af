/*
 * Sends a problem report together with device details. onPreExecute shows a progress dialog that
 * the user cannot cancel. The background step reads stored credentials and collects the app
 * version, build fields and memory in use. It adds the report type, area and description chosen on
 * the activity, then signs and posts the form. A "Success" status stores resp in
 * activity.reportResult, which onPostExecute shows in a dialog that only its Dismiss button
 * closes. Any failure sets activity.errorMessage and cancels, so onCancelled offers Retry or
 * Dismiss instead.
 */
package com.valdavik.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class ReportTask extends AsyncTask {

    final ReportActivity activity;
    List requestParams;
    /**
     * Helper for the stored lines, time, nonce and report signature.
     */
    AppUtils helper = new AppUtils();

    ReportTask(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    /**
     * Returns true on success or when the task was cancelled before it started. Failure paths
     * cancel before returning false, so onPostExecute does not run.
     */
    protected Boolean submitReportInBackground(Void... arg0) {
        if (!isCancelled()) {
            requestParams = new ArrayList<>();

            // Uses the line layout written at login: index 0 is the user id, 1 the secret, 3 the
            // auth token.
            ArrayList lineElements = helper.loadLines(activity);
            String userId = (String) lineElements.get(0);
            String authToken = (String) lineElements.get(3);
            String secret = (String) lineElements.get(1);

            // "N/A" stays in place when the package lookup fails, so the report is still sent.
            String appVersionName = "N/A";
            String appVersionCode = "N/A";
            try {
                appVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                appVersionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException ne) {
                ne.printStackTrace();
            }
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            Runtime runtime = Runtime.getRuntime();
            // Heap in use is integer-divided by 1024*1024: 50,331,648 bytes in use gives 48.
            long usedMemInBytes = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);

            EditText reportInput = (EditText) activity.findViewById(R.id.problemEditText);

            requestParams.add(new BasicNameValuePair("user_id", userId));
            requestParams.add(new BasicNameValuePair("report_type", activity.reportType));
            requestParams.add(new BasicNameValuePair("occurred_in", activity.reportArea));
            requestParams.add(new BasicNameValuePair("reportDesc", activity.reportDescription));

            requestParams.add(new BasicNameValuePair("version_name", appVersionName));
            requestParams.add(new BasicNameValuePair("version_code", appVersionCode));

            // Build fields describe the device and OS release and do not change while the process
            // runs.
            requestParams.add(new BasicNameValuePair("android_version", Build.VERSION.RELEASE));
            requestParams.add(new BasicNameValuePair("device", Build.DEVICE));
            requestParams.add(new BasicNameValuePair("model", Build.MODEL));
            requestParams.add(new BasicNameValuePair("product", Build.PRODUCT));
            requestParams.add(new BasicNameValuePair("brand", Build.BRAND));
            requestParams.add(new BasicNameValuePair("display", Build.DISPLAY));
            requestParams.add(new BasicNameValuePair("cpu", Build.CPU_ABI));
            requestParams.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));

            requestParams.add(new BasicNameValuePair("totalMem", String.valueOf(usedMemInBytes)));
            requestParams.add(new BasicNameValuePair("apps", "NA"));

            // A new time and nonce (0 to 999999999) are drawn on every attempt, so a Retry
            // produces a new signature.
            String utcTime = helper.getCurrentTimeSecondsString();
            String cnonce = String.valueOf(helper.randomInt(0, 999999999));
            // The argument order feeds the signature: credentials and time first, then the report
            // fields, version, device values, memory figure and "NA".
            String opaqueValue = helper.buildReportSignature(cnonce,
                                                             secret,
                                                             authToken,
                                                             userId,
                                                             utcTime,
                                                             activity.reportType,
                                                             activity.reportArea,
                                                             reportInput.getText().toString(),
                                                             appVersionName,
                                                             appVersionCode,
                                                             Build.VERSION.RELEASE,
                                                             Build.DEVICE,
                                                             Build.MODEL,
                                                             Build.PRODUCT,
                                                             Build.BRAND,
                                                             Build.DISPLAY,
                                                             Build.CPU_ABI,
                                                             Build.MANUFACTURER,
                                                             String.valueOf(usedMemInBytes),
                                                             "NA");

            // Static fields that sendRequest reads; they are set right before the call and hold
            // whatever the most recent task set.
            ServiceHandler.setUtcTime(utcTime);
            ServiceHandler.setApiKey(authToken);
            ServiceHandler.setCnonce(cnonce);
            ServiceHandler.setOpaque(opaqueValue);

            ServiceHandler httpService = new ServiceHandler();
            String jsonStr = httpService.sendRequest(activity.reportUrl, 2, requestParams, "normal");

            // A null body or an error flag of "YES" means the request failed, and
            // ServiceHandler.errorMessage holds the text shown to the user.
            if (jsonStr != null && httpService.errorFlag != "YES") {
                try {
                    activity.responseJson = new JSONObject(jsonStr);

                    // A missing status, resp or msg key throws and lands in the generic catch
                    // below.
                    if (activity.responseJson.getString("status").equals("Success")) {

                        activity.reportResult = activity.responseJson.getString("resp");
                    } else {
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
     * Runs only after success: it dismisses the progress dialog, clears the session and shows
     * reportResult if the activity is still alive.
     */
    protected void onReportSubmitted(Boolean result) {
        super.onPostExecute(result);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.clearSession();
        if (!activity.isFinishing()) {
            AlertDialog.Builder networkAlertDialog = new AlertDialog.Builder(activity);
            // The later setCancelable(false) overrides the earlier true, and
            // setCanceledOnTouchOutside(false) below also ignores outside taps, so only Dismiss
            // (ReportFinishListener) closes it.
            networkAlertDialog.setCancelable(true)
                              .setTitle("Report submitted")
                              .setMessage(activity.reportResult)
                              .setInverseBackgroundForced(true)
                              .setCancelable(false)
                              .setPositiveButton("Dismiss", new ReportFinishListener(this));
            AlertDialog alertBox = networkAlertDialog.create();
            alertBox.setCanceledOnTouchOutside(false);
            alertBox.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new dialog is created on every run and stored on the activity, where both result
        // callbacks dismiss it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Submitting report...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    protected void onCancelled() {

        // Reached after any failed background step, with errorMessage already set.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.clearSession();
        if (!activity.isFinishing()) {
            // Retry runs a new task through ReportRetryListener, and Dismiss goes to
            // ReportDismissListener.
            final AlertDialog.Builder networkAlertDialog = new AlertDialog.Builder(activity);
            networkAlertDialog.setCancelable(true)
                    .setMessage(activity.errorMessage)
                    .setInverseBackgroundForced(true)
                    .setPositiveButton("Retry", new ReportRetryListener(this))
                    .setNegativeButton("Dismiss", new ReportDismissListener(this));
            AlertDialog alertBox = networkAlertDialog.create();
            alertBox.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Adapts the raw AsyncTask signature; the params are ignored.
        return submitReportInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because the background step always returns a Boolean.
        onReportSubmitted((Boolean) result);
    }
}
