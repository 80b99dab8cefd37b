/*
 * Tests the profile screen opened from the drawer of a signed-in MainActivity. On one tab it reads
 * and edits contact info; picks a GP, dentist and gynecologist through ChoosePractitionerActivity,
 * whose result is delivered back by hand; and saves, which is checked by signing in again. On the
 * second tab it changes the password through local checks and the stub server's answer. Each test
 * starts from signedInProfile, and clicks are followed by idle, which runs the main looper for one
 * second so posted work and answers land before assertions.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The profile from the drawer: contact info with the chosen doctors, and the password change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileTest {

    /**
     * Passes every local check: "Ab1!xyz" shows that 7 characters are too short and "newpass1!"
     * that a lowercase-only form is refused, while this value has 9 characters with upper, lower,
     * digit and symbol.
     */
    private static final String NEW_PASSWORD = "Newpass1!";

    private StubServer mServer;
    private final Context mApp = RuntimeEnvironment.getApplication();
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // Each test begins on the profile screen of a freshly signed-in MainActivity.
        mMain = signedInProfile();
    }

    @After
    public void tearDown() {
        mServer.stop();
        UiUtil.removeAllDialogs();
    }

    @Test
    public void contactInfoFoldsTakesThePickedDoctorsAndTheServerKeepsThem() throws Exception {
        assertEquals("Milan", text(R.id.firstName));
        assertEquals("Radović", text(R.id.lastName));
        assertEquals(StubServer.DEMO_EMAIL, text(R.id.email));
        assertEquals("+381 64 123 4567", text(R.id.mobilePhone));
        assertEquals(StubServer.DEMO_LBO, text(R.id.lbo));
        assertEquals("dr Ana Petrović", text(R.id.gp));
        assertEquals("dr Marko Jovanović", text(R.id.dentist));
        assertEquals("dr Jelena Nikolić", text(R.id.gynecologist));

        // The header toggles the fields: the first click hides them (GONE) and the second shows
        // them again.
        click(R.id.rlContactInfo);
        assertEquals(View.GONE, mMain.findViewById(R.id.rlContactInfoFields).getVisibility());
        click(R.id.rlContactInfo);
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.rlContactInfoFields).getVisibility());

        // field, its kind's request code, a doctor of another kind, the search, the pick
        Object[][] picks = {{R.id.gp, 1, "dr Marko Jovanović", "ilić", "dr Stefan Ilić"},
                {R.id.dentist, 2, "dr Ana Petrović", "popović", "dr Petar Popović"},
                {R.id.gynecologist, 3, "dr Ana Petrović", "ivana", "dr Ivana Stojanović"}};
        // For each field, the click opens the picker for result with the kind's request code in
        // the "requestCode" extra. The picker is built from that same intent.
        for (Object[] pick : picks) {
            click((int) pick[0]);
            ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
            assertEquals(pick[1], started.intent.getIntExtra("requestCode", 0));
            ChoosePractitionerActivity picker =
                    Robolectric.buildActivity(ChoosePractitionerActivity.class, started.intent).setup().get();
            TestSupport.waitFor(() -> picker.mDoctorsAdapter.getItemCount() > 0);
            idle();
            // The picker lists only the requested kind, so a known doctor of another kind must be
            // absent before any search.
            assertFalse(TestSupport.texts(picker.mRvDoctors).contains(pick[2]));
            picker.mSearchView.setQuery((String) pick[3], false);
            idle();
            // The search must narrow the list to exactly one row whose text starts with "dr ", the
            // one being picked.
            View row = row(picker, (String) pick[4]);
            assertEquals(1, TestSupport.texts(picker.mRvDoctors).stream().filter(t -> t.startsWith("dr ")).count());
            row.performClick();
            assertTrue(picker.isFinishing());
            // The picker's result code and intent are handed back by hand, since no real activity
            // stack links the two.
            shadowOf(mMain).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(pick[4], text((int) pick[0]));
        }

        ((EditText) mMain.findViewById(R.id.address)).setText("Nova 1, Niš");
        // Saving sends the changed address together with the three picked doctors; the toast
        // confirms the server's answer.
        click(R.id.btnSave);
        waitForToast(mMain.getString(R.string.contact_info_updated));

        // Signed in anew, the profile comes from the server.
        Preferences.getInstance(mApp).logout();
        mMain = signedInProfile();
        assertEquals("Nova 1, Niš", text(R.id.address));
        assertEquals("dr Stefan Ilić", text(R.id.gp));
        assertEquals("dr Petar Popović", text(R.id.dentist));
        assertEquals("dr Ivana Stojanović", text(R.id.gynecologist));
    }

    @Test
    public void anEmptyFirstOrLastNameShowsItsErrorAndSendsNothing() throws Exception {
        int[] names = {R.id.firstName, R.id.lastName};
        int[] errors = {R.string.first_name_empty_error, R.string.last_name_empty_error};
        for (int i = 0; i < 2; i++) {
            EditText name = (EditText) mMain.findViewById(names[i]);
            // A single space counts as empty. The save button staying visible is what the test
            // takes as nothing having been sent.
            name.setText(" ");
            click(R.id.btnSave);
            assertEquals(mMain.getString(errors[i]), name.getError().toString());
            assertEquals(View.VISIBLE, mMain.findViewById(R.id.btnSave).getVisibility());
            // A valid name is restored before the next field is tried, so each round shows one
            // error only.
            name.setText("Ana");
        }
    }

    @Test
    public void changedPasswordClearsTheFieldsAndSignsIn() throws Exception {
        ((TabLayout) mMain.findViewById(R.id.profileTabLayout)).getTabAt(1).select();
        fillPasswords(StubServer.DEMO_PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        waitForToast(mMain.getString(R.string.password_changed));
        // Concatenated, the three fields give "" only if all of them were cleared.
        assertEquals("", text(R.id.oldPassword) + text(R.id.newPassword) + text(R.id.newPasswordConfirm));

        Preferences.getInstance(mApp).logout();
        // A token obtained with the new password shows that the server stored it.
        TestSupport.succeeds(handler -> HttpClient.getInstance(mApp).getToken(StubServer.DEMO_EMAIL, NEW_PASSWORD, handler));
    }

    @Test
    public void passwordIsCheckedBeforeSendingAndAWrongOldOneIsRefused() throws Exception {
        // old, new, confirmation, the field that shows the error, the error
        Object[][] cases = {{"", NEW_PASSWORD, NEW_PASSWORD, R.id.oldPassword, R.string.old_password_empty_error},
                {"x", "Ab1!xyz", "Ab1!xyz", R.id.newPassword, R.string.min_password_length},
                {"x", "newpass1!", "newpass1!", R.id.newPassword, R.string.password_correct_format},
                {"x", NEW_PASSWORD, "Newpass2!", R.id.newPasswordConfirm, R.string.password_confirm_error}};
        for (Object[] c : cases) {
            fillPasswords((String) c[0], (String) c[1], (String) c[2]);
            assertEquals(mMain.getString((int) c[4]), ((EditText) mMain.findViewById((int) c[3])).getError().toString());
            assertEquals(View.VISIBLE, mMain.findViewById(R.id.btnChangePassword).getVisibility());
            ((EditText) mMain.findViewById((int) c[3])).setError(null);
        }

        // A wrong old password passes the local checks and is refused by the server; the toast
        // shows the server's message as sent. The new password is left in its field.
        fillPasswords("Wrong123!", NEW_PASSWORD, NEW_PASSWORD);
        waitForToast("The old password is not correct.");
        assertEquals(NEW_PASSWORD, text(R.id.newPassword));
    }

    @Test
    public void savesAnsweredAfterTheProfileIsLeftShowNothing() throws Exception {
        ((EditText) mMain.findViewById(R.id.oldPassword)).setText(StubServer.DEMO_PASSWORD);
        ((EditText) mMain.findViewById(R.id.newPassword)).setText(NEW_PASSWORD);
        ((EditText) mMain.findViewById(R.id.newPasswordConfirm)).setText(NEW_PASSWORD);
        mMain.findViewById(R.id.btnChangePassword).performClick();
        leaveForHelp();
        mMain.mNavigationView.getMenu().performIdentifierAction(R.id.profile, 0);
        idle();
        mMain.findViewById(R.id.btnSave).performClick();
        leaveForHelp();
        assertEquals(mMain.getString(R.string.help), mMain.getTitle());
    }

    /** Opens help from the drawer at once, before any answer, then lets the answers come. */
    private void leaveForHelp() throws InterruptedException {
        mMain.mNavigationView.getMenu().performIdentifierAction(R.id.help, 0);
        // Runs the fragment switch at once, so the profile is already gone when the answers are
        // processed.
        mMain.getSupportFragmentManager().executePendingTransactions();
        TestSupport.awaitAnswers();
    }

    /** Signs in through the real call, starts the main screen and opens the profile from the drawer. */
    private MainActivity signedInProfile() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        main.mNavigationView.getMenu().performIdentifierAction(R.id.profile, 0);
        idle();
        return main;
    }

    private void fillPasswords(String old, String password, String confirmation) {
        ((EditText) mMain.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) mMain.findViewById(R.id.newPassword)).setText(password);
        ((EditText) mMain.findViewById(R.id.newPasswordConfirm)).setText(confirmation);
        click(R.id.btnChangePassword);
    }

    private void click(int id) {
        mMain.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /**
     * Only children attached to the RecyclerView are searched, which is why the tall screen set on
     * the class matters.
     */
    private static View row(ChoosePractitionerActivity picker, String name) {
        for (int i = 0; i < picker.mRvDoctors.getChildCount(); i++) {
            View row = picker.mRvDoctors.getChildAt(i);
            if (TestSupport.texts(row).contains(name)) return row;
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls until the latest toast's text equals the one expected; an earlier toast with other
        // text does not count.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle() {
        // Runs a second of main-looper time so posted work, such as answers from the server, is
        // processed before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
