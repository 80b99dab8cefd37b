/*
 * Drives the account screens under Robolectric against a StubServer started for each test,
 * checking what the activities show and what they leave behind. What they show covers field
 * errors, toasts, dialogs and the visibility of the form; what they leave covers Preferences and
 * the next started activity. Each test builds its activities itself and hands the Intent one
 * activity starts to the build of the next, so a flow such as sign-in then main is followed
 * without a real back stack. The helpers wrap the common steps: clickSends clicks a button and
 * reports whether a request went out, and signIn types credentials and collects the started
 * intent. signInWithoutScreen stores a login by calling HttpClient.getToken directly. tearDown
 * stops the server and calls UiUtil.removeAllDialogs after every test.
 */
package com.bramenex.mojtermin;

import static com.bramenex.mojtermin.TestSupport.texts;
import static com.bramenex.mojtermin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from their screens against the server stand-in: sign in, staying signed in,
 * version check, sign up, forgot password, terms dialog and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started in setUp and stopped in tearDown; serverVersionAboveTheAppsForcesAnUpdate changes
     * its app version in the middle of a test.
     */
    private StubServer mServer;
    /**
     * The application's Preferences instance, read to check whether a flow stored or cleared the
     * login flag and session token.
     */
    private Preferences mPreferences;

    /**
     * Runs before each test, so every test talks to a server it started itself.
     */
    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mPreferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs after each test even when it fails, so the next test starts without the previous server
     * running or its dialogs left over.
     */
    @After
    public void tearDown() {
        mServer.stop();
        UiUtil.removeAllDialogs();
    }

    /**
     * The click must start MainActivity and finish the sign-in screen; main, built from that
     * intent, then fills the drawer header with the profile the server returned.
     */
    @Test
    public void signInOpensMainWithTheProfileFromTheServer() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent next = signIn(signIn, StubServer.DEMO_EMAIL, StubServer.DEMO_PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(signIn.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The profile arrives asynchronously, so the email text is polled until filled before the
        // name and email are compared.
        waitFor(() -> main.mTvEmail.getText().length() > 0);
        assertEquals("Milan Radović", main.mTvName.getText().toString());
        assertEquals(StubServer.DEMO_EMAIL, main.mTvEmail.getText().toString());
    }

    /**
     * Validation runs before any request: an empty email stops the click first, then an empty
     * password, and only with both filled does a request go out.
     */
    @Test
    public void signInChecksEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.email);
        EditText password = (EditText) activity.findViewById(R.id.password);

        // clickSends is false because validation fails before the progress circle is shown.
        assertFalse(clickSends(activity, R.id.btnSignIn));
        assertError(email, R.string.email_empty_error);
        email.setText(StubServer.DEMO_EMAIL);
        assertFalse(clickSends(activity, R.id.btnSignIn));
        assertError(password, R.string.password_empty_error);

        // A wrong password reaches the server; its refusal comes back as a toast, the password is
        // cleared while the email is kept, the button returns, nothing is started and no login is
        // stored.
        password.setText("Wrong123!");
        assertTrue(clickSends(activity, R.id.btnSignIn));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());
        assertEquals(StubServer.DEMO_EMAIL, email.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(mPreferences.getLoggedIn());
    }

    /**
     * With a login already stored, the sign-in screen starts MainActivity and finishes itself
     * during setup, with no click at all.
     */
    @Test
    public void storedLoginGoesStraightToMain() throws Exception {
        signInWithoutScreen();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * With the server's default version no update dialog shows; once the server reports 1.0.2,
     * above the app's own version, it does.
     */
    @Test
    public void serverVersionAboveTheAppsForcesAnUpdate() throws Exception {
        assertFalse(updateDialogAtStart());
        mServer.setAppVersion("1.0.2");
        assertTrue(updateDialogAtStart());
    }

    /**
     * Sign-up is started for a result; the result is passed back by hand with receiveResult,
     * sign-in then shows the activation dialog, and the new credentials can sign in.
     */
    @Test
    public void signUpCreatesAnAccountThatCanSignIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        clickSends(signIn, R.id.btnSignUp);
        // The request intent is kept so that the very same one is handed back to receiveResult.
        Intent request = shadowOf(signIn).getNextStartedActivityForResult().intent;
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, request).setup().get();
        fillSignUp(signUp, "new.user@example.com", "Secret12!", "Secret12!");
        assertTrue(clickSends(signUp, R.id.btnSignUp));
        // The sign-up screen finishes once the server accepts, so the test waits for that before
        // reading its result code and intent.
        waitFor(signUp::isFinishing);

        shadowOf(signIn).receiveResult(request, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertTrue(latestDialogShows(signIn.getString(R.string.activate_account_title)));

        Intent next = signIn(signIn, "new.user@example.com", "Secret12!");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Each local rule is tried in turn and each stops the click before a request: email format,
     * minimum length, a password lacking only a capital letter, and a mismatched confirmation.
     */
    @Test
    public void signUpShowsFieldErrorsAndTheServersRefusal() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.password);

        fillSignUp(activity, "new.user@", "Secret12!", "Secret12!");
        assertFalse(clickSends(activity, R.id.btnSignUp));
        assertError((EditText) activity.findViewById(R.id.email), R.string.email_invalid_error);
        fillSignUp(activity, StubServer.DEMO_EMAIL, "Sec12!", "Sec12!");
        assertFalse(clickSends(activity, R.id.btnSignUp));
        assertError(password, R.string.min_password_length);
        fillSignUp(activity, StubServer.DEMO_EMAIL, "secret12!", "secret12!");
        assertFalse(clickSends(activity, R.id.btnSignUp));
        assertError(password, R.string.password_correct_format);
        fillSignUp(activity, StubServer.DEMO_EMAIL, "Secret12!", "Secret12?");
        assertFalse(clickSends(activity, R.id.btnSignUp));
        assertError((EditText) activity.findViewById(R.id.passwordConfirm), R.string.password_confirm_error);

        // The valid form reaches the server, which refuses the already used demo email; the screen
        // stays open with its button visible so the user can change the email.
        fillSignUp(activity, StubServer.DEMO_EMAIL, "Secret12!", "Secret12!");
        assertTrue(clickSends(activity, R.id.btnSignUp));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("An account with this email already exists.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignUp).getVisibility());
    }

    /**
     * The forgot-password screen is opened from the sign-in link; a known email finishes it and
     * leaves a toast naming the address.
     */
    @Test
    public void forgotPasswordSendsTheResetForAKnownEmail() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        clickSends(signIn, R.id.forgotPassword);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(StubServer.DEMO_EMAIL);
        assertTrue(clickSends(activity, R.id.btnResetPassword));
        waitFor(activity::isFinishing);
        assertEquals("Instructions to reset your password were sent to " + StubServer.DEMO_EMAIL + ".",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Empty and malformed emails are refused locally; a well-formed but unknown address goes to
     * the server, whose refusal keeps the screen open.
     */
    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServersRefusal() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.email);

        assertFalse(clickSends(activity, R.id.btnResetPassword));
        assertError(email, R.string.email_empty_error);
        email.setText("nobody@");
        assertFalse(clickSends(activity, R.id.btnResetPassword));
        assertError(email, R.string.email_invalid_error);

        email.setText("nobody@example.com");
        assertTrue(clickSends(activity, R.id.btnResetPassword));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account uses this email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnResetPassword).getVisibility());
    }

    /**
     * After the OK on the first MainActivity hides the terms dialog, a second MainActivity shows
     * none, so the acceptance is remembered outside the activity.
     */
    @Test
    public void acceptedTermsDoNotComeBack() throws Exception {
        signInWithoutScreen();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog terms = termsDialog();
        assertNotNull(terms);
        terms.findViewById(R.id.btnTermsOk).performClick();
        assertFalse(terms.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(termsDialog());
    }

    /**
     * Logout from the navigation menu starts sign-in, finishes main and clears both the logged-in
     * flag and the session token.
     */
    @Test
    public void logoutReturnsToSignInAndClearsTheSession() throws Exception {
        signInWithoutScreen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.logout, 0);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(mPreferences.getLoggedIn());
        assertNull(mPreferences.getSessionToken());
        // The sign-in screen now stays on its form.
        assertFalse(Robolectric.buildActivity(SignInActivity.class, next).setup().get().isFinishing());
    }

    /** Types the credentials, signs in and returns the activity the answer started. */
    private static Intent signIn(SignInActivity activity, String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // A sign-in that fails validation sends nothing, so this assertion stops the helper
        // instead of waiting for an activity that never starts.
        assertTrue(clickSends(activity, R.id.btnSignIn));
        // peek leaves the intent queued, so the following get returns that same intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A stored login of the seeded account, as a sign-in leaves it. */
    private void signInWithoutScreen() throws Exception {
        // Calls HttpClient.getToken with the demo credentials instead of using the screen;
        // storedLoginGoesStraightToMain shows this leaves the login stored as a screen sign-in
        // does.
        TestSupport.succeeds(handler -> HttpClient.getInstance(RuntimeEnvironment.getApplication())
                .getToken(StubServer.DEMO_EMAIL, StubServer.DEMO_PASSWORD, handler));
    }

    /** Clicks the view; true when the click sent a request (the form hides while it runs). */
    private static boolean clickSends(Activity activity, int id) {
        // The progress circle is read right after the click and before the looper runs, while a
        // form that sent a request still shows it.
        activity.findViewById(id).performClick();
        boolean sent = activity.findViewById(R.id.progressCircle).getVisibility() == View.VISIBLE;
        // Lets the click debouncer take the next click.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /**
     * First and last name are fixed; only the fields the tests vary are parameters.
     */
    private static void fillSignUp(SignUpActivity activity, String email, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.firstName)).setText("Ana");
        ((EditText) activity.findViewById(R.id.lastName)).setText("Novak");
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.passwordConfirm)).setText(confirm);
    }

    /**
     * getError may be null; String.valueOf turns that into the text null, so the comparison fails
     * with a message instead of throwing.
     */
    private static void assertError(EditText field, int message) {
        assertEquals(field.getContext().getString(message), String.valueOf(field.getError()));
    }

    /**
     * The version check runs in a loader of the sign-in screen, so the dialog is looked for only
     * once no loader is running.
     */
    private static boolean updateDialogAtStart() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        return latestDialogShows(activity.getString(R.string.update_mojdoktor));
    }

    /**
     * Only the latest dialog counts, and only while it is showing; its texts are gathered from its
     * whole window view tree.
     */
    private static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The terms dialog when one is showing, else null. */
    private static Dialog termsDialog() {
        // The shown list also holds dialogs already dismissed, so only a showing dialog that has
        // the terms OK button is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnTermsOk) != null) return dialog;
        }
        return null;
    }
}
