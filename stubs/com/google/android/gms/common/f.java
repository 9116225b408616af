// Stand-in for Google Play services' availability check: this host has no Play services to update, so it reports them available.
package com.google.android.gms.common;

import android.content.Context;

public class f {

    public static final int SUCCESS = 0;

    /** <p>Availability code of Play services on the device.</p> */
    public static int a(Context context) {
        return SUCCESS;
    }

    /** <p>Message shown for an availability code.</p> */
    public static String a(Context context, int availability) {
        return availability == SUCCESS ? "" : "Google Play services are not available.";
    }

    /** <p>Button text for an availability code, or null when there is nothing to do.</p> */
    public static String b(Context context, int availability) {
        return availability == SUCCESS ? null : "Get Google Play services";
    }
}
