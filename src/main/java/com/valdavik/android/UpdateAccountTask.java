/*
 * Saves the edited name, e-mail and chosen city to the server; when the server accepts, it
 * rewrites the local user-data lines with the new city id. doInBackground signs the request over
 * every value it sends, posts it, and on "Success" keeps the server's resp text. showSuccess then
 * shows that text under a "Success" title. Any failure records updateErrorMessage and cancels the
 * task, so onCancelled shows an "Error" alert with only a Dismiss button.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class UpdateAccountTask extends AsyncTask<Void, String, Boolean> {

	final EditAccountActivity activity;
	List params;
	private String successMessage = "";
    private JSONObject response;
    private List savedValues;
    
    UpdateAccountTask(EditAccountActivity anchor) {
    	activity = anchor;
    }
    
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Updating account...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    protected Boolean doInBackground(Void... params) {
        // A task cancelled before it starts skips all work, and onCancelled then shows whatever
        // updateErrorMessage holds.
        if (isCancelled()) return true;
        this.params = new ArrayList<NameValuePair>();
        AppUtils appUtils = new AppUtils();
        ArrayList<String> loadedLines = appUtils.loadLines(this.activity); // Arguments: 0, 1, 2, 3 are user-id, secret, city-id, api-key
        // The name and e-mail are read from the form fields here and used twice, in the signature
        // and as parameters, so both uses see the same text.
        EditText nameText = (EditText) this.activity.findViewById(R.id.nameText);
        EditText emailText = (EditText) this.activity.findViewById(R.id.emailText);
        String userId = loadedLines.get(0);
        String apiKey = loadedLines.get(3);
        String apiSecret = loadedLines.get(1);
        String currentTimeSeconds = appUtils.getCurrentTimeSecondsString();
        String cnonce = String.valueOf(appUtils.randomInt(0, 999999999));
        // selectedCityId, which CitySelectionListener keeps current, is turned into a string the
        // same way for the signature and for the city_id parameter.
        String opaque = appUtils.buildProfileSignature(cnonce, apiSecret, apiKey, userId, String.valueOf(this.activity.selectedCityId), currentTimeSeconds, nameText.getText().toString(), emailText.getText().toString());
        ServiceHandler.setUtcTime(currentTimeSeconds);
        ServiceHandler.setApiKey(apiKey);
        ServiceHandler.setCnonce(cnonce);
        ServiceHandler.setOpaque(opaque);
        this.params.add(new BasicNameValuePair("name", nameText.getText().toString()));
        this.params.add(new BasicNameValuePair("email", emailText.getText().toString()));
        this.params.add(new BasicNameValuePair("city_id", String.valueOf(this.activity.selectedCityId)));
        this.params.add(new BasicNameValuePair("user_id", userId));
        ServiceHandler serviceHandler = new ServiceHandler();
        String jsonStr = serviceHandler.sendRequest(this.activity.endpointUrl, 3, this.params, "normal");
        if (jsonStr == null || serviceHandler.errorFlag == "YES") {
            this.activity.updateErrorMessage = ServiceHandler.errorMessage;
            Log.e("HttpServiceHandler", this.activity.updateErrorMessage);
            this.cancel(true);
            return false;
        } else {
            try {
                this.response = new JSONObject(jsonStr);
                if (this.response.getString("status").equals("Success")) {
                    // Here resp is a plain message string, which showSuccess displays as it is.
                    this.successMessage = this.response.getString("resp");
                    // The four lines are rewritten in the order that the loadLines comment lists.
                    // User id, secret and key are kept and only the city changes: stored [u, s, 5,
                    // k] with selectedCityId 12 becomes [u, s, 12, k].
                    this.savedValues = new ArrayList<String>();
                    this.savedValues.add(0, userId);
                    this.savedValues.add(1, apiSecret);
                    this.savedValues.add(2, String.valueOf(this.activity.selectedCityId));
                    this.savedValues.add(3, apiKey);
                    // The file is written only after the server reports success. If writeLines
                    // throws, the catch below reports a failure even though the server has already
                    // accepted the change.
                    appUtils.writeLines(appUtils.getUserDataFileName(), this.savedValues, appUtils.getLineSeparator(), this.activity.getApplicationContext());
                } else {
                    this.activity.updateErrorMessage = this.response.get("msg").toString();
                    Log.e("CustomException", this.activity.updateErrorMessage);
                    this.cancel(true);
                    return false;
                }
            } catch (Exception e) {
                this.activity.updateErrorMessage = "A surprising new problem has occurred. Please try again.";
                Log.e("HttpServiceHandler", e.getMessage());
                e.printStackTrace();
                this.cancel(true);
                return false;
            }
        }
        return true;
    }

    protected void onPostExecute(Boolean success) {
    	this.showSuccess(success);
    }

    protected void showSuccess(Boolean success) {
        super.onPostExecute(success);
        if (this.activity.progressDialog.isShowing()) {
        	this.activity.progressDialog.dismiss();
        }
        this.activity.clearSession();
        // The success alert appears only while the activity is still alive, and its Dismiss button
        // is handled by SuccessDismissListener.
        if (!this.activity.isFinishing()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
            alertDialog.setCancelable(true).setTitle("Success").setMessage(this.successMessage).setInverseBackgroundForced(true);
            alertDialog.setPositiveButton("Dismiss", new SuccessDismissListener(this));
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }
    
    protected void onCancelled() {
        if (this.activity.progressDialog.isShowing()) {
        	this.activity.progressDialog.dismiss();
        }
        this.activity.clearSession();
        if (!this.activity.isFinishing()) { // Only if activity is not yet finished
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
            // Unlike a failed load, a failed update offers no Retry, and nothing on the form is
            // cleared.
            alertDialog.setCancelable(true).setTitle("Error").setMessage(this.activity.updateErrorMessage).setInverseBackgroundForced(true);
            alertDialog.setPositiveButton("Dismiss", new UpdateAccountDismissListener(this));
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }
}
