/*
 * Fetches the city list for the sign-up screen off the UI thread and turns it into a city spinner.
 * The background step parses the server reply into parallel name and id lists plus a
 * name-to-position map, all kept on SignUpActivity so the listeners installed here can reach them
 * through this task. Any failure records SignUpActivity.errorMessage and cancels the task, so
 * AsyncTask calls onCancelled instead of onPostExecute, and that shows a Retry/Dismiss alert. On
 * success the spinner is filled, a selection listener is attached and a single network location
 * fix is requested to preselect the city.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valdavik.util.AppUtils;
import com.valdavik.util.LocationTracker;
import com.valdavik.util.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CityLoadTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Shared with CitySelectedListener and CityLocationListener, which reach the activity's city
     * data and views through it.
     */
    final SignUpActivity signUpActivity;
    AppUtils utils = new AppUtils();

    CityLoadTask(SignUpActivity signUpActivity)
    {
        this.signUpActivity = signUpActivity;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return loadCities(params);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        utils.applyOrientation(signUpActivity.getResources(), signUpActivity);
        // The dialog is kept on the activity so both onCancelled and showCities can dismiss it. It
        // is not cancelable, so Back does not close it while the request runs.
        signUpActivity.progressDialog = new ProgressDialog(signUpActivity);
        signUpActivity.progressDialog.setMessage("Loading...");
        signUpActivity.progressDialog.setCancelable(false);
        signUpActivity.progressDialog.show();
    }

    @Override
    protected void onCancelled()
    {
        if (signUpActivity.progressDialog.isShowing())
            signUpActivity.progressDialog.dismiss();
        signUpActivity.clearSession();
        // The alert is built only while the activity is still live, because showing a dialog on a
        // finishing activity can fail.
        if (!signUpActivity.isFinishing())
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(signUpActivity);
            dialog.setCancelable(true).setMessage(signUpActivity.errorMessage).setCancelable(false).setInverseBackgroundForced(true)
                    .setPositiveButton("Retry", new CityLoadRetryListener(this))
                    .setNegativeButton("Dismiss", new CityLoadDismissListener(this));
            AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        showCities(aBoolean);
    }

    protected Boolean loadCities(Void... params)
    {
        // If the task was cancelled before it started, nothing is loaded. The true returned below
        // is then ignored, because AsyncTask delivers to onCancelled and not to onPostExecute.
        if (!isCancelled())
        {
            ServiceHandler handler;
            String response;
            int code = 1;
            handler = new ServiceHandler();
            response = handler.sendRequest(signUpActivity.citiesUrl, code, null, "no_header");
            if (response == null || handler.errorFlag == "YES")
            {
                signUpActivity.errorMessage = ServiceHandler.errorMessage;
                Log.e("HttpServiceHandler", signUpActivity.errorMessage);
                // Cancelling routes completion to onCancelled, which shows errorMessage. The false
                // return value never reaches onPostExecute.
                cancel(true);
                return false;
            } else
            {
                try
                {
                    JSONObject citiesObject;
                    signUpActivity.responseJson = new JSONObject(response);
                    if (signUpActivity.responseJson.getString("status").equals("Success"))
                    {
                        // New collections are created on each load, so a retried task does not
                        // append to the lists from an earlier run.
                        signUpActivity.cityNames = new ArrayList<>();
                        signUpActivity.cityIds = new ArrayList<>();
                        signUpActivity.cityPositionMap = new HashMap<>();
                        signUpActivity.citiesJson = signUpActivity.responseJson.getJSONArray("resp");
                        // Index i stays in step across all three structures: resp
                        // [{city_name:"A",city_id:7},{city_name:"B",city_id:3}] gives names [A,B],
                        // ids [7,3] and map {A:0,B:1}, so a spinner position picks the matching
                        // id. A repeated name keeps only its last index in the map.
                        for (int i = 0; i < signUpActivity.citiesJson.length(); i++)
                        {
                            citiesObject = signUpActivity.citiesJson.getJSONObject(i);
                            String city = citiesObject.getString("city_name");
                            int id = citiesObject.getInt("city_id");
                            signUpActivity.cityPositionMap.put(city, i);
                            signUpActivity.cityNames.add(city);
                            signUpActivity.cityIds.add(id);
                        }
                    } else
                    {
                        signUpActivity.errorMessage = signUpActivity.responseJson.get("msg").toString();
                        Log.e("CustomException", signUpActivity.errorMessage);
                        cancel(true);
                        return false;
                    }
                } catch (JSONException e)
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

    protected void showCities(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);

        signUpActivity.clearSession();
        signUpActivity.citySpinner = (Spinner) signUpActivity.findViewById(R.id.cities_spanner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(signUpActivity,
                android.R.layout.simple_spinner_dropdown_item, signUpActivity.cityNames);
        signUpActivity.citySpinner.setAdapter(dataAdapter);
        signUpActivity.citySpinner.setPrompt("Select your current city.");
        LocationTracker locationTracker = new LocationTracker();
        signUpActivity.citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
        signUpActivity.locationManager = (LocationManager) signUpActivity.getSystemService(Context.LOCATION_SERVICE);
        signUpActivity.locationListener = new CityLocationListener(this);
        // The location request is made only when the network provider is enabled; otherwise the
        // spinner keeps its default selection. A null looper delivers the single callback on this
        // thread's looper, which here is the UI thread.
        if (signUpActivity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            signUpActivity.locationManager
                    .requestSingleUpdate(LocationManager.NETWORK_PROVIDER, signUpActivity.locationListener, null);
        }
        if (signUpActivity.progressDialog.isShowing())
            signUpActivity.progressDialog.dismiss();
    }
}
