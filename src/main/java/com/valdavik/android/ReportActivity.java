/*
 * Collects a problem report: an area and a type chosen from two spinners filled from string
 * arrays, plus a free-text description. The area spinner starts on the index passed in the
 * "reportArea" extra, or on the first entry when the extra is absent. Submitting copies the
 * description into reportDescription, hides the keyboard and runs ReportTask with this activity.
 * Creation requests a one-shot network location, and destruction removes its listener and
 * dismisses any open progress dialog.
 */
package com.valdavik.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valdavik.util.ServiceHandler;

import org.json.JSONObject;

/*
 * Activity to report a problem in one of the app's areas
 */
public class ReportActivity extends Activity {

    // Declare variables.
    public ProgressDialog progressDialog;
    /**
     * Report endpoint, the secure base address followed by the report path, set in onCreate.
     */
    String reportUrl = "";
    String reportArea = "";
    String reportType = "";
    String reportDescription = "";
    String reportResult = "";
    String errorMessage = "";
    /**
     * Entries of the area and type spinners in their string-array order, so a spinner position
     * indexes these arrays.
     */
    String[] areaNames;
    String[] typeNames;
    JSONObject responseJson;
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * <p>Resets the service handler's stored values.</p>
     */
    final void clearSession() {
        ServiceHandler.setApiKey("");
        ServiceHandler.setUtcTime("");
        ServiceHandler.setCnonce("");
        ServiceHandler.setOpaque("");
    }

    /**
     * <p>Shows the soft keyboard for the problem field.</p>
     */
    void showKeyboard() {
        EditText problemText = (EditText) findViewById(R.id.problemEditText);
        // Focus comes first because showSoftInput acts on the view currently taking input.
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        problemText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(problemText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * <p>Hides the soft keyboard.</p>
     */
    void hideKeyboard() {
        EditText problemText = (EditText) findViewById(R.id.problemEditText);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's own window token, so this works whichever view holds focus.
        imm.hideSoftInputFromWindow(problemText.getWindowToken(), 0);
    }

    /**
     * <p>Request user location.</p>
     */
    private void requestLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new ReportLocationListener(this);
        // With the network provider off, nothing is requested. The null looper makes the calling
        // thread's looper deliver the location.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    /**
     * <p>Initializes activity and the area and type spinners, with the reporting screen's area selected.</p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("Report");
        tracker.a(new com.google.android.gms.analytics.g().a());

        reportUrl = getResources().getString(R.string.base_uri_secure).concat(
                getResources().getString(R.string.endpoint_report));
        areaNames = getResources().getStringArray(R.array.report_areas);
        typeNames = getResources().getStringArray(R.array.report_types);

        Spinner areaSpinner = (Spinner) findViewById(R.id.areaSpinner);
        areaSpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, areaNames));
        // The extra is an index into report_areas; without it, the first area is selected.
        areaSpinner.setSelection(getIntent().getIntExtra("reportArea", 0));
        // Selection and touch events each go to their own listener, which holds this activity.
        areaSpinner.setOnItemSelectedListener(new ReportAreaSpinnerListener(this));
        areaSpinner.setOnTouchListener(new ReportAreaTouchListener(this));

        Spinner typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        typeSpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, typeNames));
        typeSpinner.setOnItemSelectedListener(new ReportTypeSpinnerListener(this));
        typeSpinner.setOnTouchListener(new ReportTypeTouchListener(this));
        requestLocation();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Runs even when no request was made, and removes any single update still pending.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * <p>Called when the report is submitted. Triggers the report task.</p>
     */
    public void submit_report(View view) {
        EditText problemText = (EditText) findViewById(R.id.problemEditText);
        // The description is read at tap time, so every edit up to then is sent. Empty text is not
        // rejected here.
        reportDescription = problemText.getText().toString();
        hideKeyboard();
        // The keyboard is hidden before the task starts.
        new ReportTask(this).execute();
    }
}
