/*
 * Lets the user enter an e-mail address to request password recovery. onCreate passes the screen
 * name to the analytics tracker, enables Up navigation, builds endpointUrl from two string
 * resources and prefills the e-mail field from the launching intent's "email" extra. The
 * recover_password click handler checks the address against the platform e-mail pattern. If it
 * passes, a ForgotPasswordTask is started with this activity; if it fails, the field shows an
 * inline error instead. onDestroy dismisses progressDialog if it is still showing.
 */
package com.valdavik.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.Selection;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {

    // Declare variables.
    public ProgressDialog progressDialog;
    JSONObject json;
    /**
     * Holds the secure base URI followed by the user endpoint path; it is empty until onCreate
     * runs.
     */
    public String endpointUrl = "";
    public String statusText = "";

    /**
     * Returns true only when every check passes; currently the e-mail check is the only one. A
     * failure marks the field with an error as a side effect.
     */
    private boolean validateForm() {
        boolean hasError = false;
        EditText txtEmail = (EditText) findViewById(R.id.emailText_forgot);
        Drawable errorDrawable = getResources().getDrawable(R.drawable.ic_error);
        // setError with an icon needs the drawable's bounds to be set already, so they are sized
        // here to its intrinsic dimensions.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(),
                errorDrawable.getIntrinsicHeight());
        
        boolean hasEmailError =
                !Patterns.EMAIL_ADDRESS.matcher(txtEmail.getText().toString())
                        .matches();
        if (hasEmailError) {
            hasError = true;
            txtEmail.setError("Valid e-mail address is required.", errorDrawable);
        }

        return !hasError;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        
        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("Forgot Password");
        tracker.a(new com.google.android.gms.analytics.g().a());

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Set the endpoint URL.
        endpointUrl =
                getResources().getString(R.string.base_uri_secure).concat(
                        getResources().getString(R.string.endpoint_user));
        
        // Prefill the e-mail field from the intent and move the cursor to its end.
        EditText emailText = (EditText) findViewById(R.id.emailText_forgot);
        // If the intent has no "email" extra, the field shows empty and the cursor ends up at
        // position 0.
        emailText.setText(this.getIntent().getStringExtra("email"));
        int pos = emailText.length();
        Editable etext = emailText.getText();
        // Places the cursor after the last character so typing continues at the end of the
        // prefilled address.
        Selection.setSelection(etext, pos);
    }
    
    @Override
    public void onDestroy() {
        // progressDialog is never assigned here, so it may still be null; a dialog that is still
        // showing is dismissed before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        
        switch (item.getItemId()) {

        case android.R.id.home:
            // Goes to the parent activity declared for this one, which is how the Up button
            // enabled in onCreate is handled.
            NavUtils.navigateUpFromSameTask(this);
            retVal = true;
            break;

        default:
            // Any other item falls through to the default handling, and its result is returned
            // unchanged.
            retVal = super.onOptionsItemSelected(item);
            break;
        }

        return retVal;
    }

    public void recover_password(View view) {

        // No task starts when validation fails, so an invalid address never leaves this screen.
        if (validateForm()) {
            new ForgotPasswordTask(this).execute();
        }

    }
}
