/*
 * Runs the sign-up screen. onCreate records a screen view, builds the cities and user endpoint
 * URLs, starts CityLoadTask and asks for a single network location fix through
 * SignUpLocationListener. Submitting the form runs validateInputs, and SignUpTask starts only if
 * every field passes. onDestroy dismisses any showing progress dialog and stops the location
 * request.
 */
package com.valdavik.android;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Activity to manage user sign ups
 */
public class SignUpActivity extends LoginFinisherActivity {

    /* Main-scope objects
    */
    String cityId;
    String secret;
    String apiKey;
    String userId;
    /**
     * Both URLs stay empty strings until onCreate fills them from string resources.
     */
    String citiesUrl = "";
    String userUrl = "";

    public String errorMessage = "";
    String currentCity = null;

    ArrayList<Integer> cityIds;
    ArrayList<String> cityNames;
    HashMap<String, Integer> cityPositionMap;
    Spinner citySpinner;
    int selectedCityId;
    List userData;
    JSONObject responseJson;
    JSONArray citiesJson = null, usersJson = null;
    ProgressDialog progressDialog;
    /**
     * locationManager and locationListener are assigned by requestNetworkLocation, and onDestroy
     * passes them to removeUpdates.
     */
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * <p>Validates activity_sign_up form user inputs.</p>
     */
    private boolean validateInputs() {
        // Each check runs without returning early, so every invalid field shows its own error at
        // once rather than only the first.
        boolean valid = true;
        EditText nText = (EditText) findViewById(R.id.nameText);
        EditText eText = (EditText) findViewById(R.id.emailText);
        EditText pText = (EditText) findViewById(R.id.passwordText);

        Resources r = getResources();
        Drawable drawable = r.getDrawable(R.drawable.ic_error);
        // setError with a Drawable needs the drawable's bounds already set, so the icon is sized
        // to its intrinsic width and height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        String nName = nText.getText().toString();
        // Only an empty name fails this check.
        if (TextUtils.isEmpty(nName)) {
            nText.setError("Full name is required.", drawable);
            valid = false;
        }

        String nEmail = eText.getText().toString();
        // An empty e-mail field also fails here, because it does not match Patterns.EMAIL_ADDRESS.
        if (!Patterns.EMAIL_ADDRESS.matcher(nEmail).matches()) {
            eText.setError("Valid e-mail address is required.", drawable);
            valid = false;
        }

        String nPassword = pText.getText().toString();
        if (TextUtils.isEmpty(nPassword)) {
            pText.setError("Password is required.", drawable);
            valid = false;
        }
        return valid;
    }

    /**
     *<p>Clearing Service Handler's static variable to reset UTC time, cnonce, opaque for system to generate new keys.</p>
     */
    final void clearSession() {
        // VenueSearchTask sets these same static ServiceHandler values before each signed request.
        // Since they are static, they stay set for the whole process until reset here.
        com.valdavik.util.ServiceHandler.setUtcTime("");
        com.valdavik.util.ServiceHandler.setCnonce("");
        com.valdavik.util.ServiceHandler.setOpaque("");
    }

    /**
     * <p>Requests one-shot network location on activity initialization.</p>
     */
    private void requestNetworkLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Both fields are assigned before the provider check, so onDestroy has a manager and
        // listener to pass to removeUpdates even when no request was made.
        locationListener = new SignUpLocationListener(this);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // With a null Looper, requestSingleUpdate delivers the callback on the calling thread,
            // which is the main thread here because onCreate calls this.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    /**
     * <p>Initializes activity, enables home button as up button, declares analytic objects, triggers city loading tasks and requests the network location.</p>
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        // Send screen view
        mTracker.a("Sign Up");
        mTracker.a(new com.google.android.gms.analytics.g().a());

        getActionBar().setDisplayHomeAsUpEnabled(true);

        Resources r = getResources();
        // The two resource strings are joined with no separator added, so any slash between base
        // URI and endpoint must already be in the resources.
        citiesUrl = r.getString(R.string.base_uri_secure).concat(r.getString(R.string.endpoint_cities));
        userUrl = r.getString(R.string.base_uri_secure).concat(r.getString(R.string.endpoint_user));

        // CityLoadTask and the location request both run asynchronously, so neither waits for the
        // other.
        new CityLoadTask(this).execute();
        requestNetworkLocation();
    }

    /**
     * <p>Dismisses the registration progress dialog.</p>
     */
    @Override
    public void onDestroy() {
        // progressDialog may be null if it was never created, hence the null check before
        // isShowing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // removeUpdates also drops a pending single update if no fix arrived before the activity
        // was destroyed.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * <p>Handles up navigation.</p>
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retVal;
        switch(item.getItemId()) {
            case android.R.id.home:
                // The home (up) button goes to the parent activity with NavUtils; every other item
                // falls through to the superclass.
                NavUtils.navigateUpFromSameTask(this);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * <p>Called when form is submitted. Triggers user creation task.</p>
     */
    public void register_user(View view) {
        // SignUpTask is started only when all three fields pass validation.
        if (validateInputs()) {
            new SignUpTask(this).execute();
        }
    }
}
