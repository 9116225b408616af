/*
 * Shows fuel prices. onCreateView builds endpointUrl, creates an empty priceList, requests one
 * network location fix through FuelPricesLocationListener, keeps the application context and, if
 * the fragment is attached, starts a FuelPricesTask with this fragment. The task and the listener
 * receive this fragment, so they can reach its package fields such as items, json, message,
 * responseText and priceList. appendText builds shareText, which the share action sends and the
 * refresh action clears before loading again.
 */
package com.valdavik.android;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;

public class FuelPricesFragment extends Fragment {

  //Declare components
  View rootView;
  ProgressDialog progressDialog;

  LocationManager locationManager;
  LocationListener locationListener;

  Context appContext;

  List items;
  JSONObject json;
  ArrayList priceList;

  String message = "";
  String endpointUrl = "";
  String responseText = "";
  String shareText = "";

  /**
   * This holds three labels, at indexes 0 to 2 in this order.
   */
  String[] fuelTypes = {"Petrol", "CNG", "High Speed Diesel"};
  
  /*
   * Resets the service handler's stored values.
   */
  final void clearSession() {
      // The setters are static, so this clears the values for every screen that reads through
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
      locationManager = (LocationManager) getActivity().getSystemService(
              Context.LOCATION_SERVICE);
      // The listener is stored even when no update is requested, so onDestroy always has one to
      // remove.
      locationListener = new FuelPricesLocationListener(this);
      if (locationManager.isProviderEnabled(
              LocationManager.NETWORK_PROVIDER)) {
          locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                  locationListener, null);
      }
  }

  /*
   * Appends to the share text.
   */
  final void appendText(String text) {
      // Repeated calls add to the end of the current text. "" followed by "A" and then "B" gives
      // "AB" until refresh clears it.
      shareText = shareText.concat(text);
  }

  /**
   * Android recreates fragments through this public no-argument constructor.
   */
  public FuelPricesFragment() { }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      //Inflate action items menu
      inflater.inflate(R.menu.app_action_items, menu);
      super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
      // The framework adds the returned view to the container itself, so the view is not attached
      // here.
      rootView =
              inflater.inflate(R.layout.fragment_fuel_prices, container, false);
      //Setup action bar menu
      setHasOptionsMenu(true);

      // Analytics tracker.
      com.google.android.gms.analytics.Tracker tracker =
              ((MyApplication) getActivity().getApplication())
                      .getTracker(TrackerType.APP_TRACKER);
      tracker.a("Fuel Prices");
      tracker.a(new com.google.android.gms.analytics.g().a());
      // Set endpoint URL
      endpointUrl =
              getResources().getString(R.string.base_uri_secure).concat(
                      getResources().getString(R.string.endpoint_price));
      // Initialise list
      priceList = new ArrayList();
      // The location is requested after priceList exists, so that list is never null once the view
      // has been created.
      requestLocation();
      //Application context
      appContext = getActivity().getApplicationContext();
      // The load runs only while the fragment is attached to an activity.
      if (isAdded()) {
          // Load fuel prices
          new FuelPricesTask(this).execute();
      }
      return rootView;
  }
  
  @Override
  public void onDestroy() {
      if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
      }
      // This cancels the pending single update, so the listener is not called after destruction.
      locationManager.removeUpdates(locationListener);
      super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      //Handle item selection
      switch (item.getItemId()) {
      //Report action
      case R.id.action_report:
          Intent reportIntent =
                  new Intent(getActivity(), ReportActivity.class);
          reportIntent.putExtra("reportArea", 0);
          startActivity(reportIntent);
          return true;
      //Share action
      case R.id.action_share:
          // The item is reported as handled even when nothing is shared.
          if (shareText != "") {
              Intent shareIntent =
                      new AppUtils().createShareIntent("text/plain",
                              "", shareText, new Intent());
              startActivity(Intent.createChooser(shareIntent, "Share via"));
          }
          return true;
      //Refresh action
      case R.id.action_refresh:
          // Reset texts
          shareText = "";
          // shareText is cleared first, so text from the new load is not added after old text.
          new FuelPricesTask(this).execute();
          return true;
      // Settings and any unmatched item are reported as not handled by this fragment.
      case R.id.action_settings:
          return false;
      default:
          break;
      }
      return false;
  }
}
