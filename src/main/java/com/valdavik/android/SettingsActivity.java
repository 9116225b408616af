/*
 * Shows the settings list: three icon rows built from SettingsItem and drawn by
 * SettingsItemAdapter. Row clicks and touches go to listener classes that receive this activity.
 * Like the other screens, it requests one network location on creation, and on destroy it removes
 * that listener and dismisses any progress dialog still showing. The action bar's up button
 * returns to the parent screen.
 */
package com.valdavik.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.valdavik.iconlist.SettingsItem;
import com.valdavik.iconlist.SettingsItemAdapter;

/*
 * Activity listing the account settings: edit account, sign out and about
 */
public class SettingsActivity extends Activity {

    /**
     * Dismissed in onDestroy when still showing, so the dialog does not outlive the activity's
     * window.
     */
    public ProgressDialog progressDialog;
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * <p>Request user location.</p>
     */
    private void requestLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new SettingsLocationListener(this);
        // With the network provider off, no request is made. The null looper delivers the location
        // on the calling thread's looper.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    /**
     * <p>Initializes activity and fills the settings list.</p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("Settings");
        tracker.a(new com.google.android.gms.analytics.g().a());

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Array order is list order: position 0 is Edit account, 1 is Sign out and 2 is About.
        SettingsItem[] items = new SettingsItem[] {
                new SettingsItem(R.drawable.ic_edit_account, "Edit account"),
                new SettingsItem(R.drawable.ic_sign_out, "Sign out"),
                new SettingsItem(R.drawable.ic_about, "About")
        };
        ListView settingsList = (ListView) findViewById(R.id.settings_list);
        settingsList.setAdapter(new SettingsItemAdapter(this, R.layout.settings_list_item, items));
        settingsList.setOnItemClickListener(new SettingsItemClickListener(this));
        settingsList.setOnTouchListener(new SettingsTouchListener(this));
        requestLocation();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Runs even when no request was made, and clears any single update still pending.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // navigateUpFromSameTask needs a parent activity declared for this screen.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
