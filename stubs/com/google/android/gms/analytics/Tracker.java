// Stand-in for Google Analytics' Tracker: no analytics service here, so nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /** <p>Sets the screen name sent with the next hits.</p> */
    public void a(String name) {
    }

    /** <p>Sends a hit.</p> */
    public void a(Map<String, String> hit) {
    }
}
