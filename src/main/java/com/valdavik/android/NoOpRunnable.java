package com.valdavik.android;

/*
 * Empty task posted after the custom info window is hidden.
 */
class NoOpRunnable implements Runnable {
    final MapClickListener parent;

    /**
     * <p>Constructor: Initializes the outer classes objects to launch an anonymous inner class of sort.</p>
     */
    NoOpRunnable(final MapClickListener mapClickListener) {
        parent = mapClickListener;
    }

    /**
     * <p>Does nothing.</p>
     */
    public void run() {
    }
}
