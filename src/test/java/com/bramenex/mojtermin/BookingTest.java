/*
 * Exercises the booking tab of MainActivity and the personal medics screen against StubServer,
 * starting from a main screen signed in through TestSupport. The drill-down list moves through
 * three levels, municipality, institution and doctor, each marked by the label text. waitForLevel
 * waits for that label and a non-empty list before a test clicks the next row by title. Choosing a
 * doctor adds an expandable terms list whose children are TimeSlot items, and clickSlot picks one
 * by availability to open the booking popup. Tests change server state from outside through
 * HttpClient calls, booking a slot, changing the GP or signing up, to produce taken slots,
 * disabled cards and refusals.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.PersonalMedic;
import com.bramenex.mojtermin.model.SearchItem;
import com.bramenex.mojtermin.model.TimeSlot;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.mojtermin.xml.GenericParser;
import com.bramenex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The booking tab: drill-down to a doctor, the monthly terms, booking; and the personal medics. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Started for each test in setUp and stopped in tearDown.
     */
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
        UiUtil.removeAllDialogs();
    }

    /**
     * Municipality rows are enabled only when they have a free term. Booking the first free slot
     * toasts success and relaunches the app, and the booked doctor then appears among the new main
     * screen's appointments.
     */
    @Test
    public void drillDownToADoctorAndBookAFreeTermThatShowsOnTheMeTab() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        ListView list = (ListView) main.findViewById(R.id.lv);
        waitForLevel(main, R.string.municipality);
        assertTrue(list.getAdapter().isEnabled(indexOf(list, "Beograd")));
        // The only doctor in Subotica is fully booked, so the municipality has no free term.
        assertFalse(list.getAdapter().isEnabled(indexOf(list, "Subotica")));

        clickSlot(openTerms(main, "Beograd", "Dom zdravlja Vračar", "dr Marko Jovanović"), true);
        PopupWindow popup = TestSupport.popup();
        assertTrue(TestSupport.texts(popup.getContentView()).contains("dr Marko Jovanović"));
        popup.getContentView().findViewById(R.id.btnOK).performClick();

        // A successful booking starts an activity, so the test waits for that before reading the
        // toast.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(main.getString(R.string.booking_created), ShadowToast.getTextOfLatestToast());
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        // The relaunch goes to SignInActivity, whose stored login starts MainActivity in turn;
        // each is built from the intent the previous one started.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, relaunch).setup().get();
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        View appointments = again.findViewById(R.id.rvAppointments);
        TestSupport.waitFor(() -> TestSupport.texts(appointments).contains("dr Marko Jovanović"));
    }

    /**
     * Covers search filtering, the long-press details of an institution, the header buttons that
     * jump back a level, and back after a tab switch.
     */
    @Test
    public void drillDownStepsBackShowsInstitutionDetailsAndFilters() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        ListView list = (ListView) main.findViewById(R.id.lv);
        waitForLevel(main, R.string.municipality);
        // The search for novi leaves one municipality, and an empty search restores all four.
        TestSupport.search(main, "novi");
        TestSupport.waitFor(() -> list.getCount() == 1);
        TestSupport.search(main, "");
        TestSupport.waitFor(() -> list.getCount() == 4);

        click(list, "Novi Sad");
        waitForLevel(main, R.string.institution);
        int hospital = indexOf(list, "Opšta bolnica Novi Sad");
        // A long press opens the details popup; an institution without an email shows a slash in
        // its place.
        list.getOnItemLongClickListener().onItemLongClick(list, null, hospital, 4);
        PopupWindow popup = TestSupport.popup();
        View details = popup.getContentView();
        assertEquals("Hajduk Veljkova 1, Novi Sad", ((TextView) details.findViewById(R.id.tvAddress)).getText());
        assertEquals("/", ((TextView) details.findViewById(R.id.tvEmail)).getText());

        click(list, "Dom zdravlja Liman");
        waitForLevel(main, R.string.doctor);
        // The institution button returns to that municipality's two institutions, and the
        // municipality button to the full list of four.
        main.findViewById(R.id.btnInstitution).performClick();
        waitForLevel(main, R.string.institution);
        assertEquals(2, list.getCount());
        click(list, "Dom zdravlja Liman");
        waitForLevel(main, R.string.doctor);
        main.findViewById(R.id.btnMunicipality).performClick();
        waitForLevel(main, R.string.municipality);
        assertEquals(4, list.getCount());

        // A tab switch leaves the terms screen; back then steps up the list instead of leaving.
        openTerms(main, "Novi Sad", "Dom zdravlja Liman", "dr Nikola Pavlović");
        main.mBottomBar.getTabWithId(R.id.tab_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.mBottomBar.getTabWithId(R.id.tab_booking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForLevel(main, R.string.doctor);
        main.onBackPressed();
        waitForLevel(main, R.string.institution);
        assertFalse(main.isFinishing());
    }

    /**
     * A GP with no free term gives a disabled card; after the GP is changed and the screen
     * refreshed, a GP with free terms enables it. The other cards show their medics, and the
     * gynecologist's first free term is expected three days after today.
     */
    @Test
    public void personalMedicsShowTheirFirstFreeTermsAndOpenAMedicsTerms() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        // A fully booked GP's card is greyed out; a GP with free terms and a pull to refresh revive it.
        chooseGp("11");
        Activity medics = openPersonalMedics(main);
        TestSupport.waitFor(() -> "dr Vesna Lazić".equals(text(medics, R.id.gpName)));
        assertFalse(medics.findViewById(R.id.cvGp).isEnabled());
        chooseGp("1");
        // The SwipeRefreshLayout's listener is read by reflection and called directly, running the
        // same reload a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(medics.findViewById(R.id.swipe_layout), "mListener")
                .onRefresh();
        TestSupport.waitFor(() -> "dr Ana Petrović".equals(text(medics, R.id.gpName)));
        assertTrue(medics.findViewById(R.id.cvGp).isEnabled());
        assertEquals("dr Jelena Nikolić", text(medics, R.id.gynecologistName));
        assertEquals("dr Marko Jovanović", text(medics, R.id.dentistName));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(GenericParser.formatDateWithoutTime(day.getTime()), text(medics, R.id.gynecologistFreeTerm));

        // A second medics screen is left before the GP's terms come; the answer opens nothing.
        ActivityController<PersonalMedicsActivity> left = Robolectric.buildActivity(PersonalMedicsActivity.class,
                new Intent(main, PersonalMedicsActivity.class).putExtra("accessedFromGpClick", true)).setup();
        TestSupport.waitFor(() -> "dr Ana Petrović".equals(text(left.get(), R.id.gpName)));
        left.get().findViewById(R.id.cvGp).performClick();
        left.pause().stop().destroy();
        TestSupport.awaitAnswers();

        // The gynecologist card shows that medic's terms on this same screen, with a header naming
        // the medic and at least one day group.
        medics.findViewById(R.id.cvGynecologist).performClick();
        TestSupport.waitFor(() -> medics.findViewById(R.id.txtFreeTermHeader) != null);
        assertEquals(medics.getString(R.string.terms_for) + " dr Jelena Nikolić", text(medics, R.id.txtFreeTermHeader));
        assertTrue(((ExpandableListView) medics.findViewById(R.id.lvExpandable)).getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void withoutLboOrChosenMedicsNothingIsBooked() throws Exception {
        // Creates the account through HttpClient, without the sign-up screen, so it has no LBO and
        // no chosen medics.
        TestSupport.succeeds(handler -> HttpClient.getInstance(RuntimeEnvironment.getApplication())
                .signUp("new@example.com", "Ana", "Nova", StubServer.DEMO_PASSWORD, handler));
        MainActivity main = TestSupport.signedInMain("new@example.com");
        waitForLevel(main, R.string.municipality);

        // Medics not chosen: the cards are greyed out and a tap opens nothing.
        Activity medics = openPersonalMedics(main);
        TestSupport.waitFor(() -> !medics.findViewById(R.id.cvGp).isEnabled());
        assertFalse(medics.findViewById(R.id.cvDentist).isEnabled());
        medics.findViewById(R.id.cvGp).performClick();
        // The card stays on screen because the tap was ignored.
        assertEquals(View.VISIBLE, medics.findViewById(R.id.cvGp).getVisibility());

        clickSlot(openTerms(main, "Niš", "Dom zdravlja Medijana", "dr Petar Popović"), true);
        PopupWindow popup = TestSupport.popup();
        popup.getContentView().findViewById(R.id.btnOK).performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.not_allowed_to_book_title)));
        // No request went out: the popup stays open and never switched to its progress circle.
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.progressCircle).getVisibility());
    }

    /**
     * A taken slot opens no popup; back closes a free slot's popup but keeps the terms; a slot
     * booked meanwhile is refused with a toast that also closes the popup.
     */
    @Test
    public void termsOfferOnlyFreeSlotsAndShowTheServersRefusal() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        ExpandableListView terms = openTerms(main, "Novi Sad", "Dom zdravlja Liman", "dr Nikola Pavlović");
        clickSlot(terms, false);
        // Null because no popup has been shown at any point in this test yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The returned slot is kept so the test can book it from outside the app.
        TimeSlot slot = clickSlot(terms, true);
        PopupWindow popup = TestSupport.popup();
        main.onBackPressed();
        assertFalse(popup.isShowing());
        assertTrue(terms.isShown());

        // Someone else takes the slot before OK is pressed.
        TestSupport.succeeds(handler -> HttpClient.getInstance(main).bookAppointment(slot.getId(), "", handler));
        // The terms list is not reloaded, so the slot booked from outside still shows as free and
        // opens the popup again.
        clickSlot(terms, true);
        popup.getContentView().findViewById(R.id.btnOK).performClick();
        TestSupport.waitFor(() -> "This term is no longer free.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());

        // The header button steps back to the doctor level and removes the terms list from the
        // view tree.
        main.findViewById(R.id.btnFreeTermHeader).performClick();
        waitForLevel(main, R.string.doctor);
        assertNull(main.findViewById(R.id.lvExpandable));

        // The terms are left before the booking is answered; the answer finds them gone.
        ListView list = (ListView) main.findViewById(R.id.lv);
        click(list, "dr Nikola Pavlović");
        TestSupport.waitFor(() -> main.findViewById(R.id.lvExpandable) != null);
        clickSlot((ExpandableListView) main.findViewById(R.id.lvExpandable), true);
        TestSupport.popup().getContentView().findViewById(R.id.btnOK).performClick();
        main.onBackPressed();
        main.findViewById(R.id.btnFreeTermHeader).performClick();
        // The late booking answer is let through after the terms are gone; the doctor level must
        // still be intact afterwards.
        TestSupport.awaitAnswers();
        waitForLevel(main, R.string.doctor);

        // A double tap stacks two terms screens; a tab switch clears both, so back then leaves.
        click(list, "dr Nikola Pavlović");
        // Both clicks are issued before any wait, so the second is not blocked by a terms screen
        // already shown.
        click(list, "dr Nikola Pavlović");
        TestSupport.waitFor(() -> main.findViewById(R.id.lvExpandable) != null);
        main.mBottomBar.getTabWithId(R.id.tab_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        // Back after the tab switch finishes main, so no terms screen was left to pop.
        assertTrue(main.isFinishing());
    }

    /** Sets the demo user's GP through the app's profile call. */
    private static void chooseGp(String gpId) throws Exception {
        // changeMe writes the whole profile: the name, two empty fields, the demo LBO and a
        // PersonalMedic whose GP id is the argument while the other two ids stay 2 and 3.
        TestSupport.succeeds(handler -> HttpClient.getInstance(RuntimeEnvironment.getApplication()).changeMe("Milan",
                "Radović", "", "", StubServer.DEMO_LBO, new PersonalMedic(gpId, null, "2", null, "3", null), handler));
    }

    /** Presses the booking tab's round button and starts the personal medics screen it asks for. */
    private static Activity openPersonalMedics(MainActivity main) {
        main.findViewById(R.id.btnGeneralPractitionerBooking).performClick();
        // Built from the intent the button started, so it gets whatever extras main put in.
        return Robolectric.buildActivity(PersonalMedicsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A level counts as shown only when the label matches and its list holds at least one row.
     */
    private static void waitForLevel(Activity main, int label) throws Exception {
        TextView tv = (TextView) main.findViewById(R.id.tvBookingLabel);
        ListView list = (ListView) main.findViewById(R.id.lv);
        TestSupport.waitFor(() -> tv.getText().toString().equals(main.getString(label)) && list.getCount() > 0);
    }

    /**
     * Titles are compared exactly; a missing title fails the test with that title in the message.
     */
    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((SearchItem) list.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    private static void click(ListView list, String title) {
        int i = indexOf(list, title);
        // performItemClick with a null view calls the list's item click listener directly, passing
        // the adapter's id for that row.
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
    }

    /** Walks the booking tab from a municipality to a doctor; returns the doctor's terms list. */
    private static ExpandableListView openTerms(Activity main, String municipality, String institution, String doctor)
            throws Exception {
        ListView list = (ListView) main.findViewById(R.id.lv);
        waitForLevel(main, R.string.municipality);
        click(list, municipality);
        waitForLevel(main, R.string.institution);
        click(list, institution);
        waitForLevel(main, R.string.doctor);
        click(list, doctor);
        // The terms list exists only once a doctor is chosen, so its presence marks the terms as
        // shown.
        TestSupport.waitFor(() -> main.findViewById(R.id.lvExpandable) != null);
        return (ExpandableListView) main.findViewById(R.id.lvExpandable);
    }

    /** Clicks the first free (or taken) slot of the terms list; returns it. */
    private static TimeSlot clickSlot(ExpandableListView terms, boolean free) {
        // Walks groups, then children, in order, so the first matching slot listed is taken; its
        // group is expanded first so the child has a flat list position to click.
        ExpandableListAdapter adapter = terms.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                TimeSlot slot = (TimeSlot) adapter.getChild(g, c);
                if (slot.isAvailable() == free) {
                    terms.expandGroup(g);
                    terms.performItemClick(null, terms.getFlatListPosition(
                            ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return slot;
                }
            }
        }
        // When no slot of the wanted kind exists the test fails here instead of getting null.
        throw new AssertionError("no such slot");
    }
}
