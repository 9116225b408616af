/*
 * Fetches fuel prices for the user's city in the background and shows them in the fragment's list.
 * onPreExecute shows a blocking progress dialog and hides the offline layout. doInBackground reads
 * stored credentials, signs the request through ServiceHandler's static setters, and posts user_id
 * and city_id. It then parses the JSON into fragment.priceList and a summary text. On success,
 * onPostExecute hands off to showPrices, which binds the list; on failure, doInBackground calls
 * cancel(true), so onCancelled runs instead and shows an alert with Retry and Dismiss. Results and
 * the error message travel through fragment fields, which both the background and UI threads use.
 */
package com.valdavik.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class FuelPricesTask extends AsyncTask<Void,Void,Boolean> {
        /**
         * Supplies the context, endpoint, views and fuel types, and receives every result and
         * message this task produces.
         */
        final FuelPricesFragment fragment;

        FuelPricesTask(FuelPricesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // If the task is already cancelled, nothing is fetched; the TRUE returned then never
            // reaches onPostExecute, because a cancelled task goes to onCancelled.
            if (!isCancelled()) {
                // Fresh lists on each run keep a retry from adding to the previous run's rows or
                // request parameters.
                fragment.priceList = new ArrayList();
                fragment.items = new ArrayList<BasicNameValuePair>();
                AppUtils appUtilsObj = new AppUtils();
                // Credentials are read by position: 0 user id, 1 secret key, 2 city id, 3 API key,
                // so at least four lines are needed.
                ArrayList lines = appUtilsObj.loadLines(fragment.appContext);
                String userId = (String) lines.get(0);
                String apiKey = (String) lines.get(3);
                String cityId = (String) lines.get(2);


                String secretKey = (String) lines.get(1);
                // The current time in seconds and a random nonce, drawn between 0 and 999999999,
                // go into the signature along with the keys and ids.
                String utcTime = appUtilsObj.getCurrentTimeSecondsString();
                String cnonce = String.valueOf(appUtilsObj.randomInt(0, 999999999));
                String opaque = appUtilsObj.buildCitySignature(cnonce, secretKey, apiKey, userId, cityId, utcTime);
                // These values are stored statically on ServiceHandler rather than per instance,
                // so they must be set before sendRequest below.
                ServiceHandler.setUtcTime(utcTime);
                ServiceHandler.setApiKey(apiKey);
                ServiceHandler.setCnonce(cnonce);
                ServiceHandler.setOpaque(opaque);
                /**
                 * Fetching the user_id and city_id as we will be sending the request to
                 * server. user_id is used for identifying the user and city to
                 * get the required fuel prices.
                 **/

                fragment.items.add(new BasicNameValuePair("user_id", userId));
                fragment.items.add(new BasicNameValuePair("city_id", cityId));

                ServiceHandler serviceHandlerObj = new ServiceHandler();
                fragment.responseText = serviceHandlerObj.sendRequest(fragment.endpointUrl, 1, fragment.items, "normal");
                // A null response or a raised error flag counts as failure, and ServiceHandler's
                // static error message becomes the alert text.
                if (fragment.responseText == null || serviceHandlerObj.errorFlag == "YES") {
                    fragment.message = ServiceHandler.errorMessage;
                    Log.e("HttpServiceHandler", fragment.message);
                    // cancel(true) makes the framework call onCancelled on the UI thread, which
                    // shows fragment.message; the FALSE returned is not delivered to
                    // onPostExecute.
                    cancel(true);
                    return Boolean.FALSE;
                }
                try {
                    fragment.json = new JSONObject(fragment.responseText);
                    // Only status "Success" is read as data; any other status uses the server's
                    // msg field as the alert text.
                    if (fragment.json.getString("status").equals("Success")) {
                        JSONArray jArray = fragment.json.getJSONArray("resp");
                        // The update date comes from the first entry only; an empty resp array
                        // throws and ends in the catch below.
                        JSONObject oneObject = jArray.getJSONObject(0);
                        // Pulling items from the array
                        String statusMessageDate = oneObject.getString("updated_on");
                        // Keeps the part before the first space, parses it as year-month-day and
                        // prints the abbreviated month and the day in the default locale; a parse
                        // failure lands in the catch.
                        String dateStr = statusMessageDate.split(" ")[0];
                        String inputPattern = "yyyy-MM-d";
                        String outputPattern = "MMM d";
                        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
                        Date date = inputFormat.parse(dateStr);
                        String str = outputFormat.format(date);

                        // Starts the summary sentence, which the loop extends and the closing line
                        // at the end finishes.
                        fragment.appendText("As of " + str + ", ");

                        // Each entry becomes one list row whose keys match the from-keys that
                        // showPrices gives the adapter.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            // Pulling items from the array
                            final HashMap<String, String> priceListItem = new HashMap<String, String>();
                            priceListItem.put("name", jObject.getString("name"));
                            priceListItem.put("price", "Rs. " + jObject.getString("price"));
                            priceListItem.put("unit_symbol", "Per " + jObject.getString("unit_symbol"));
                            fragment.priceList.add(priceListItem);
                            // Only entries whose name equals one of fragment.fuelTypes, ignoring
                            // case, are added to the summary text.
                            for (int j = 0; j < fragment.fuelTypes.length; ++j) {
                                if (fragment.fuelTypes[j].equalsIgnoreCase(jObject.getString("name"))) {
                                    fragment.appendText(jObject.getString("name") + ": Rs. " + jObject.getString("price") +
                                            "/" + jObject.getString("unit_symbol"));
                                    // The separator depends on the matched type's position: with
                                    // three fuel types, a match on the first or second is followed
                                    // by ", ", and a match on the third is not.
                                    if (fragment.fuelTypes.length != j + 1) {
                                        fragment.appendText(", ");
                                    }
                                }
                            }
                        }
                        fragment.appendText(". Checked via " +
                                fragment.appContext.getResources().getString(R.string.valdavik_website));

                    } else {
                        fragment.message = fragment.json.get("msg").toString();
                        Log.e("CustomException", fragment.message);
                        cancel(true);
                        return Boolean.FALSE;
                    }

                } catch (Exception e) {
                    fragment.message = "A surprising new problem has occurred. Please try again.";
                    Log.e("HttpServiceHandler", e.getMessage());
                    e.printStackTrace();
                    cancel(true);

                    return Boolean.FALSE;
                }
            } else {
                return Boolean.TRUE;
            }


            return Boolean.TRUE;
        }


        /**
         * Runs on the UI thread via onPostExecute and binds priceList to price_item_row, mapping
         * name, price and unit_symbol to the view ids in the same order.
         */
        @SuppressWarnings("unchecked")
        protected void showPrices(Boolean success) {
            super.onPostExecute(success);
            SimpleAdapter adapter = new SimpleAdapter(
                    fragment.appContext,
                    fragment.priceList,
                    R.layout.price_item_row,
                    new String[]{
                            "name",
                            "price",
                            "unit_symbol"
                    },
                    new int[]{
                            R.id.name,
                            R.id.price,
                            R.id.unit_symbol
                    }
            );

            ListView list = (ListView) fragment.rootView.findViewById(R.id.list);
            list.setAdapter(adapter);
            if (fragment.progressDialog.isShowing() && fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }

            // Both the success path and onCancelled call clearSession after closing the progress
            // dialog.
            fragment.clearSession();
        }

        @Override
        protected void onCancelled() {
            // Runs after cancel(true) in doInBackground, for network, server-status and parsing
            // failures alike.
            if (fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            fragment.clearSession();
            // The alert needs an activity, so it is built only while the fragment is attached;
            // closing the dialog and clearing the session happen either way.
            if (fragment.isAdded()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setCancelable(true)
                        .setMessage(fragment.message)
                        .setInverseBackgroundForced(true)
                        .setPositiveButton("Retry", new FuelPricesRetryListener(this))
                        .setNegativeButton("Dismiss", new FuelPricesDismissListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
            // The offline layout appears only when the message matches this exact text; the
            // server's msg or the generic catch message leaves it hidden.
            if (fragment.message.equals("Unable to complete your request. Make sure your device is connected to the Internet and try again.")) {
                RelativeLayout errorLayout = (RelativeLayout) fragment.rootView.findViewById(R.id.noNetLayout);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reached only when the task was not cancelled, and every such path in doInBackground
         * returns TRUE.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            showPrices(result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // A new dialog that cannot be cancelled is created on each run and blocks input until
            // showPrices or onCancelled dismisses it.
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setMessage("Fetching prices...");
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
            // Hides the offline layout left visible by an earlier failed run; onCancelled may show
            // it again.
            RelativeLayout errorLayout = (RelativeLayout) fragment.rootView.findViewById(R.id.noNetLayout);
            errorLayout.setVisibility(View.GONE);
        }

    }
