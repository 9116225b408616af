/*
 * Runs the settings, account, password, about and report screens of a signed-in user under
 * Robolectric, each test signing up a fresh user on the replacement server first. Server calls
 * finish off the main thread, so results are awaited with alertAfter, which polls until a new
 * non-progress AlertDialog is the latest, and click presses a dialog button and then idles the
 * main looper so its listener runs. Failures come either from a stored wrong api key or, for sign
 * out, from the ServerDown shadow, which points the base URI at a closed port while its static
 * flag is set.
 */
package com.valdavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdavik.MaterialNavbar.MaterialNavigationActivity;
import com.valdavik.util.AppUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResources;

/*
 * Settings, account and report jobs of a signed-in user, against the API replacement server
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestSupport {

    /** <p>Waits for a new alert (not a progress dialog) other than the previous one.</p> */
    static AlertDialog alertAfter(AlertDialog previous) {
        // ProgressDialog extends AlertDialog, so it is skipped here; passing the previous dialog
        // tells a new alert apart from one that is still the latest after being closed.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work the button's listener posts, so the caller can assert its result
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static EditText text(android.app.Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /** <p>Edit account with the account loaded.</p> */
    static EditAccountActivity loadedEditAccount() {
        // The account loads asynchronously; a non-empty name field is taken as the sign that the
        // load has finished.
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        waitUntil(() -> text(edit, R.id.nameText).length() > 0);
        return edit;
    }

    @Test
    public void settingsListOpensEditAccountAndAbout() throws Exception {
        signedInUser(newEmail(), "pass1", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Rows are read with getChildAt, which needs the list laid out; setup() makes the activity
        // visible, so the three rows exist.
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        String[] labels = {"Edit account", "Sign out", "About"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.imageViewIcon)).getDrawable());
        }
        // Position 0 opens Edit account and position 2 opens About; position 1, Sign out, has its
        // own test.
        shadowOf(list).performItemClick(0);
        assertEquals(EditAccountActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(2);
        assertEquals(AboutDialogActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editAccountLoadsAndSavesNewCity() throws Exception {
        String email = newEmail();
        signedInUser(email, "pass1", 1);
        EditAccountActivity edit = loadedEditAccount();
        Spinner cities = (Spinner) edit.findViewById(R.id.cities_spanner);
        assertEquals("Test User", text(edit, R.id.nameText).getText().toString());
        assertEquals(email, text(edit, R.id.emailText).getText().toString());
        assertEquals("Mumbai", cities.getSelectedItem());

        // Pick Pune, rename and save
        cities.setSelection(2);
        // Idling lets the spinner's selection listener run. Index 2 is "Pune", which ends up as
        // city id "3" in the third line of the stored user data, checked below.
        shadowOf(Looper.getMainLooper()).idle();
        text(edit, R.id.nameText).setText("New Name");
        edit.findViewById(R.id.edit_account_btn).performClick();
        // A null previous dialog accepts any non-progress alert.
        AlertDialog done = alertAfter(null);
        assertEquals("Success", shadowOf(done).getTitle().toString());
        assertEquals("Your account has been updated.", message(done));
        assertEquals("3", new AppUtils().loadLines(app).get(2));

        // The server keeps it: opening the screen again shows the new values
        EditAccountActivity again = loadedEditAccount();
        // The second screen loads its values from the server, which shows that the update was kept
        // there and not only on the device.
        assertEquals("New Name", text(again, R.id.nameText).getText().toString());
        assertEquals("Pune", ((Spinner) again.findViewById(R.id.cities_spanner)).getSelectedItem());
    }

    @Test
    public void editAccountRejectsEmptyNameBadEmailAndUsedEmail() throws Exception {
        String used = newEmail();
        signedInUser(used, "pass1", 2);
        // The second sign-up replaces the stored user, so the edit screen belongs to this user,
        // and the first user's e-mail is already taken.
        signedInUser(newEmail(), "pass1", 1);
        EditAccountActivity edit = loadedEditAccount();
        EditText name = text(edit, R.id.nameText);
        EditText email = text(edit, R.id.emailText);
        name.setText("");
        email.setText("not-an-email");
        edit.findViewById(R.id.edit_account_btn).performClick();
        assertEquals("Full name is required.", name.getError().toString());
        assertEquals("Valid e-mail address is required.", email.getError().toString());
        // Field validation sets the errors itself and sends no request, so no alert is showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The server refuses another user's e-mail
        name.setText("Someone");
        email.setText(used);
        edit.findViewById(R.id.edit_account_btn).performClick();
        AlertDialog error = alertAfter(null);
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("This e-mail address is already registered.", message(error));
        // After the refusal the stored city is still "1".
        assertEquals("1", new AppUtils().loadLines(app).get(2));
    }

    @Test
    public void editAccountLoadFailureOffersRetryAndDismissCloses() throws Exception {
        String userId = signedInUser(newEmail(), "pass1", 1);
        List lines = new AppUtils().loadLines(app);
        // A wrong api key makes the account load fail when the screen opens.
        storeUser(userId, (String) lines.get(1), "1", "wrong-key");
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        AlertDialog failed = alertAfter(null);
        assertEquals("Invalid API key.", message(failed));
        assertEquals("Retry", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The save button stays disabled while no account is loaded.
        assertFalse(edit.findViewById(R.id.edit_account_btn).isEnabled());
        click(failed, DialogInterface.BUTTON_NEGATIVE);
        // On a load failure, Dismiss closes the whole screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        String email = newEmail();
        signedInUser(email, "old-pass", 1);
        EditAccountActivity edit = loadedEditAccount();
        // The handler is called directly; the intent it records is handed to buildActivity so that
        // ChangePasswordActivity gets the same extras.
        edit.change_password(null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        text(change, R.id.currentPassword).setText("old-pass");
        text(change, R.id.newPassword).setText("new-pass");
        text(change, R.id.confirmNewPassword).setText("new-pass");
        change.changePassword(null);
        AlertDialog done = alertAfter(null);
        assertEquals("Success", shadowOf(done).getTitle().toString());
        assertEquals("Your password has been changed.", message(done));

        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        text(login, R.id.emailText_login).setText(email);
        text(login, R.id.passwordText_login).setText("new-pass");
        login.attemptLogin();
        // peekNextStartedActivity does not use up the intent, so getNextStartedActivity can read
        // it again below.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MaterialNavigationActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordRejectsMissingMismatchedAndWrongCurrent() throws Exception {
        signedInUser(newEmail(), "old-pass", 1);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText current = text(change, R.id.currentPassword);
        EditText fresh = text(change, R.id.newPassword);
        EditText confirm = text(change, R.id.confirmNewPassword);
        // With every field empty, the current and new password fields each get their own error.
        change.changePassword(null);
        assertEquals("You must provide your current password in order to change it.", current.getError().toString());
        assertEquals("You did not enter a new password.", fresh.getError().toString());

        current.setText("wrong-pass");
        fresh.setText("new-pass");
        confirm.setText("other-pass");
        change.changePassword(null);
        assertEquals("The passwords you entered don't match.", confirm.getError().toString());
        // The mismatch is caught on the device; as no dialog has ever been created in this test,
        // the latest is null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The server refuses a wrong current password
        confirm.setText("new-pass");
        // With the confirmation now matching, the request goes out and the server refuses the
        // wrong current password.
        change.changePassword(null);
        AlertDialog failed = alertAfter(null);
        assertEquals("The current password is incorrect.", message(failed));
        assertEquals("Retry", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** <p>Points the app at a closed port while the server is down.</p> */
    @Implements(Resources.class)
    public static class ServerDown extends ShadowResources {
        static boolean down;
        @RealObject Resources real;

        @Implementation
        protected String getString(int id) {
            // Only base_uri_secure is redirected, and only while down is set; every other id goes
            // through getText, so this shadowed getString is not called again.
            return down && id == R.string.base_uri_secure ? "http://localhost:1/" : real.getText(id).toString();
        }
    }

    @Test
    @Config(shadows = ServerDown.class)
    public void signOutAsksThenForgetsUserAndReturnsToWelcome() throws Exception {
        // The @Before method has already started the server while down was still false, so it
        // listens on the real port.
        signedInUser(newEmail(), "pass1", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        File userData = new File(app.getFilesDir(), new AppUtils().getUserDataFileName());

        // Cancel stays signed in
        shadowOf(list).performItemClick(1);
        // Item 1 is Sign out, which asks for confirmation first.
        AlertDialog confirm = alertAfter(null);
        assertEquals("Are you sure you want to sign out?", message(confirm));
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertFalse(settings.isFinishing());
        // Cancelling leaves the user data file in place and the settings screen open.
        assertTrue(userData.exists());

        // The server can't be reached: still signed in, and Retry signs out
        ServerDown.down = true;
        shadowOf(list).performItemClick(1);
        // The cancelled dialog stays the latest, so it is passed in to wait for the new
        // confirmation.
        AlertDialog again = alertAfter(confirm);
        click(again, DialogInterface.BUTTON_POSITIVE);
        AlertDialog failed = alertAfter(again);
        // The flag is cleared as soon as the failure dialog appears, so that Retry reaches the
        // running server.
        ServerDown.down = false;
        assertEquals(MainScreenTest.NO_NET, message(failed));
        // A failed sign out keeps the stored user.
        assertTrue(userData.exists());
        click(failed, DialogInterface.BUTTON_POSITIVE);
        // The sign out completes off the main thread; the screen finishing marks that it is done.
        waitUntil(settings::isFinishing);
        assertFalse(userData.exists());
        AppUtils utils = new AppUtils();
        // The default is true, so reading false means sign out stored false under the user
        // creation key.
        assertFalse(app.getSharedPreferences(utils.getUserCreationKey(), Context.MODE_PRIVATE)
                .getBoolean(utils.getUserDataKey(), true));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndOpensMailAndPrivacyPolicy() {
        AboutDialogActivity about = Robolectric.buildActivity(AboutDialogActivity.class).setup().get();
        // The About screen needs no signed-in user.
        assertEquals("version 1.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
        assertEquals("Developed by", ((TextView) about.findViewById(R.id.developedByDescTextView)).getText().toString());
        assertEquals("Valdavik", ((TextView) about.findViewById(R.id.developedByNameTextView)).getText().toString());

        about.contact_us(null);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail subject carries the same version text that the screen shows.
        assertEquals("Valdavik feedback (version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        about.privacy_policy(null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void reportFromChangePasswordIsSubmitted() throws Exception {
        signedInUser(newEmail(), "pass1", 1);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        shadowOf(change).clickMenuItem(R.id.action_report);
        Intent next = shadowOf(change).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        // Opening the report from the password screen sets its area to "Change password" both in
        // the spinner and in the field.
        assertEquals("Change password", ((Spinner) report.findViewById(R.id.areaSpinner)).getSelectedItem());
        assertEquals("Change password", report.reportArea);

        // Pick a type and type the problem
        ((Spinner) report.findViewById(R.id.typeSpinner)).setSelection(2);
        // Idling runs the type spinner's listener; index 2 sets reportType to "Suggestion".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Suggestion", report.reportType);
        text(report, R.id.problemEditText).setText("Show password strength & rules");
        report.submit_report(null);
        AlertDialog done = alertAfter(null);
        assertEquals("Report submitted", shadowOf(done).getTitle().toString());
        // The report number comes from the server, so only its digits are matched.
        assertTrue(message(done).matches("Thanks! Report #\\d+ has been received\\."));
        click(done, DialogInterface.BUTTON_POSITIVE);
        // OK on the success dialog closes the report screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportFailureOffersDismissAndRetry() throws Exception {
        String userId = signedInUser(newEmail(), "pass1", 1);
        List lines = new AppUtils().loadLines(app);
        storeUser(userId, (String) lines.get(1), "1", "wrong-key");
        Intent intent = new Intent(app, ReportActivity.class).putExtra("reportArea", 1);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Extra 1 is shown as "CNG availability", the area the CNG section sends.
        assertEquals("CNG availability", report.reportArea);
        text(report, R.id.problemEditText).setText("Wrong availability");
        report.submit_report(null);
        AlertDialog failed = alertAfter(null);
        assertEquals("Invalid API key.", message(failed));
        click(failed, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(failed.isShowing());
        // Unlike a failed account load, Dismiss here keeps the report screen open with its text.
        assertFalse(report.isFinishing());

        // Retry after the stored key is right again
        report.submit_report(null);
        // The key is still wrong, so the second submit fails again with a new dialog.
        AlertDialog again = alertAfter(failed);
        // The right key is stored only now, between the failure and Retry, which shows that Retry
        // rereads the stored user.
        storeUser(userId, (String) lines.get(1), "1", (String) lines.get(3));
        click(again, DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = alertAfter(again);
        assertEquals("Report submitted", shadowOf(done).getTitle().toString());
    }
}
