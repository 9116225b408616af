// Stand-in for the crash reporting SDK: no crash reporting service here.
package com.a.a;

import android.content.Context;

public class d {

    /** <p>Starts crash reporting.</p> */
    public static void a(Context context) {
    }

    /** <p>Sets the user reported with crashes.</p> */
    public static void b(String identifier) {
    }
}
