// Stand-in for the support library's NavUtils, on the framework's up navigation.
package android.support.v4.app;

import android.app.Activity;

public class NavUtils {

    /** <p>Goes up to the manifest's parent activity of this one.</p> */
    public static void navigateUpFromSameTask(Activity activity) {
        activity.navigateUpTo(activity.getParentActivityIntent());
    }
}
