/*
 * Runs an account-editing form. onCreate records an analytics screen, shows the Up button, builds
 * endpointUrl from string resources, starts a LoadAccountTask with this activity, and then asks
 * for one network location fix through EditAccountLocationListener. The save handler validates
 * name and e-mail before it runs an UpdateAccountTask; another handler opens
 * ChangePasswordActivity. spinner, the city lists and map, selectedCityId, citiesJson and the
 * name, e-mail and city strings are not filled in this file. The tasks and the listener receive
 * this activity, so they can reach them.
 */
package com.valdavik.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import com.valdavik.util.ServiceHandler;

public class EditAccountActivity extends Activity {
    
    // Declare variables.
    public ProgressDialog progressDialog;
    public String endpointUrl = "";
    public String loadErrorMessage = "";
    public String updateErrorMessage = "";
    Spinner spinner;
    ArrayList cityNames;
    Integer selectedCityId;
    JSONArray citiesJson;
    HashMap<String, Integer> cityPositionMap;
    ArrayList<Integer> cityIds;
    
    LocationManager locationManager;
    LocationListener locationListener;

    private boolean validateForm() {
        // Both checks always run, so both errors can show together. The result is true only when
        // neither check failed.
        boolean hasError = false;
        EditText txtName = (EditText) findViewById(R.id.nameText);
        EditText txtEmail = (EditText) findViewById(R.id.emailText);
        Drawable errorDrawable = getResources().getDrawable(R.drawable.ic_error);
        // setError with an icon requires the icon's bounds to be set first.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(),
                errorDrawable.getIntrinsicHeight());

        // TextUtils.isEmpty tests only for length zero, so a name of a single space passes.
        boolean hasNameError =
                TextUtils.isEmpty(txtName.getText().toString());
        if (hasNameError) {
            hasError = true;
            txtName.setError("Full name is required.", errorDrawable);
        }

        boolean hasEmailError =
                !Patterns.EMAIL_ADDRESS.matcher(txtEmail.getText().toString())
                        .matches();
        if (hasEmailError) {
            hasError = true;
            txtEmail.setError("Valid e-mail address is required.", errorDrawable);
        }

        return !hasError;
    }
    
    /**
     * These are declared here but not assigned anywhere in this file.
     */
    String nameText;
    String emailText;
    String cityName;
    
    /*
     * Resets the service handler's stored values.
     */
    final void clearSession() {

        // The setters are static, so clearing here affects every screen that reads through
        // ServiceHandler.
        ServiceHandler.setApiKey("");
        ServiceHandler.setUtcTime("");
        ServiceHandler.setCnonce("");
        ServiceHandler.setOpaque("");
    }

    /*
     * Request user location.
     */
    private void requestLocation() {

        locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The listener is stored even when the provider is disabled, so onDestroy can always pass
        // it to removeUpdates.
        locationListener = new EditAccountLocationListener(this);
        // Only one update is requested, and only when the network provider is enabled. With a null
        // looper the callback runs on the main thread's looper.
        if (locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }
    
    public void change_password(View view) {
        // The new activity goes on top of this one, so going back returns to the edit form.
        Intent changePassIntent =
                new Intent(this, ChangePasswordActivity.class);
        startActivity(changePassIntent);
    }
    
    public void edit_account(View view) {
        // The update task starts only after both fields pass, and each valid tap starts a new
        // task.
        if (validateForm()) {
            new UpdateAccountTask(this).execute();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
        
        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("Edit Account");
        tracker.a(new com.google.android.gms.analytics.g().a());
        
        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Set endpoint URL.
        endpointUrl =
                getResources().getString(R.string.base_uri_secure).concat(
                        getResources().getString(R.string.endpoint_user));
        // Load account information.
        new LoadAccountTask(this).execute();
        requestLocation();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_action_item_report, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
        // A dialog that is still showing is dismissed before the activity ends, so its window is
        // not left behind.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // This cancels the single location request if it is still pending.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
        
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            return true;

        //Report action
        case R.id.action_report:
            Intent reportIntent =
                    new Intent(EditAccountActivity.this, ReportActivity.class);
            // Each screen in these files passes its own area number to the report screen.
            reportIntent.putExtra("reportArea", 4);
            EditAccountActivity.this.startActivity(reportIntent);
            return true;
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
