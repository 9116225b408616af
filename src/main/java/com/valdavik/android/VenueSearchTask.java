/*
 * Runs a signed nearby-station request on a background thread and then redraws the map.
 * onPreExecute disables the radius seek bar, and doInBackground calls fetchVenues, which signs and
 * sends the request and fills parallel lists on the fragment from the venues array. On success,
 * onPostExecute hands over to showVenues, which redraws the user marker, the accuracy circle and
 * one marker per station, and stores each marker's coordinate string for directions. On failure,
 * fetchVenues stores a message in fragment.errorMessage and cancels itself, so onCancelled shows
 * that message in a Toast and re-enables the bar.
 */
package com.valdavik.android;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Responsible for nearby station search and markers addition to map
 */
class VenueSearchTask extends AsyncTask {
    final FuelStationLocationFragment fragment;
    AppUtils apiUtil = new AppUtils();
    /**
     * The radius is captured once in the constructor, so moving the seek bar while the task runs
     * does not change the request.
     */
    int radius;
    /**
     * Set only by onCancelled and reset at the end of showVenues.
     */
    boolean wasCancelled = false;
    List params;
    /**
     * Kept as a field because showVenues reads venues.length() on the main thread after
     * fetchVenues parsed it in the background.
     */
    JSONArray venues;

    /**
     * <p>Constructor: Initializes listener-scope object and the search radius in metres.</p>
     */
    VenueSearchTask(final FuelStationLocationFragment locationFragment) {
        fragment = locationFragment;
        // searchRadius is multiplied by 1000 to get metres; for example, a seek bar value of 5
        // gives 5000.
        radius = fragment.searchRadius * 1000;
    }


