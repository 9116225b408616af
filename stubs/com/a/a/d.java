// Stand-in for the crash reporting SDK (no crash reporting service here): keeps the user identifier.
package com.a.a;

import android.content.Context;

public class d {

    public static String userIdentifier = null;

    /** <p>Starts crash reporting.</p> */
    public static void a(Context context) {
    }

    /** <p>Sets the user reported with crashes.</p> */
    public static void b(String identifier) {
        userIdentifier = identifier;
    }
}
