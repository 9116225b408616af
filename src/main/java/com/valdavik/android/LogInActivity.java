/*
 * Runs the sign-in form. The Sign in button or the keyboard action on the password field validates
 * e-mail and password, and only when both pass does it run LoginTask with this activity. Creation
 * also asks once for a network location through LoginLocationListener; destruction removes that
 * listener and closes any progress dialog still open. Forgot password hands the typed e-mail to
 * ForgotPasswordActivity, and a result code of 1 writes the returned e-mail back into the form. As
 * a LoginFinisherActivity, the screen closes itself when the logged-in screen broadcasts.
 */
package com.valdavik.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.analytics.Tracker;
import com.valdavik.util.ServiceHandler;

import java.util.List;

import org.json.JSONObject;

/*
 * Activity to sign in existing users
 */
public class LogInActivity extends LoginFinisherActivity {

    /**
     * Sign-in endpoint, set in onCreate from the secure base address.
     */
    String loginUrl = "";
    String errorMessage = "";
    String cityId;
    String secret;
    String authToken;
    String userIdValue;
    List savedItems;
    JSONObject responseJson;
    ProgressDialog progressDialog;
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * <p>Validates activity_log_in form user inputs.</p>
     */
    private boolean validateInputs() {
        // Both checks always run, so an invalid e-mail and an empty password show their errors
        // together.
        boolean valid = true;
        EditText eText = (EditText) findViewById(R.id.emailText_login);
        EditText pText = (EditText) findViewById(R.id.passwordText_login);

        Resources r = getResources();
        Drawable drawable = r.getDrawable(R.drawable.ic_error);
        // setError draws the icon within its bounds, so the bounds are set to the icon's own size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // Example: "asha.mail.example" fails this pattern because it has no @.
        if (!Patterns.EMAIL_ADDRESS.matcher(eText.getText().toString()).matches()) {
            eText.setError("Valid e-mail address is required.", drawable);
            valid = false;
        }

        // Only emptiness is checked here, so any non-empty password passes.
        if (TextUtils.isEmpty(pText.getText().toString())) {
            pText.setError("Password is required.", drawable);
            valid = false;
        }
        return valid;
    }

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
     * <p>Hides the soft keyboard.</p>
     */
    void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token to use, and the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * <p>Requests one-shot network location on activity initialization.</p>
     */
    private void requestNetworkLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new LoginLocationListener(this);
        // With the network provider off, no request is made. The null looper delivers the single
        // location on this thread's looper.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    /**
     * <p>Validates the form and triggers the login task.</p>
     */
    void attemptLogin() {
        if (validateInputs()) {
            // When validation fails, only the field errors remain and no task starts.
            new LoginTask(this).execute();
        }
    }

    /**
     * <p>Initializes activity, enables home button as up button, declares analytic objects and requests the network location.</p>
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        // Send screen view
        mTracker.a("Sign In");
        mTracker.a(new com.google.android.gms.analytics.g().a());

        // getActionBar() returns null under themes without an action bar, so this screen relies on
        // having one.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Resources r = getResources();
        loginUrl = r.getString(R.string.base_uri_secure).concat(r.getString(R.string.endpoint_login));

        EditText passwordText = (EditText) findViewById(R.id.passwordText_login);
        // The password field's keyboard action triggers sign-in, so the button is not needed.
        passwordText.setOnEditorActionListener(new LoginEditorActionListener(this));
        requestNetworkLocation();
    }

    /**
     * <p>Takes back the e-mail returned by the forgot password activity.</p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only result 1 brings an e-mail back in the "email" extra.
        if (resultCode == 1) {
            EditText emailText = (EditText) findViewById(R.id.emailText_login);
            emailText.setText(data.getStringExtra("email"));
        }
    }

    /**
     * <p>Dismisses the login progress dialog.</p>
     */
    @Override
    public void onDestroy() {
        // A dialog still showing when the activity goes away would leak its window, so it is
        // dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Removes any still-pending single update so it cannot reach a destroyed activity.
        locationManager.removeUpdates(locationListener);
        // super.onDestroy in LoginFinisherActivity unregisters the finish receiver.
        super.onDestroy();
    }

    /**
     * <p>Handles up navigation.</p>
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the up button enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>Called when the Sign in button is clicked.</p>
     */
    public void sign_in(View view) {
        attemptLogin();
    }

    /**
     * <p>Called when Forgot password is clicked. Starts the forgot password activity with the typed e-mail.</p>
     */
    public void forgot_password(View view) {
        EditText emailText = (EditText) findViewById(R.id.emailText_login);
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        // The text is passed as typed, even when empty or invalid, so the next screen starts
        // pre-filled.
        intent.putExtra("email", emailText.getText().toString());
        // Request code 1 is sent, but onActivityResult does not check it on return.
        startActivityForResult(intent, 1);
    }
}
