package com.valdavik.android;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/*
 * Application class holding the analytics trackers
 */
public class MyApplication extends Application {

    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    /**
     * <p>Returns the tracker of the given type, creating it on first use.</p>
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, new Tracker());
        }
        return trackers.get(trackerId);
    }
}
