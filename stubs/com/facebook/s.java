// Stand-in for the Facebook SDK's initializer: no Facebook service here.
package com.facebook;

import android.content.Context;

public class s {

    /** <p>Initializes the SDK.</p> */
    public static void a(Context context) {
    }
}
