/*
 * Fetches the user's profile and the list of selectable cities, then fills the edit-account fields
 * and the city spinner. doInBackground signs a request with the stored credentials and stores the
 * name, e-mail, current city and three city structures on the activity. showAccount runs only on
 * success; it binds these values to the views and attaches CitySelectionListener. Every failure
 * cancels the task, so onCancelled disables saving and offers Retry or Dismiss.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class LoadAccountTask extends AsyncTask<Void, String, Boolean> {

	final EditAccountActivity activity;
	List params;
    private JSONObject response;
	
	LoadAccountTask(EditAccountActivity anchor) {
		activity = anchor;
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Loading...");
        activity.progressDialog.setCancelable(false); // Back button can't exit the dialog
        activity.progressDialog.show();
    }
	
	protected Boolean doInBackground(Void... params) {
		if (isCancelled()) return true;
		this.params = new ArrayList<NameValuePair>();
		AppUtils appUtils = new AppUtils();
		ArrayList<String> loadedLines = appUtils.loadLines(this.activity); // Arguments: 0, 1, 2, 3 are user-id, secret, city-id, api-key
		String userId = loadedLines.get(0);
		String apiKey = loadedLines.get(3);
		String apiSecret = loadedLines.get(1);
		String currentTimeSeconds = appUtils.getCurrentTimeSecondsString();
		String cnonce = String.valueOf(appUtils.randomInt(0, 999999999));
		// Unlike the CNG check, this signature covers no city id, and user_id is the only
		// parameter sent.
		String opaque = appUtils.buildUserSignature(cnonce, apiSecret, apiKey, userId, currentTimeSeconds);
		ServiceHandler.setUtcTime(currentTimeSeconds);
		ServiceHandler.setApiKey(apiKey);
		ServiceHandler.setCnonce(cnonce);
		ServiceHandler.setOpaque(opaque);
		this.params.add(new BasicNameValuePair("user_id", userId));
		ServiceHandler serviceHandler = new ServiceHandler();
		String jsonStr = serviceHandler.sendRequest(activity.endpointUrl, 1, this.params, "normal");
		if (jsonStr != null && serviceHandler.errorFlag != "YES") {
			try {
				this.response = new JSONObject(jsonStr);
				if (this.response.getString("status").equals("Success")) {
					JSONObject json = this.response.getJSONObject("resp");
					this.activity.citiesJson = json.getJSONArray("cities");
					this.activity.nameText = json.getString("user_fullname");
					this.activity.emailText = json.getString("email");
					this.activity.cityName = json.getString("city_name");
					this.activity.cityNames = new ArrayList<String>();
					this.activity.cityIds = new ArrayList<Integer>();
					this.activity.cityPositionMap = new HashMap<String, Integer>();
					// The cities are unpacked into parallel structures keyed by position. For [{A,
					// 7}, {B, 12}], cityNames is [A, B], cityIds is [7, 12] and cityPositionMap is
					// {A=0, B=1}. The spinner shows cityNames, and CitySelectionListener indexes
					// cityIds by the same position, so both lists must keep this order. A repeated
					// name maps to its last position.
					for (int i = 0; i < this.activity.citiesJson.length(); i++) {
						JSONObject city = this.activity.citiesJson.getJSONObject(i);
						String cityName = city.getString("city_name");
						int cityId = city.getInt("city_id");
						activity.cityPositionMap.put(cityName, i);
						activity.cityNames.add(cityName);
						activity.cityIds.add(cityId);
					}
				} else {
					// Any status other than Success puts the server's msg into loadErrorMessage
					// for the onCancelled alert.
					this.activity.loadErrorMessage = this.response.get("msg").toString();
					Log.e("CustomException", this.activity.loadErrorMessage);
					this.cancel(true);
					return false;
				}
			} catch (Exception e) {
				this.activity.loadErrorMessage = "A surprising new problem has occurred. Please try again.";
				Log.e("HttpServiceHandler", e.getMessage());
				e.printStackTrace();
				this.cancel(true);
				return false;
			}
		} else {
			this.activity.loadErrorMessage = ServiceHandler.errorMessage;
			Log.e("HttpServiceHandler", this.activity.loadErrorMessage);
			this.cancel(true);
			return false;
		}
		return true;
	}
	
	protected void onPostExecute(Boolean success) {
		this.showAccount(success);
	}
    
    protected void showAccount(Boolean success) {
    	super.onPostExecute(success);
		if (this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
		this.activity.clearSession();
		this.activity.spinner = (Spinner) this.activity.findViewById(R.id.cities_spanner);
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_dropdown_item, this.activity.cityNames);
		this.activity.spinner.setAdapter(myAdapter);
		this.activity.spinner.setPrompt("Select your current city.");
		// The account's city_name must be one of the listed names. With B above, this selects
		// position 1; an unknown name makes get return null, and unboxing it to int throws.
		int currentSelection = this.activity.cityPositionMap.get(this.activity.cityName);
		this.activity.spinner.setSelection(currentSelection);
		// From here on the listener keeps selectedCityId in step with the spinner;
		// UpdateAccountTask signs and sends that value.
		this.activity.spinner.setOnItemSelectedListener(new CitySelectionListener(this));
		EditText nameText = (EditText) this.activity.findViewById(R.id.nameText);
		EditText emailText = (EditText) this.activity.findViewById(R.id.emailText);
		nameText.setText(this.activity.nameText);
		emailText.setText(this.activity.emailText);
    }

    protected void onCancelled() {
        if (this.activity.progressDialog.isShowing()) {
        	this.activity.progressDialog.dismiss();
        }
        this.activity.clearSession();
        if (!this.activity.isFinishing()) { // Only if activity is not yet finished
        	Button saveProfile = (Button) this.activity.findViewById(R.id.edit_account_btn);
        	// Saving is disabled because no profile or city list was loaded.
        	saveProfile.setEnabled(false);
        	this.activity.spinner = (Spinner) this.activity.findViewById(R.id.cities_spanner);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
            alertDialog.setCancelable(true).setMessage(this.activity.loadErrorMessage).setInverseBackgroundForced(true);
            alertDialog.setPositiveButton("Retry", new RetryLoadAccountListener(this));
            // Retry runs a fresh LoadAccountTask, since an AsyncTask instance can execute only
            // once.
            alertDialog.setNegativeButton("Dismiss", new DismissAndFinishListener(this));
            AlertDialog alert = alertDialog.create();
            // Touches outside the alert are ignored, but the back button can still close it
            // because the builder is cancelable.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }
}
