package com.valdavik.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.valdavik.apiserver.ApiServer;
import com.valdavik.util.AppUtils;
import com.valdavik.util.ServiceHandler;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/*
 * Shared test set-up: the API replacement server, a signed-in user, and waiting for the app's tasks
 */
public abstract class AppTestSupport {

    /**
     * Shared by all test instances, so two addresses made in the same nanosecond still differ by
     * the counter.
     */
    static final AtomicInteger users = new AtomicInteger();
    Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test. The port comes from the app's own base URI, so requests reach
        // this server and not a real host.
        ApiServer.start(URI.create(app.getString(R.string.base_uri_secure)).getPort());
    }

    /** <p>Idles the main looper until the condition holds, for tasks running on their own threads.</p> */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is 20 s. The assert inside the loop fails the test on timeout instead of
        // letting it hang.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds runs main-thread work it posted, such as a
        // dialog showing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** <p>A fresh e-mail address for a new account.</p> */
    static String newEmail() {
        return "user" + System.nanoTime() + "." + users.incrementAndGet() + "@mail.example";
    }

    /** <p>Creates an account on the server with the app's own signature, and stores it as the app does.</p> */
    String signedInUser(String email, String password, int cityId) throws Exception {
        AppUtils utils = new AppUtils();
        String hash = utils.sha512Hex(password);
        // The time, the cnonce "42" and the signature built from them are set on ServiceHandler
        // before sendRequest. The same "42" goes into the signature.
        ServiceHandler.setUtcTime(utils.getCurrentTimeSecondsString());
        ServiceHandler.setCnonce("42");
        ServiceHandler.setOpaque(utils.buildLoginSignature(email, hash, ServiceHandler.getUtcTime(), "42"));
        List params = new ArrayList();
        params.add(new BasicNameValuePair("name", "Test User"));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("city_id", String.valueOf(cityId)));
        params.add(new BasicNameValuePair("password", hash));
        String url = app.getString(R.string.base_uri_secure) + app.getString(R.string.endpoint_user);
        // The reply's "resp" object must hold user_id, secret, city_id and api_key; getString
        // throws JSONException if one is missing.
        JSONObject resp = new JSONObject(new ServiceHandler().sendRequest(url, 2, params, "login")).getJSONObject("resp");
        storeUser(resp.getString("user_id"), resp.getString("secret"), resp.getString("city_id"), resp.getString("api_key"));
        return resp.getString("user_id");
    }

    /** <p>Stores the user as sign up and sign in do: userData.txt and the UserCreation preference.</p> */
    void storeUser(String userId, String secret, String cityId, String apiKey) {
        AppUtils utils = new AppUtils();
        // The line order is userId, secret, cityId, apiKey; tests read these back by index 0 to 3.
        utils.writeLines(utils.getUserDataFileName(), Arrays.asList(userId, secret, cityId, apiKey),
                utils.getLineSeparator(), app);
        app.getSharedPreferences(utils.getUserCreationKey(), Context.MODE_PRIVATE).edit()
                .putBoolean(utils.getUserDataKey(), true).commit();
    }
}
