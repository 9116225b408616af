package com.valdavik.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavik.apiserver.ApiServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * Starts the app as its host does: the API replacement running, WelcomeActivity (the launcher)
 * created, started and resumed; prints what the screen shows. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The server listens on the port taken from base_uri_secure, so the app's requests reach
        // it. It is started before the activity is created, so anything the launcher loads at once
        // finds it.
        ApiServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_uri_secure)).getPort());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume().visible().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first and prints only visible TextViews. Buttons are TextViews, so
     * their labels print too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
