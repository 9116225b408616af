/*
 * Asks the server whether CNG is available in the user's stored city, then sets the fragment's
 * icon, label and text to match. onPreExecute shows a progress dialog that the user can't cancel.
 * doInBackground signs the request, sends it, and stores the parsed availability, city name or
 * error message on the fragment. A success reaches showResult through onPostExecute. Every failure
 * calls cancel(true), so AsyncTask runs onCancelled instead, which shows a Retry/Dismiss alert.
 * Results travel through fragment fields; the Boolean result is only passed to super.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class CngAvailabilityTask extends AsyncTask<Void, String, Boolean> {

	final CngAvailabilityFragment fragment;
	
	ImageView imageView;
	TextView labelView;
	
	CngAvailabilityTask(CngAvailabilityFragment anchor) {
		fragment = anchor;
		// The views are looked up when the task is built, so rootView must already be inflated at
		// that point.
		imageView = (ImageView) fragment.rootView.findViewById(R.id.avaImage);
		labelView = (TextView) fragment.rootView.findViewById(R.id.txtLabel);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setMessage("Assessing availability...");
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.show();
	}
	
	protected Boolean doInBackground(Void... params) {
		// A task cancelled before it starts returns at once; AsyncTask then calls onCancelled, not
		// onPostExecute.
		if (isCancelled()) return true;
		fragment.items = new ArrayList<NameValuePair>();
		AppUtils appUtils = new AppUtils();
		ArrayList<String> loadedLines = appUtils.loadLines(fragment.appContext); // Arguments: 0, 1, 2, 3 are user-id, secret, city-id, api-key
		String userId = loadedLines.get(0);
		String apiKey = loadedLines.get(3);
		String cityId = loadedLines.get(2);
		String apiSecret = loadedLines.get(1);
		String currentTimeSeconds = appUtils.getCurrentTimeSecondsString();
		String cnonce = String.valueOf(appUtils.randomInt(0, 999999999));
		String opaque = appUtils.buildCitySignature(cnonce, apiSecret, apiKey, userId, cityId, currentTimeSeconds);
		// The time, key, cnonce and signature reach ServiceHandler through static setters before
		// sendRequest is called. The signature is built from the same user and city ids that are
		// sent as parameters below.
		ServiceHandler.setUtcTime(currentTimeSeconds);
		ServiceHandler.setApiKey(apiKey);
		ServiceHandler.setCnonce(cnonce);
		ServiceHandler.setOpaque(opaque);
		fragment.items.add(new BasicNameValuePair("user_id", userId));
		fragment.items.add(new BasicNameValuePair("city_id", cityId));
		ServiceHandler serviceHandler = new ServiceHandler();
		String jsonStr = serviceHandler.sendRequest(fragment.endpointUrl, 1, fragment.items, "normal");
		if (jsonStr != null && serviceHandler.errorFlag != "YES") {
			try {
				fragment.json = new JSONObject(jsonStr);
				// Only a "Success" status fills availability and cityName. A reply without status
				// or resp throws, and the catch below handles it.
				if (fragment.json.getString("status").equals("Success")) {
					JSONObject responseData = fragment.json.getJSONObject("resp");
					fragment.availability = responseData.getString("is_available"); // Store the status because we need it later.
					fragment.cityName = responseData.getString("city");
				} else {
					fragment.message = fragment.json.get("msg").toString();
					Log.e("CustomException", fragment.message);
					cancel(true);
					return false;
				}
			} catch (Exception e) {
				fragment.message = "A surprising new problem has occurred. Please try again.";
				Log.e("HttpServiceHandler", e.getMessage());
				e.printStackTrace();
				cancel(true);
				return false;
			}
		} else {
			fragment.message = ServiceHandler.errorMessage;
			Log.e("HttpServiceHandler", fragment.message);
			cancel(true);
			return false;
		}
		return true;
	}
	
	protected void onPostExecute(Boolean validData) {
		this.showResult(validData);
	}
	
	protected void showResult(Boolean validData) {
		super.onPostExecute(validData);
		if (fragment.progressDialog.isShowing() && fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		// The is_available string is matched loosely: "true" in any case or "1" means available,
		// "false" or "0" means unavailable. Any other value changes the icon only when hasData is
		// true.
		if (fragment.availability.equalsIgnoreCase("TRUE") || fragment.availability.equals("1")) {
			imageView.setImageDrawable(fragment.greenDrawable);
        	labelView.setText("Available");
        	labelView.setTextColor(fragment.greenColor);
        	fragment.appendText("Woohoo! CNG is available in ");
		} else if (fragment.availability.equalsIgnoreCase("FALSE") || fragment.availability.equals("0")) {
			imageView.setImageDrawable(fragment.redDrawable);
			labelView.setText("Unavailable");
			labelView.setTextColor(fragment.redColor);
			fragment.appendText("Oh, no! CNG is not available in ");
		} else if (fragment.hasData) {
			imageView.setImageDrawable(fragment.disabledDrawable);
			labelView.setText("Data unavailable");
			labelView.setTextColor(fragment.disabledColor);
		}
		// The city name and the website are appended in every branch, which completes text such as
		// "Woohoo! CNG is available in X. Checked via ...".
		fragment.appendText(fragment.cityName);
        fragment.appendText(". Checked via " + fragment.appContext.getResources().getString(R.string.valdavik_website));
        fragment.clearSession();
	}
	
	protected void onCancelled() {
		if (fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		fragment.clearSession();
		// The alert needs getActivity, so it is built only while the fragment is attached; the
		// label and icon below are updated either way.
		if (fragment.isAdded()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
			alertDialog.setCancelable(true).setMessage(fragment.message).setInverseBackgroundForced(true).
				setPositiveButton("Retry", new RetryCngListener(this)).
				setNegativeButton("Dismiss", new DismissClickListener(this));
			AlertDialog errorAlert = alertDialog.create();
			errorAlert.show();
		}
    	// The exact no-connection message is told apart by its text. hasData becomes true for any
    	// other failure, which enables the fallback branch in showResult.
    	if (fragment.message.equals("Unable to complete your request. Make sure your device is connected to the Internet and try again.")) {
    		labelView.setText("No Internet Connection");
    		fragment.hasData = false;
    	} else {
    		labelView.setText("Data unavailable");
    		fragment.hasData = true;
    	}
    	imageView.setImageDrawable(fragment.disabledDrawable);
    	labelView.setTextColor(fragment.disabledColor);
	}
}
