/*
 * Shows a map of the user's position with controls for searching the stations around it.
 * onCreateView builds the map, radius seek bar, round search button and station info panel, and
 * hands each a listener object that receives this fragment. It also sends GPS and network location
 * updates into one listener, and the package-visible fields are the state those listeners and the
 * helper methods here share. isBetterLocation decides whether a new location should replace the
 * current one, while animateMarker and animateRadius run the visible transitions. The MapView
 * follows the fragment lifecycle, and location updates stop in onDestroyView.
 */
package com.valdavik.android;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
 * Map of the fuel stations around the user
 */
public class FuelStationLocationFragment extends Fragment {

    /**
     * Two minutes in milliseconds, the unit of Location.getTime(). Locations further apart in time
     * than this are judged by age alone in isBetterLocation.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    //Declare components
    View rootView;
    MapView mapView;
    GoogleMap map;
    SeekBar radiusSeekBar;
    TextView searchRadiusText;
    ImageButton myLocationButton;
    RelativeLayout.LayoutParams locationButtonParams;
    View infoWindowView;
    View customInfoWindowLayout;
    Context appContext;

    LocationManager locationManager;
    LocationListener locationListener;
    Location currentLocation;
    Location lastKnownLocation;
    LatLng userLatLng;
    Marker marker;
    Circle accuracyCircle;
    CircleOptions circleOptions = new CircleOptions();
    boolean locationReady = false;
    boolean infoWindowShown = false;
    float zoomLevel = 14.0f;
    /**
     * Starts at 0, so the radius label reads "0 km" until the seek bar changes it.
     */
    int searchRadius = 0;

    // Search request and results
    String endpointUrl = "";
    String responseText = "";
    String errorMessage = "";
    JSONObject stationJson;
    List nearbyStations;
    List stationLatLngs;
    List stationAddresses;
    List stationDistances;
    HashMap stationCoordinates;
    String selectedMarkerId;
    String selectedAddress;

    public FuelStationLocationFragment() { }

