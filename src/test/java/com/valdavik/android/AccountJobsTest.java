/*
 * Robolectric tests that walk the logged-out screens the way a user does. They find views by
 * visible text, click them, type into fields and press dialog buttons by label. Tasks finish
 * asynchronously, so the helpers use waitUntil for dialogs and started activities instead of
 * asserting at once. Most tests check field errors first, then a server refusal, then a retry or
 * success, and the success cases read back the user lines stored on the device. Robolectric
 * records started activities rather than launching them, so each next screen is built by hand from
 * the captured intent.
 */
package com.valdavik.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdavik.MaterialNavbar.MaterialNavigationActivity;
import com.valdavik.util.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/*
 * Account jobs: welcome, sign up, sign in, forgot password
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    /** Geocoder that names every location Pune. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /**
         * Ignores the coordinates and maxResults and returns one address, so the located city is
         * Pune in any test using this shadow.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Pune");
            return Collections.singletonList(address);
        }
    }

    static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches too. Buttons are TextViews, so
        // they are found by their labels.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so the first match wins. For a view that is not a group, the
        // loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no view in the tree shows the text.
        return null;
    }

    /** Clicks the view showing the text, as the user does. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // performClick returns false when no click listener is attached, so a view that is not
        // wired fails here.
        assertTrue(view.performClick());
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /** Waits for the task's alert (not its progress dialog). */
    static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so a task's progress dialog can also be the latest
        // one. Only a showing dialog that is not a progress dialog ends the wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which, String text) {
        // The label is checked first, so swapped or renamed buttons fail here.
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity activity) {
        // The task starts the next screen later, so the test waits. getNextStartedActivity then
        // consumes that intent, and a later call returns the following one.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    List<String> storedUser() {
        // The stored-user flag must be true before the lines are read.
        assertTrue(app.getSharedPreferences(new AppUtils().getUserCreationKey(), Context.MODE_PRIVATE)
                .getBoolean(new AppUtils().getUserDataKey(), false));
        return new AppUtils().loadLines(app);
    }

    /** Forgets the stored user, as on a first start. */
    void forgetUser() {
        app.deleteFile(new AppUtils().getUserDataFileName());
        // commit writes synchronously, so the next screen built already sees no stored user.
        app.getSharedPreferences(new AppUtils().getUserCreationKey(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void welcomeOffersSignUpAndSignInUntilAUserIsStored() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no stored user, welcome stays open and starts nothing by itself.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        click(welcome, "Sign up");
        assertEquals(SignUpActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        click(welcome, "Sign in");
        assertEquals(LogInActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Stores four values, the count that storedUser reads back in the other tests.
        storeUser("7", "secret", "1", "key");
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With a stored user, the welcome buttons are not shown and the main screen starts
        // directly.
        assertNull(find(again.getWindow().getDecorView(), "Sign up"));
        assertEquals(MaterialNavigationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = PuneGeocoder.class)
    public void signUpCreatesTheAccountInTheLocatedCityAndClosesTheLoggedOutScreens() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled before any screen is built, because the shown screens request their single
        // location only when this provider is on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, "Sign up");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Spinner cities = (Spinner) signUp.findViewById(R.id.cities_spanner);
        waitUntil(() -> cities.getAdapter() != null);
        // The city list loads in the background, so the test waits for the adapter; four cities
        // are expected.
        assertEquals(4, cities.getAdapter().getCount());
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        // Through the PuneGeocoder shadow, this location resolves to Pune, which the spinner then
        // selects.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pune", cities.getSelectedItem());

        field(signUp, R.id.nameText).setText("Asha Rao");
        field(signUp, R.id.emailText).setText(newEmail());
        field(signUp, R.id.passwordText).setText("pw1");
        click(signUp, "Sign up");
        Intent main = started(signUp);
        assertEquals(MaterialNavigationActivity.class.getName(), main.getComponent().getClassName());
        List<String> user = storedUser();
        assertEquals(4, user.size());
        // The third stored line holds the city value, 3 for the located city.
        assertEquals("3", user.get(2));

        // Creating the main screen sends ACTION_FINISH_LOGIN, which finishes both logged-out
        // screens.
        Robolectric.buildActivity(MaterialNavigationActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpShowsFieldErrorsAndTheServersRefusal() throws Exception {
        String used = newEmail();
        // Sets up an account for this e-mail and then forgets it on the device, so sign-up starts
        // logged out while the address is already taken.
        signedInUser(used, "pw1", 1);
        forgetUser();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitUntil(() -> ((Spinner) signUp.findViewById(R.id.cities_spanner)).getAdapter() != null);
        field(signUp, R.id.emailText).setText("asha@");
        // Captures whatever dialog is latest before the click; the assertSame below shows that an
        // invalid form opens no new dialog.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        click(signUp, "Sign up");
        assertEquals("Full name is required.", field(signUp, R.id.nameText).getError());
        assertEquals("Valid e-mail address is required.", field(signUp, R.id.emailText).getError());
        assertEquals("Password is required.", field(signUp, R.id.passwordText).getError());
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());

        field(signUp, R.id.nameText).setText("Asha Rao");
        field(signUp, R.id.emailText).setText(used);
        field(signUp, R.id.passwordText).setText("pw1");
        click(signUp, "Sign up");
        AlertDialog refusal = alert();
        assertEquals("This e-mail address is already registered.", shadowOf(refusal).getMessage().toString());
        // Dismiss closes the refusal without sending again and without leaving the screen.
        press(refusal, DialogInterface.BUTTON_NEGATIVE, "Dismiss");
        assertFalse(refusal.isShowing());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // Retry sends the form again
        click(signUp, "Sign up");
        refusal = alert();
        // The field changes while the refusal is showing, so Retry must read the form again, and
        // the fresh address then succeeds.
        field(signUp, R.id.emailText).setText(newEmail());
        press(refusal, DialogInterface.BUTTON_POSITIVE, "Retry");
        assertEquals(MaterialNavigationActivity.class.getName(), started(signUp).getComponent().getClassName());
        assertEquals(4, storedUser().size());
    }

    @Test
    public void signInWithTheKeyboardsSendAction() throws Exception {
        String email = newEmail();
        String userId = signedInUser(email, "pw1", 2);
        forgetUser();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, "Sign in");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        field(login, R.id.emailText_login).setText(email);
        field(login, R.id.passwordText_login).setText("pw1");
        // The send action on the password field signs in without the button.
        field(login, R.id.passwordText_login).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(MaterialNavigationActivity.class.getName(), started(login).getComponent().getClassName());
        List<String> user = storedUser();
        // The first stored line is the user id from the account setup, and the third is the city,
        // 2 here.
        assertEquals(userId, user.get(0));
        assertEquals("2", user.get(2));
    }

    @Test
    public void signInButtonShowsFieldErrorsAndTheServersRefusal() throws Exception {
        String email = newEmail();
        signedInUser(email, "pw1", 1);
        forgetUser();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        EditText emailText = field(login, R.id.emailText_login);
        EditText passwordText = field(login, R.id.passwordText_login);
        // This has no @, so the e-mail pattern fails, and the password stays empty.
        emailText.setText("asha.mail.example");
        click(login, "Sign in");
        assertEquals("Valid e-mail address is required.", emailText.getError());
        assertEquals("Password is required.", passwordText.getError());
        // Validation failed, so no task ran and no dialog ever opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        emailText.setText(email);
        passwordText.setText("wrong");
        click(login, "Sign in");
        AlertDialog refusal = alert();
        assertEquals("Incorrect e-mail or password.", shadowOf(refusal).getMessage().toString());
        press(refusal, DialogInterface.BUTTON_NEGATIVE, "Dismiss");
        assertFalse(refusal.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Retry signs in with the corrected password
        click(login, "Sign in");
        refusal = alert();
        passwordText.setText("pw1");
        // Retry uses the password corrected while the refusal was showing.
        press(refusal, DialogInterface.BUTTON_POSITIVE, "Retry");
        assertEquals(MaterialNavigationActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(4, storedUser().size());
    }

    @Test
    public void forgotPasswordReturnsTheEmailToSignIn() throws Exception {
        String email = newEmail();
        signedInUser(email, "pw1", 1);
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        field(login, R.id.emailText_login).setText("asha@typo.example");
        click(login, "Forgot password?");
        // Forgot password is opened for a result, with an intent carrying the typed e-mail.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        EditText emailText = field(forgot, R.id.emailText_forgot);
        assertEquals("asha@typo.example", emailText.getText().toString());

        emailText.setText(email);
        click(forgot, "Recover password");
        AlertDialog confirmation = alert();
        assertEquals("Password recovery", shadowOf(confirmation).getTitle().toString());
        // On this confirmation, the positive button reads Dismiss and finishes the screen with
        // result 1.
        press(confirmation, DialogInterface.BUTTON_POSITIVE, "Dismiss");
        assertTrue(forgot.isFinishing());
        assertEquals(1, shadowOf(forgot).getResultCode());
        // Robolectric does not deliver results itself, so the result is handed to the sign-in
        // screen, whose onActivityResult copies the e-mail.
        shadowOf(login).receiveResult(intent, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
        assertEquals(email, field(login, R.id.emailText_login).getText().toString());
    }

    @Test
    public void forgotPasswordShowsFieldErrorAndTheServersRefusal() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(app, ForgotPasswordActivity.class).putExtra("email", "asha@")).setup().get();
        click(forgot, "Recover password");
        // The pre-filled "asha@" fails the pattern, so nothing is sent.
        assertEquals("Valid e-mail address is required.", field(forgot, R.id.emailText_forgot).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        field(forgot, R.id.emailText_forgot).setText(newEmail());
        click(forgot, "Recover password");
        AlertDialog refusal = alert();
        // A fresh address has no account, so the server refuses it.
        assertEquals("No account is registered with this e-mail address.", shadowOf(refusal).getMessage().toString());
        press(refusal, DialogInterface.BUTTON_NEGATIVE, "Dismiss");
        assertFalse(refusal.isShowing());
        // Dismissing keeps the screen open for another try.
        assertFalse(forgot.isFinishing());
    }
}
