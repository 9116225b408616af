package com.valdavik.android;

/**
 * Identifies a tracker.
 */
public enum TrackerType {
    APP_TRACKER,

    GLOBAL_TRACKER
}
