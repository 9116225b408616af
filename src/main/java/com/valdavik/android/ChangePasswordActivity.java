/*
 * Runs a change-password form: it checks the form locally and, when every check passes, starts a
 * ChangePasswordTask built with this activity. On creation it shows the Up button, builds
 * endpointUrl from two string resources, asks for one network-based location fix through
 * ChangePasswordLocationListener, and records an analytics screen. The task and the listener are
 * handed this activity, so they can reach its public and package fields, including progressDialog,
 * statusText and endpointUrl. onDestroy dismisses any dialog that is still showing and stops
 * location updates.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.valdavik.util.ServiceHandler;

public class ChangePasswordActivity extends Activity {

    // Declare variables.
    public ProgressDialog progressDialog;
    public String statusText = "";
    public String endpointUrl = "";
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * All three checks always run instead of stopping at the first failure, so every bad field
     * shows its own message at once; the result is true only when no check failed. For example,
     * with an empty current password, new "abc" and confirm "abd", two fields get errors and the
     * method returns false.
     */
    private boolean validateForm() {
        boolean hasError = false;
        EditText txtCurrentPassword =
                (EditText) findViewById(R.id.currentPassword);
        EditText txtNewPassword = (EditText) findViewById(R.id.newPassword);
        EditText txtConfirmNewPassword =
                (EditText) findViewById(R.id.confirmNewPassword);
        Drawable errorDrawable =
                getResources().getDrawable(R.drawable.ic_error);
        // setError(CharSequence, Drawable) needs an icon whose bounds are already set; without
        // this the error icon would have no size to draw with.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(),
                errorDrawable.getIntrinsicHeight());

        boolean hasCurrentPasswordError =
                TextUtils.isEmpty(txtCurrentPassword.getText().toString());
        if (hasCurrentPasswordError) {
            hasError = true;
            txtCurrentPassword.setError("You must provide your current "
                    + "password in order to change it.", errorDrawable);
        }

        boolean hasNewPasswordError =
                TextUtils.isEmpty(txtNewPassword.getText().toString());
        if (hasNewPasswordError) {
            hasError = true;
            txtNewPassword.setError("You did not enter a new password.",
                    errorDrawable);
        }

        // The mismatch is checked only when a new password was entered. With new "" and confirm
        // "x", only the "did not enter" error appears, not a second mismatch error.
        if (!TextUtils.isEmpty(txtNewPassword.getText().toString())
                && !txtNewPassword.getText().toString()
                        .equals(txtConfirmNewPassword.getText().toString())) {
            hasError = true;
            txtConfirmNewPassword.setError("The passwords you entered "
                    + "don't match.", errorDrawable);
        }

        return !hasError;
    }

    /**
     * Resets the service handler's stored values.
     */
    final void clearSession() {

        // These setters are static, so clearing here also clears the values that every other
        // screen reads through ServiceHandler.
        ServiceHandler.setApiKey("");
        ServiceHandler.setUtcTime("");
        ServiceHandler.setCnonce("");
        ServiceHandler.setOpaque("");
    }

    /**
     * Request user location.
     */
    private void requestLocation() {

        // Only one update is requested, and only when the network provider is enabled; otherwise
        // the listener is never called. The listener is still created and stored so that onDestroy
        // can pass it to removeUpdates. A null looper means the callback runs on the calling
        // thread's looper, which here is the main thread.
        locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new ChangePasswordLocationListener(this);
        if (locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    /**
     * This takes a View so it can serve as a click handler. Each tap that passes validation starts
     * a new task.
     */
    public void changePassword(View view) {

        if (validateForm()) {
            new ChangePasswordTask(this).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Set endpoint URL.
        endpointUrl =
                getResources().getString(R.string.base_uri_secure).concat(
                        getResources().getString(R.string.endpoint_user));
        requestLocation();

        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("Change Password");
        tracker.a(new com.google.android.gms.analytics.g().a());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_action_item_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // A dialog that is still showing is dismissed before the window goes away, so it does not
        // outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // This cancels the pending single update if it has not fired yet, so the listener is not
        // called after the activity is destroyed.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            return true;

        case R.id.action_report:
            Intent reportIntent =
                    new Intent(ChangePasswordActivity.this, ReportActivity.class);
            // The report screen is told which area the report comes from, and each screen in these
            // files passes its own number.
            reportIntent.putExtra("reportArea", 5);
            ChangePasswordActivity.this.startActivity(reportIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
