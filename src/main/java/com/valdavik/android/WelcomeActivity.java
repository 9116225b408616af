package com.valdavik.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valdavik.MaterialNavbar.MaterialNavigationActivity;
import com.valdavik.util.AppUtils;
import com.google.android.gms.analytics.Tracker;

/*
 *  Activity class to serve as entry page for logged out users
 */
public class WelcomeActivity extends LoginFinisherActivity {
    ImageView backgroundImage;
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * Thresholds compare against screen density; for example, 0.75 picks the small image, 1.0 or
     * 1.33 the medium, and 1.5 or above the large.
     */
    private float lowDensityThreshold = 1.0f;
    private float mediumDensityThreshold = 1.5f;
    private float highDensityThreshold = 2.0f;

    /**
     *<p>Starts watching for network-based location updates.</p>
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new WelcomeLocationListener(this);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                    locationListener, null);
        }
    }

    /**
     * <p>Initializes activity and sets content view. Starts Facebook analytics and selects the background image for the activity based on devices screen dimensions. Users with stored user data are taken straight to the navigation activity.</p>
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.a.a.d.a(this);
        // Location updates start before the stored-user check, so they run on both paths.
        // onDestroy removes them in either case.
        startLocationUpdates();

        com.facebook.s.a(getApplicationContext());

        final AppUtils appUtils = new AppUtils();
        PackageManager pm = getPackageManager();
        String appVersion = appUtils.getPackageVersion(pm, getPackageName(), 'N');
        appUtils.setVersion(appVersion);

        // Default false: with no stored flag, as after a fresh install, the welcome screen is
        // shown.
        SharedPreferences prefs = getSharedPreferences(new AppUtils().getUserCreationKey(),Context.MODE_PRIVATE);

        if(!prefs.getBoolean(new AppUtils().getUserDataKey(),false)) {
            setContentView(R.layout.activity_welcome);
            backgroundImage = (ImageView) findViewById(R.id.bg_img_view);
            // Each branch sets exactly one image, and any density from mediumDensityThreshold
            // upward falls to the large image.
            if (getResources().getDisplayMetrics().density < lowDensityThreshold) {//ldpi
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_img_small));
            } else if (getResources().getDisplayMetrics().density >= lowDensityThreshold &&
                    getResources().getDisplayMetrics().density < mediumDensityThreshold) {//mdpi
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_img_medium));
            } else {//hdpi, xhdpi
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_img_large));
            }

            // Obtain the shared Tracker instance.
            MyApplication application = (MyApplication) getApplication();
            Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
            // Send screen view
            mTracker.a("Welcome");
            mTracker.a(new com.google.android.gms.analytics.g().a());
        }
        else {
            com.a.a.d.b(appUtils.readFirstLine(getApplicationContext()));
            // No layout is set on this path; a user with stored data goes straight to the
            // navigation activity.
            startActivity(new Intent(getApplicationContext(), MaterialNavigationActivity.class));
        }
    }

    /**
     * <p>Stops the location request.</p>
     */
    @Override
    protected void onDestroy() {
        // locationManager is always set, because startLocationUpdates runs in onCreate before any
        // branch.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * <p>Logs pause event in Facebook analytics.</p>
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.a.a_2.b(this);
    }

    /**
     * <p>Logs resume event in Facebook analytics.</p>
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.facebook.a.a_2.a(this);
    }

    /**
     * <p>Called when Sign Up text view is clicked. Starts sign up activity.</p>
     */
    public void register_click(View view) {
        Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * <p>Called when Sign in text view is clicked. Starts log in activity.</p>
     */

    public void sign_in_click(View view) {
        Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
        startActivity(intent);
    }
}
