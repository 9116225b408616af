// Stand-in for Google Analytics' Tracker (no analytics service here): keeps the screen name and the hits sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    String screenName;
    public final List<Map<String, String>> hits = new ArrayList<>();

    /** <p>Sets the screen name sent with the next hits.</p> */
    public void a(String name) {
        screenName = name;
    }

    /** <p>Sends a hit: here it is only kept.</p> */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("screen", screenName);
        hits.add(sent);
    }
}
