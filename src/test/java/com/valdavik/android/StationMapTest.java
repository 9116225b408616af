/*
 * Drives the signed-in main screen's nearby-stations section under Robolectric and checks the
 * result on the stub GoogleMap, which keeps its markers, circles and camera as plain fields. Fake
 * fixes go in through the shadow LocationManager, a radius search starts when a touch on the seek
 * bar ends, and taps reach the map's listeners directly. Each test sets up a signed-in user and
 * then calls openStations, which must come before locate, release or text because those helpers
 * use the fields it sets.
 */
package com.valdavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valdavik.MaterialNavbar.MaterialNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/*
 * Nearby stations section of the main screen: locations, radius search, station panel, search button
 */
@RunWith(RobolectricTestRunner.class)
public class StationMapTest extends AppTestSupport {

    /**
     * All four fields are set by openStations for the current test, and stay null until it runs.
     */
    MaterialNavigationActivity activity;
    LocationManager locations;
    GoogleMap map;
    SeekBar radiusBar;

    @Test
    public void searchesAndShowsNearbyStations() throws Exception {
        signedInUser(newEmail(), "secret12", 1);
        openStations();
        // The radius search stays off until the first fix arrives, and is checked on again right
        // after locate below.
        assertFalse(radiusBar.isEnabled());

        // First location: camera, user's marker and accuracy circle
        locate(LocationManager.GPS_PROVIDER, 19.0550, 72.8400, 20);
        // camera.a is the target LatLng, whose a and b hold latitude and longitude, and a delta of
        // 0 demands exact values.
        assertEquals(19.0550, map.camera.a.a, 0);
        assertEquals(72.8400, map.camera.a.b, 0);
        // Index 0 is the user's marker, because it is added on the first fix before any station.
        Marker user = map.markers.get(0);
        assertEquals("CURRUSERLOCATION", user.c());
        assertEquals(20, map.circles.get(0).radius, 0);
        assertTrue(radiusBar.isEnabled());

        // A later one moves them, not the camera
        locate(LocationManager.NETWORK_PROVIDER, 19.0560, 72.8410, 50);
        // The Marker object taken above is moved in place, so the same reference now reads
        // 19.0560. The camera still reads 19.0550, as the last check confirms.
        assertEquals(19.0560, user.b().a, 0);
        assertEquals(19.0560, map.circles.get(0).center.a, 0);
        assertEquals(50, map.circles.get(0).radius, 0);
        assertEquals(19.0550, map.camera.a.a, 0);

        // 5 km: Bandra and Dadar, not Andheri
        radiusBar.setProgress(5);
        assertEquals("5 km", text(R.id.radiusText));
        // The label changed on setProgress alone, but station markers appear only after release
        // ends the simulated touch.
        release();
        // There are three markers: the user's at index 0 and then the two stations.
        assertEquals(3, map.markers.size());
        Marker bandra = map.markers.get(1);
        assertEquals("Bandra West Fuel Station", bandra.c());
        assertEquals("Hill Road, Bandra West, Mumbai", bandra.d());
        assertEquals("Dadar Fuel Point", map.markers.get(2).c());

        // Tap on a station: panel, camera, directions
        map.tap(bandra);
        View panel = activity.findViewById(R.id.infoWindow);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Bandra West Fuel Station", text(R.id.locationTitle));
        assertEquals("Hill Road, Bandra West, Mumbai", text(R.id.locationAddress));
        // The camera moves to the tapped station's latitude, 19.0596, the same value that appears
        // in the directions address below.
        assertEquals(19.0596, map.camera.a.a, 0);
        activity.findViewById(R.id.directionsButton).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // daddr carries the station's latitude and longitude, 19.0596,72.8295.
        assertEquals("http://maps.google.com/maps?daddr=19.0596,72.8295", directions.getDataString());

        // Tap on the map hides the panel
        map.tap(new LatLng(19.05, 72.83));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void searchFailureShowsServerMessage() throws Exception {
        // The server refuses a wrong key
        String userId = signedInUser(newEmail(), "secret12", 1);
        storeUser(userId, "0".repeat(256), "1", "wrongkey");
        openStations();
        locate(LocationManager.GPS_PROVIDER, 19.0550, 72.8400, 20);
        radiusBar.setProgress(8);
        release();
        assertEquals("Invalid API key.", ShadowToast.getTextOfLatestToast());
        // Only the user's marker remains, so a refused search adds no station markers.
        assertEquals(1, map.markers.size());
    }

    @Test
    public void searchButtonFindsUserAndOffersGps() throws Exception {
        signedInUser(newEmail(), "secret12", 1);
        openStations();
        View button = activity.findViewById(R.id.myLocationButton);

        // No location yet
        button.performClick();
        assertEquals("Fetching location. Please wait...", ShadowToast.getTextOfLatestToast());
        // A null active network makes the device look offline. The same click then gives the
        // no-Internet toast instead of the waiting one.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals("Cannot assess location without the Internet. Make sure your device is connected to the"
                + " Internet and try again.", ShadowToast.getTextOfLatestToast());

        // With a location and GPS off: camera back to the user, then the settings dialog
        locate(LocationManager.NETWORK_PROVIDER, 19.0550, 72.8400, 500);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The camera is put far away first, so that the click's move back to 19.0550 can be seen.
        map.camera = new CameraPosition(new LatLng(0, 0), 2f);
        button.performClick();
        assertEquals(19.0550, map.camera.a.a, 0);
        // The dialog does not appear at once, so this polls until an alert with this exact title
        // exists.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Improve location accuracy".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // As in locate, a wait that passes at once still lets the click's queued work run before
        // the started intent is read.
        waitUntil(() -> true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // Signed-in main screen, Nearby stations section
    private void openStations() {
        // setup() takes the activity through create, start and resume before the section is
        // chosen.
        activity = Robolectric.buildActivity(MaterialNavigationActivity.class).setup().get();
        activity.select_section(activity.findViewById(R.id.section_stations));
        waitUntil(() -> activity.findViewById(R.id.mapView) != null);
        // getMap stays null until the activity forwards onCreate to the MapView.
        map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        radiusBar = activity.findViewById(R.id.radiusSeekBar);
        locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    private void locate(String provider, double lat, double lng, float accuracy) {
        // Each fix turns its provider on, so turning GPS off must come after locate, as the button
        // test does.
        shadowOf(locations).setProviderEnabled(provider, true);
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
        waitUntil(() -> true); // delivers it
    }

    // Lets go of the radius seek bar and waits for the search
    private void release() {
        // The listener is called directly because no real touch happens. The wait then ends once
        // the screen enables the bar again after its search.
        shadowOf(radiusBar).getOnSeekBarChangeListener().onStopTrackingTouch(radiusBar);
        waitUntil(() -> radiusBar.isEnabled());
    }

    private String text(int id) {
        // The id must belong to a TextView on the current screen; a missing view makes this throw
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