    /**
     * <p>Saves the time the location accuracy dialog was last shown.</p>
     */
    static void saveLastUpdateTime(final FuelStationLocationFragment fragment, final SharedPreferences prefs) {
        prefs.edit().putLong(AppUtils.getTimestampKey(), new AppUtils().getCurrentTimeSeconds()).apply();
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
     * <p>Tells whether a new location is better than the current best one: more accurate, or newer and not much less accurate.</p>
     */
    boolean isBetterLocation(final Location currentBestLocation, final Location location) {
        // With no current location, any new one wins.
        if (currentBestLocation == null) {
            return true;
        }
        // Positive when the new location is newer. Example: a new time of 200000 ms against 20000
        // ms gives 180000, past TWO_MINUTES, so it wins whatever its accuracy. A delta of -180000
        // loses.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        // Accuracy is a radius in metres, so a negative delta means the new location is tighter.
        // String.valueOf turns a null provider into "null" before equals is called on it.
        float accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
        boolean sameProvider = String.valueOf(location.getProvider()).equals(currentBestLocation.getProvider());
        // Within the two-minute window, a more accurate location always wins. A newer one also
        // wins at equal accuracy, or when it is at most 200 m less accurate and from the same
        // provider. Example: 10 s newer at 150 m against 50 m gives a delta of 100, which wins
        // from the same provider and loses from another. An older location wins only when it is
        // more accurate.
        return accuracyDelta < 0 || (timeDelta > 0 && accuracyDelta == 0)
                || (timeDelta > 0 && accuracyDelta <= 200 && sameProvider);
    }

    /**
     * <p>Draws the blue dot of the user's marker.</p>
     */
    Bitmap createCircleBitmap(final int radius) {
        // The radius is in dp. The doubled value goes through AppUtils.dpToPx and is rounded to
        // whole pixels for the bitmap size.
        int diameter = Math.round(AppUtils.dpToPx(radius * 2, appContext));
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        // Centre and radius are all half the diameter, so the circle touches every edge. A new
        // ARGB_8888 bitmap starts transparent, so the corners outside the circle stay see-through.
        new Canvas(bitmap).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return bitmap;
    }

    /**
     * <p>Moves the user's marker smoothly to the location.</p>
     */
    void animateMarker(final Marker userMarker, final Location location, final Circle circle) {
        // A Handler created here binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread. The animator receives the start time from
        // uptimeMillis, a linear interpolator, the target location, the marker and this same
        // handler.
        Handler handler = new Handler();
        handler.post(new MarkerAnimator(this, SystemClock.uptimeMillis(), new LinearInterpolator(),
                location, userMarker.b(), userMarker.rotation, userMarker, handler));
    }

    /**
     * <p>Animates the bottom margin of the location button between two offsets.</p>
     */
    void animateRadius(final int from, final int to) {
        // Counts from one int to the other over 300 ms, and each frame's value goes to
        // BottomMarginUpdater.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new BottomMarginUpdater(this));
        animator.start();
    }

    /**
     * <p>Text of the search radius in kilometres.</p>
     */
    String formatRadius(final int radius) {
        // Example: 5 gives "5 km".
        return radius + " km";
    }

    /**
     * <p>Checks that Google Play services are available, telling the user when they are not.</p>
     */
    boolean checkPlayServices() {
        int resultCode = com.google.android.gms.common.f.a(appContext);
        // Any result other than the success code shows a long toast and returns false.
        if (resultCode != com.google.android.gms.common.f.SUCCESS) {
            Toast.makeText(appContext, com.google.android.gms.common.f.a(appContext, resultCode), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * <p>Tells whether the device is connected to a network.</p>
     */
    boolean isNetworkConnected(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected. A network that
        // is present but not yet connected also returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * <p>Offers to turn on GPS for a more accurate location.</p>
     */
    void showLocationAccuracyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is cancelable, so back or an outside tap closes it. Each button's action
        // lives in its own listener class that receives this fragment.
        builder.setCancelable(true)
                .setTitle("Improve location accuracy")
                .setMessage("Turn on GPS in the location settings to find the stations around you more accurately.")
                .setPositiveButton("Settings", new LocationSettingsClickListener(this))
                .setNegativeButton("Cancel", new DialogCancelListener(this));
        builder.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_fuel_station_location, container, false);

        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getActivity().getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("Nearby Stations");
        tracker.a(new com.google.android.gms.analytics.g().a());
        appContext = getActivity().getApplicationContext();
        // The station search address is the secure base address followed by the stations endpoint.
        endpointUrl = getResources().getString(R.string.base_uri_secure)
                .concat(getResources().getString(R.string.endpoint_stations));

        // Map and its listeners
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView must receive onCreate before its map is read. onResume, onPause and
        // onDestroyView below forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.a(new CameraChangeListener(this));
        map.a(new MapClickListener(this));
        map.a(new MarkerClickListener(this));

        // Radius seek bar, enabled on the first location
        radiusSeekBar = (SeekBar) rootView.findViewById(R.id.radiusSeekBar);
        radiusSeekBar.setEnabled(false);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));
        searchRadiusText = (TextView) rootView.findViewById(R.id.radiusText);
        searchRadiusText.setText(formatRadius(searchRadius));

        // Round search button
        myLocationButton = (ImageButton) rootView.findViewById(R.id.myLocationButton);
        // The outline provider together with clip-to-outline makes the button draw only inside its
        // outline shape.
        myLocationButton.setOutlineProvider(new FuelStationOutlineProvider(this));
        myLocationButton.setClipToOutline(true);
        myLocationButton.setOnClickListener(new FuelStationSearchClickListener(this));
        locationButtonParams = (RelativeLayout.LayoutParams) myLocationButton.getLayoutParams();

        // Station info panel
        infoWindowView = rootView.findViewById(R.id.infoWindow);
        // Both fields point at the same panel view.
        customInfoWindowLayout = infoWindowView;
        rootView.findViewById(R.id.directionsButton).setOnClickListener(new DirectionsClickListener(this));

        // Location updates
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new FuelStationLocationListener(this);
        // GPS and network locations both go to the same listener, each at most every 5000 ms and
        // only after 10 m of movement. These calls need the location permission at run time and
        // throw SecurityException without it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map resumes after the fragment does, and in onPause it pauses before the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Updates requested in onCreateView are removed here, so the listener does not outlive the
        // view.
        locationManager.removeUpdates(locationListener);
        mapView.onDestroy();
        super.onDestroyView();
    }
}