    /**
     * <p>Calls the server and fetches nearby stations, coupling it with the user's id and set radius. On successful submission of request, it parses the response to extract station information which serves to add markers. On failure, it declares task as canceled, resulting in a Toast launch for displaying error message.</p>
     */
    protected Boolean fetchVenues(Void... args) {
        // If the task was cancelled before it started, no request is sent and true is returned.
        if(!isCancelled()) {
            // Sign the request and fetch stations within the set radius
            params = new ArrayList();
            // loadLines must return at least four lines, since indexes 0, 1 and 3 are read here
            // outside the try block.
            ArrayList dataList = apiUtil.loadLines(fragment.appContext);
            String userId = (String) dataList.get(0);
            String apiKey = (String)dataList.get(3);
            String apiSecret = (String)dataList.get(1);
            String utcTime = apiUtil.getCurrentTimeSecondsString();
            String cnonce = String.valueOf(apiUtil.randomInt(0, 999999999));
            // The signature covers the same radius and userId that are sent as parameters below,
            // so the two must stay in step.
            String opaqueString = apiUtil.buildNearbySignature(cnonce,apiSecret,
                    apiKey, userId, radius, utcTime);

            // These values are stored on ServiceHandler's static fields before sendRequest is
            // called.
            ServiceHandler.setUtcTime(utcTime);
            ServiceHandler.setApiKey(apiKey);
            ServiceHandler.setCnonce(cnonce);
            ServiceHandler.setOpaque(opaqueString);

            params.add(new BasicNameValuePair("user_id", userId));
            params.add(new BasicNameValuePair("radius", String.valueOf(radius)));

            ServiceHandler sh = new ServiceHandler();
            // The raw response is kept on the fragment as well as parsed here.
            fragment.responseText = sh.sendRequest(fragment.endpointUrl, 1, params, "normal");

            // A null response or an error flag leads to the final else branch, which shows
            // ServiceHandler's static errorMessage.
            if (fragment.responseText != null && sh.errorFlag != "YES") {
                try {
                    fragment.stationJson = new JSONObject(fragment.responseText);
                    String status = fragment.stationJson.getString("status");
                    // Any status other than "Success" takes the else branch and shows the server's
                    // "msg" text instead.
                    if (status.equals("Success")) {
                        JSONObject resp = fragment.stationJson.getJSONObject("resp");
                        int statusCode = resp.getJSONObject("meta").getInt("code");
                        if (statusCode == 200) {
                        }
                        //Parsing response to obtain venues array
                        venues = resp.getJSONObject("response").getJSONArray("venues");

                        // Fresh collections replace the previous search each time. The four lists
                        // are parallel by index i, and stationCoordinates is filled later in
                        // showVenues once marker ids exist.
                        fragment.nearbyStations = new ArrayList();
                        fragment.stationLatLngs = new ArrayList();
                        fragment.stationAddresses = new ArrayList();
                        fragment.stationDistances = new ArrayList();
                        fragment.stationCoordinates = new HashMap();

                        for (int i = 0; i < venues.length(); i++) {
                            //Setting all station details for marker
                            JSONObject individualStation = venues.getJSONObject(i);
                            JSONObject locationObject = individualStation.getJSONObject("location");
                            String stationName = individualStation.getString("name");
                            fragment.nearbyStations.add(stationName);
                            double stationLatitude = locationObject.getDouble("lat");
                            double stationLongitude = locationObject.getDouble("lng");
                            LatLng stationLatLng = new LatLng(stationLatitude, stationLongitude);
                            fragment.stationLatLngs.add(stationLatLng); // Used to add marker to the map
                            // A missing address becomes an empty string. A missing name, lat, lng
                            // or distance instead throws a JSONException, which the catch below
                            // turns into the generic message.
                            String stationAddress = locationObject.optString("address");
                            fragment.stationAddresses.add(stationAddress);
                            int stationDistance = locationObject.getInt("distance");
                            fragment.stationDistances.add(stationDistance);
                        }
                    } else {
                        //Parse message to customer
                        String exceptionMessage = fragment.stationJson.get("msg").toString();
                        fragment.errorMessage = exceptionMessage;
                        Log.e("CustomException",exceptionMessage);
                        // errorMessage is set before cancel(true), because cancelling makes
                        // AsyncTask call onCancelled instead of onPostExecute, and onCancelled
                        // reads that message for its Toast.
                        cancel(true);
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception during parsing, including a missing key or malformed JSON,
                    // ends up here with a fixed user-facing message.
                    String exceptionMessage = "A surprising new problem has occurred. Please try " +
                            "again.";
                    fragment.errorMessage = exceptionMessage;
                    Log.e("HttpServiceHandler",e.getMessage());
                    e.printStackTrace();
                    cancel(true);
                    return false;
                }
            } else {
                // This path covers both a null response and a flagged error.
                fragment.errorMessage = ServiceHandler.errorMessage;
                Log.e("HttpServiceHandler",fragment.errorMessage);
                cancel(true);
                return false;
            }
        }
        return true;
    }

    /**
     * <p>Populates the map with markers indicating the stations, clears the session and re-enables the radius seek bar.</p>
     */
    @SuppressWarnings("ComparisonToStringLiteral")
    protected void showVenues(Boolean networkProcessComplete) {
        super.onPostExecute(networkProcessComplete);
        // Markers are drawn only if the task was not cancelled and the fragment is still attached.
        if(!wasCancelled && fragment.isAdded()) {
            fragment.map.a();
            // The user-location marker is rebuilt with the same string that MarkerClickListener
            // checks, so tapping it does not open the station panel.
            fragment.marker = fragment.map.a(new MarkerOptions()
                    .a(true)
                    .a(BitmapDescriptorFactory.a(fragment.createCircleBitmap(15)))
                    .a(0.5f, 0.5f)
                    .a("CURRUSERLOCATION")
                    .a(fragment.userLatLng));
            fragment.circleOptions.a(fragment.userLatLng);
            // The circle radius comes from the accuracy of fragment.currentLocation.
            fragment.circleOptions.a((double) fragment.currentLocation.getAccuracy());
            // Translucent blue (ARGB 0x110000FF)
            fragment.circleOptions.b(0x110000FF);
            // Translucent blue (ARGB 0x110000FF)
            fragment.circleOptions.a(0x110000FF);
            fragment.circleOptions.a(2.0f);
            fragment.accuracyCircle = fragment.map.a(fragment.circleOptions);

            // Index i reads the parallel lists filled in fetchVenues, which have the same length
            // as venues.
            for (int i = 0; i < venues.length(); i++) {
                LatLng stationLatLng = (LatLng) fragment.stationLatLngs.get(i);
                Marker stationMarker = fragment.map.a(new MarkerOptions()
                        .a(stationLatLng)
                        .a((String) fragment.nearbyStations.get(i))
                        .a(false)
                        .a(BitmapDescriptorFactory.a(R.drawable.ic_fuel_station_marker_logo_orange))
                        .a(0.5f, 0.5f)
                        .b((String) fragment.stationAddresses.get(i)));
                // Picks one of two marker icons from the value of randomInt(1, 2); any other value
                // falls back to the orange icon.
                int randomMarker = apiUtil.randomInt(1,2);
                switch(randomMarker) {
                    case 1:
                        stationMarker.a(BitmapDescriptorFactory.a(R.drawable.ic_fuel_station_marker_logo_orange));
                        break;
                    case 2:
                        stationMarker.a(BitmapDescriptorFactory.a(R.drawable.ic_fuel_station_marker_logo_black));
                        break;
                    default:
                        stationMarker.a(BitmapDescriptorFactory.a(R.drawable.ic_fuel_station_marker_logo_orange));
                }
                // The key is the marker's a() value, which MarkerClickListener stores as
                // selectedMarkerId. The value joins stationLatLng.a and .b with a comma, so 12.5
                // and 77.25 become "12.5,77.25", which DirectionsClickListener appends to its
                // directions URL.
                fragment.stationCoordinates.put(stationMarker.a(), String.valueOf
                        (stationLatLng.a) + "," + String.valueOf(stationLatLng.b));
            }
        }
        // These three steps run whether or not markers were drawn.
        fragment.clearSession();
        wasCancelled = false;
        // Re-enables the seek bar that onPreExecute disabled.
        fragment.radiusSeekBar.setEnabled(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Disabling the bar stops the user from changing the radius while this search is in
        // flight.
        fragment.radiusSeekBar.setEnabled(false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // fetchVenues runs on the background thread, and the params array passed in is not used.
        return fetchVenues();
    }

    @Override
    protected void onCancelled() {
        // Because this runs instead of onPostExecute, re-enabling the seek bar here is the only
        // thing that unlocks it after a failed search.
        wasCancelled = true;
        Toast.makeText(fragment.appContext, fragment.errorMessage, Toast.LENGTH_LONG).show();
        fragment.radiusSeekBar.setEnabled(true);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is cast to Boolean before being passed to showVenues.
        showVenues((Boolean) result);
    }
}
