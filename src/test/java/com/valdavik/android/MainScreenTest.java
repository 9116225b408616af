/*
 * Runs the signed-in main screen under Robolectric against the API replacement server. Each test
 * signs up a fresh user with a city id, opens MaterialNavigationActivity, and then changes the
 * stored user (city or api key) through storeUser before pressing Refresh or Retry, so the shown
 * section reloads with the new values. Loads run off the main thread, so every check after an
 * action goes through waitUntil. The helpers read the state under test: failure and dismiss handle
 * the shared error dialog, share reads the chooser's text, and row renders one adapter row as
 * "name|price|unit".
 */
package com.valdavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavik.MaterialNavbar.MaterialNavigationActivity;
import com.valdavik.util.AppUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 * Main screen of a signed in user: sections, fuel prices and CNG availability
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * The error text for an unreachable server; SettingsJobsTest also compares its sign-out
     * failure against it.
     */
    static final String NO_NET =
            "Unable to complete your request. Make sure your device is connected to the Internet and try again.";

    @Test
    public void sectionsSwitchAndSettingsOpens() throws Exception {
        MaterialNavigationActivity activity = open(1);
        // Index 0 expects the login-finish broadcast to be the first one this fresh application
        // sends.
        assertEquals("ACTION_FINISH_LOGIN", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(section(activity) instanceof FuelPricesFragment);
        activity.findViewById(R.id.section_cng).performClick();
        // Section swaps are awaited rather than asserted at once, because the fragment change only
        // lands once the main looper runs.
        waitUntil(() -> section(activity) instanceof CngAvailabilityFragment);
        activity.findViewById(R.id.section_stations).performClick();
        waitUntil(() -> section(activity) instanceof FuelStationLocationFragment);
        activity.findViewById(R.id.section_prices).performClick();
        waitUntil(() -> section(activity) instanceof FuelPricesFragment);
        // Robolectric records the started intent without launching it, so getNextStartedActivity
        // only reads which screen would open.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fuelPricesListShareRefreshAndReport() throws Exception {
        MaterialNavigationActivity activity = open(1);
        ListView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        // City 1 yields three rows, and position 2 is the diesel row; the share text joins every
        // price with its unit and date.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("High Speed Diesel|Rs. 89.97|Per L", row(list, 2));
        assertEquals("As of Jun 1, Petrol: Rs. 103.44/L, CNG: Rs. 76.00/kg, High Speed Diesel: Rs. 89.97/L."
                + " Checked via www.mobile-app.example", share(activity));
        // the user's city changes: Refresh loads its prices and a new share text
        List<String> lines = new AppUtils().loadLines(app);
        // Indices 0 to 3 of the loaded lines are user id, secret, city id and api key, the order
        // storeUser writes them; only the city is swapped to "2".
        storeUser(lines.get(0), lines.get(1), "2", lines.get(3));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        FuelPricesFragment prices = (FuelPricesFragment) section(activity);
        // The wait is on the progress dialog, not the adapter, because the adapter is already set
        // from the first load and would pass at once with the old rows.
        waitUntil(() -> !prices.progressDialog.isShowing());
        assertEquals("Petrol|Rs. 94.72|Per L", row(list, 0));
        assertEquals("As of Jun 2, Petrol: Rs. 94.72/L, CNG: Rs. 75.09/kg, High Speed Diesel: Rs. 87.62/L."
                + " Checked via www.mobile-app.example", share(activity));
        // a city with one price: that price, as of its own date
        storeUser(lines.get(0), lines.get(1), "4", lines.get(3));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitUntil(() -> !prices.progressDialog.isShowing());
        // City 4 has a single price, so the list shrinks from three rows to one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Petrol|Rs. 102.91|Per L", row(list, 0));
        assertTrue(share(activity).startsWith("As of Jun 4, Petrol: Rs. 102.91/L"));
        shadowOf(activity).clickMenuItem(R.id.action_report);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Area 0 is the fuel-prices report; the CNG section sends 1, which ReportActivity shows as
        // "CNG availability".
        assertEquals(0, report.getIntExtra("reportArea", -1));
    }

    @Test
    public void fuelPricesFailuresOfferRetryAndDismiss() throws Exception {
        // The first load uses a key with an extra "x", so it fails with "Invalid API key."; the
        // returned lines still hold the right key.
        List<String> lines = tamperedUser(1);
        MaterialNavigationActivity activity = open();
        ListView list = activity.findViewById(R.id.list);
        AlertDialog dialog = failure(activity, "Invalid API key.");
        // Retry with the right key loads the prices
        storeUser(lines.get(0), lines.get(1), "1", lines.get(3));
        // Retry rereads the stored user, so the key is restored before the click rather than after
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Petrol|Rs. 103.44|Per L", row(list, 0));
        // server unreachable: the no-network panel shows until a load works
        FuelPricesFragment prices = (FuelPricesFragment) section(activity);
        // The fragment's endpoint field is saved so that it can be restored, then swapped for port
        // 1, where the connection fails and the no-network path runs.
        String url = prices.endpointUrl;
        prices.endpointUrl = "http://localhost:1/";
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        dialog = failure(activity, NO_NET);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNetLayout).getVisibility());
        dismiss(dialog);
        prices.endpointUrl = url;
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The panel is hidden as soon as Refresh starts, before the load ends; the following wait
        // lets the load finish so the test does not end with a request in flight.
        assertEquals(View.GONE, activity.findViewById(R.id.noNetLayout).getVisibility());
        waitUntil(() -> !prices.progressDialog.isShowing());
    }

    @Test
    public void cngAvailabilityShownSharedRefreshedAndReported() throws Exception {
        MaterialNavigationActivity activity = open(1);
        activity.findViewById(R.id.section_cng).performClick();
        TextView label = cngLabel(activity, "Available");
        // Both the text colour and the image resource follow the availability: green for
        // "Available", red for "Unavailable".
        assertEquals(app.getResources().getColor(R.color.availability_green), label.getCurrentTextColor());
        assertEquals(R.drawable.availability_green, image(activity));
        assertEquals("Woohoo! CNG is available in Mumbai. Checked via www.mobile-app.example", share(activity));
        // the user's city changes to Pune: Refresh shows it unavailable
        List<String> lines = new AppUtils().loadLines(app);
        storeUser(lines.get(0), lines.get(1), "3", lines.get(3));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        cngLabel(activity, "Unavailable");
        // The label found before the refresh is the same view afterwards, so its colour can be
        // checked again without a new lookup.
        assertEquals(app.getResources().getColor(R.color.availability_red), label.getCurrentTextColor());
        assertEquals(R.drawable.availability_red, image(activity));
        assertEquals("Oh, no! CNG is not available in Pune. Checked via www.mobile-app.example", share(activity));
        shadowOf(activity).clickMenuItem(R.id.action_report);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("reportArea", -1));
    }

    @Test
    public void cngFailuresShowWhyAndOfferRetryAndDismiss() throws Exception {
        List<String> lines = tamperedUser(2);
        MaterialNavigationActivity activity = open();
        // The prices section loads first with the same wrong key; its dialog must be closed, or
        // failure would return it instead of the CNG one.
        dismiss(failure(activity, "Invalid API key.")); // the prices' own failure
        activity.findViewById(R.id.section_cng).performClick();
        // An api-key failure leaves the label at "Data unavailable", while a network failure shows
        // "No Internet Connection".
        cngLabel(activity, "Data unavailable");
        AlertDialog dialog = failure(activity, "Invalid API key.");
        storeUser(lines.get(0), lines.get(1), "2", lines.get(3));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cngLabel(activity, "Available");
        // server unreachable
        ((CngAvailabilityFragment) section(activity)).endpointUrl = "http://localhost:1/";
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        cngLabel(activity, "No Internet Connection");
        dialog = failure(activity, NO_NET);
        dismiss(dialog);
    }

    /**
     * Signs up a fresh user with the given city, then opens the main screen as that user.
     */
    private MaterialNavigationActivity open(int cityId) throws Exception {
        signedInUser(newEmail(), "secret123", cityId);
        return open();
    }

    private MaterialNavigationActivity open() {
        MaterialNavigationActivity activity = Robolectric.buildActivity(MaterialNavigationActivity.class).setup().get();
        // setup() creates, starts, resumes and shows the activity, but the section fragment
        // arrives later, so the wait is for the container to be filled.
        waitUntil(() -> section(activity) != null);
        return activity;
    }

    /** <p>Signs in a user, stores a wrong api key and returns the right lines.</p> */
    private List<String> tamperedUser(int cityId) throws Exception {
        signedInUser(newEmail(), "secret123", cityId);
        List<String> lines = new AppUtils().loadLines(app);
        storeUser(lines.get(0), lines.get(1), lines.get(2), lines.get(3) + "x");
        return lines;
    }

    /**
     * Returns whatever fragment fills the container, or null before one is added; callers test it
     * with instanceof or cast it.
     */
    private static Object section(MaterialNavigationActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** <p>Waits for the error dialog and checks its message and buttons.</p> */
    private static AlertDialog failure(MaterialNavigationActivity activity, String message) {
        // The dialog must also be showing, because a dismissed dialog stays the latest and would
        // otherwise be returned again.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Dismiss", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    private static void dismiss(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    private static TextView cngLabel(MaterialNavigationActivity activity, String text) {
        // The label view may not exist until the CNG fragment has inflated its layout, hence the
        // null check before the text test.
        waitUntil(() -> activity.findViewById(R.id.txtLabel) != null
                && text.equals(((TextView) activity.findViewById(R.id.txtLabel)).getText().toString()));
        return activity.findViewById(R.id.txtLabel);
    }

    private static int image(MaterialNavigationActivity activity) {
        ImageView image = activity.findViewById(R.id.avaImage);
        // The shadow reports which drawable resource the image came from, so it can be compared
        // with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so the result depends only on
        // the adapter's data, not on what the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.price)).getText()
                + "|" + ((TextView) row.findViewById(R.id.unit_symbol)).getText();
    }

    /** <p>Clicks Share and returns the text offered in the chooser.</p> */
    private static String share(MaterialNavigationActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
