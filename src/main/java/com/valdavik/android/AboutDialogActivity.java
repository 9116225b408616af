/*
 * Shows an untitled about screen over a transparent window and fills its text views with the app's
 * version and string resources. contact_us opens a chooser for sending an e-mail addressed from
 * resources, and privacy_policy opens a fixed privacy page with ACTION_VIEW. onCreate has to run
 * before contact_us so that versionText holds the version label used in the e-mail subject. If the
 * package lookup fails, the field stays empty and the subject carries no version.
 */
package com.valdavik.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AboutDialogActivity extends Activity {
    
    /**
     * Set to "version " plus the package's version name in onCreate; it keeps this initial empty
     * literal if the lookup throws.
     */
    private String versionText = "";
    
    public void contact_us(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL,
                new String[] { getResources().getString(R.string.emailTo) });
        // For a versionText of "version 2.1" this yields " (version 2.1)"; while versionText is
        // still the initial empty literal, the suffix is empty.
        String v = versionText != "" ? " (" + versionText + ")" : "";
        i.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.emailSubject) + v);
        i.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser makes the user pick the sending app each time rather than using a saved
        // default.
        startActivity(Intent.createChooser(i, ""));
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_dialog);
        // A transparent window background leaves only the layout's own views visible, so the
        // screen looks like a dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            TextView versionTextView =
                    (TextView) findViewById(R.id.versionTextView);
            // Looks up this app's own package with no flags; on NameNotFoundException both
            // versionText and the text view stay unchanged.
            versionText =
                    "version "
                            + getPackageManager().getPackageInfo(
                                    getPackageName(), 0).versionName;
            versionTextView.setText(versionText);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView developedByDescTextView =
                (TextView) findViewById(R.id.developedByDescTextView);
        TextView developedByNameTextView =
                (TextView) findViewById(R.id.developedByNameTextView);
        TextView developedByWebsiteTextView =
                (TextView) findViewById(R.id.developedByWebsiteTextView);
        TextView copyrightTextView =
                (TextView) findViewById(R.id.copyrightTextView);

        developedByDescTextView.setText(getResources().getString(
                R.string.developedByDesc));

        developedByNameTextView.setText(getResources().getString(
                R.string.developedByName));

        developedByWebsiteTextView.setText(getResources().getString(
                R.string.developedByWebsite));

        copyrightTextView.setText(getResources()
                .getString(R.string.copyrightMsg));
        
        // Analytics tracker.
        com.google.android.gms.analytics.Tracker tracker =
                ((MyApplication) getApplication())
                        .getTracker(TrackerType.APP_TRACKER);
        tracker.a("About");
        tracker.a(new com.google.android.gms.analytics.g().a());

    }
    
    public void privacy_policy(View view) {
        // If no installed app can handle ACTION_VIEW for this address, startActivity throws
        // ActivityNotFoundException.
        Intent iv = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mobile-app.example/privacy/"));
        startActivity(iv);
    }
}
