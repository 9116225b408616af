// Stand-in for Facebook app events: no Facebook service here, so nothing is logged.
package com.facebook.a;

import android.content.Context;

public class a_2 {

    /** <p>Logs that the app was activated.</p> */
    public static void a(Context context) {
    }

    /** <p>Logs that the app was deactivated.</p> */
    public static void b(Context context) {
    }
}
