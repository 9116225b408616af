// Stand-in for Facebook app events (no Facebook service here): counts activations.
package com.facebook.a;

import android.content.Context;

public class a_2 {

    public static int activeCount = 0;

    /** <p>Logs that the app was activated.</p> */
    public static void a(Context context) {
        activeCount++;
    }

    /** <p>Logs that the app was deactivated.</p> */
    public static void b(Context context) {
        activeCount--;
    }
}
