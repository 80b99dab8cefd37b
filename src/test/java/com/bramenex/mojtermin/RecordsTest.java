/*
 * Robolectric tests that drive a signed-in MainActivity against a local StubServer. They cover the
 * "me" tab's appointment list with its detail popups and cancelling, the calendar tab's marked
 * days and day popups, and the QR scan that unlocks history and medications. Each test starts from
 * setUp's server and signed-in screen. The helpers switch tabs, click list rows and return the
 * popup shown last, and find calendar day views by reflection. Every wait goes through
 * TestSupport.waitFor, which idles the main looper so answers from the HTTP threads get delivered.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.mojtermin.xml.GPAppointmentsParser;
import com.bramenex.stubserver.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The "me" tab with its three lists, the calendar tab and the QR authentication. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private StubServer mServer;
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the next line, because signing in sends the app's own token
        // request to it.
        mServer = TestSupport.startServer();
        mController = TestSupport.signedInMainController(StubServer.DEMO_EMAIL);
        // Holds the activity current at setup; after mController.recreate() this is the old
        // instance until it is reassigned, as the QR test does.
        mMain = mController.get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        UiUtil.removeAllDialogs();
    }

    @Test
    public void myAppointmentsShowDetailsAndAFutureOneCanBeCancelled() throws Exception {
        RecyclerView list = (RecyclerView) tab(R.id.tab_me, R.id.rvAppointments);
        // Rows arrive asynchronously, so positions are only read once the past section's header is
        // on screen.
        TestSupport.waitFor(() -> TestSupport.texts(list).contains(mMain.getString(R.string.past)));
        List<String> texts = TestSupport.texts(list);
        // Position 0 is the upcoming header and position 1 the first upcoming visit, which the
        // cancel step below clicks.
        assertEquals(mMain.getString(R.string.upcoming), texts.get(0));
        assertEquals("dr Ana Petrović", texts.get(1));

        // The past visit offers no cancelling; back closes its popup and stays on the tab.
        PopupWindow popup = clickRow(list, list.getAdapter().getItemCount() - 1);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.btnCancel).getVisibility());
        // Back must dismiss the popup, not finish the activity; the next two asserts check both.
        mMain.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(mMain.isFinishing());

        popup = clickRow(list, 1);
        assertTrue(TestSupport.texts(popup.getContentView()).contains("Regular check-up"));
        popup.getContentView().findViewById(R.id.btnCancel).performClick();
        // After cancelling, the list reloads without its upcoming header, so the demo user is
        // expected to have just that one upcoming visit.
        TestSupport.waitFor(() -> !TestSupport.texts(list).contains(mMain.getString(R.string.upcoming)));
        assertEquals(mMain.getString(R.string.appointment_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        // Turning the phone takes an open popup away with its screen.
        popup = clickRow(list, list.getAdapter().getItemCount() - 1);
        // recreate() destroys and rebuilds the activity as a rotation would; the old popup must
        // not outlive its window.
        mController.recreate();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aCancelAnsweredAfterTheTabIsLeftShowsNothing() throws Exception {
        RecyclerView list = (RecyclerView) tab(R.id.tab_me, R.id.rvAppointments);
        // The cancel request goes out, then the test leaves the tab before its answer is handled.
        clickRow(list, 1).getContentView().findViewById(R.id.btnCancel).performClick();
        mMain.onBackPressed();
        mMain.findViewById(R.id.tab_calendar).performClick();
        // Runs the fragment swap now, so the tab is gone before the late answer is delivered.
        mMain.getSupportFragmentManager().executePendingTransactions();
        // Waits for the HTTP pool to go idle and runs the queued answers; the cancel's answer must
        // not bring the list back.
        TestSupport.awaitAnswers();
        assertNull(mMain.findViewById(R.id.rvAppointments));
    }

    @Test
    public void calendarMarksAppointmentDaysAndListsADaysAppointments() throws Exception {
        MaterialCalendarView calendar = (MaterialCalendarView) tab(R.id.tab_calendar, R.id.calendarView);
        // The calendar stays hidden until its appointments are loaded.
        TestSupport.waitFor(() -> calendar.getVisibility() == View.VISIBLE);
        View past = dayView(calendar, -10);
        assertTrue(past.isEnabled());
        // assertSame relies on drawables loaded from one resource sharing a single Bitmap
        // instance.
        assertSame(bitmap(R.drawable.shape_gray_calendar), ((BitmapDrawable) background(past)).getBitmap());
        // Yesterday has no appointment in the stub data, so its day cannot be clicked.
        assertFalse(dayView(calendar, -1).isEnabled());
        View upcoming = dayView(calendar, 2);
        assertTrue(upcoming.isEnabled());
        assertSame(bitmap(R.drawable.shape_green_calendar), ((BitmapDrawable) background(upcoming)).getBitmap());

        upcoming.performClick();
        PopupWindow popup = TestSupport.popup();
        RecyclerView appointments = (RecyclerView) popup.getContentView().findViewById(R.id.rvCalendarAppointments);
        TestSupport.waitFor(() -> TestSupport.texts(appointments).contains("dr Ana Petrović"));
        mMain.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(mMain.isFinishing());

        // Cancelled elsewhere: once the app is back in front, the day is no longer marked.
        HttpClient client = HttpClient.getInstance(mMain);
        // A one-element array lets the anonymous handler hand its result back to the test method.
        String[] examNumber = {null};
        client.getAppointments(new HttpClient.GenericXmlResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                // Takes the greatest appointment by the parsed items' own ordering and keeps its
                // exam number for the cancel request.
                examNumber[0] = Collections.max(new GPAppointmentsParser().parseXml(responseBody)).getExamNumber();
            }
        });
        TestSupport.waitFor(() -> examNumber[0] != null);
        // Cancels through the client directly, as another device would, without touching the
        // screen.
        TestSupport.succeeds(handler -> client.cancelAppointment(examNumber[0], handler));
        // Sending the activity to the background and idling the looper before bringing it back
        // lets the app reload on return.
        mController.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        mController.start().resume();
        // The reloaded day loses its mark, so the view turns disabled and its decorator background
        // becomes null.
        TestSupport.waitFor(() -> !upcoming.isEnabled());
        assertNull(background(upcoming));

        // Turning the phone takes an open popup away with its screen.
        past.performClick();
        popup = TestSupport.popup();
        mController.recreate();
        assertFalse(popup.isShowing());
    }

    @Test
    public void qrCodeOfAKnownPatientUnlocksHistoryAndMedications() throws Exception {
        ((TabLayout) tab(R.id.tab_me, R.id.meTabLayout)).getTabAt(1).select();
        // Before any QR authentication, the second tab shows the access info instead of records.
        TestSupport.waitFor(() -> mMain.findViewById(R.id.tvAccessInfoTitle) != null);
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.tvAccessInfoTitle).getVisibility());

        // Only a merge_patient root carrying a code that the stub knows is accepted.
        scan("<merge_patient><encrypted_embg>" + StubServer.KNOWN_ENCRYPTED_EMBG + "</encrypted_embg></merge_patient>");
        // Authentication goes over HTTP, so the test waits for the stored flag instead of checking
        // at once.
        TestSupport.waitFor(() -> Preferences.getInstance(mMain).getIsQRAuthenticatedUser());
        assertEquals(mMain.getString(R.string.qr_code_sent_authentication_successful), ShadowToast.getTextOfLatestToast());

        // Leaving for the booking tab and coming back rebuilds the me tab, which then shows the
        // authenticated history.
        tab(R.id.tab_booking, R.id.lv);
        ((TabLayout) tab(R.id.tab_me, R.id.meTabLayout)).getTabAt(1).select();
        RecyclerView history = (RecyclerView) mMain.findViewById(R.id.rvHistory);
        TestSupport.waitFor(() -> TestSupport.texts(history).contains("Radiology"));
        assertTrue(TestSupport.texts(history).contains(mMain.getString(R.string.specialist_appointments)));
        TestSupport.search(mMain, "radio");
        // The "radio" query filters the history, so the Cardiology row disappears while the
        // radiology row remains.
        TestSupport.waitFor(() -> !TestSupport.texts(history).contains("Cardiology"));
        // Turning the phone takes an open popup away with its screen (the radiology row).
        PopupWindow popup = clickRow(history, 2);
        mController.recreate();
        assertFalse(popup.isShowing());

        // Reassigned because recreate() replaced the activity; the old mMain no longer holds the
        // shown views.
        mMain = mController.get();
        ((TabLayout) tab(R.id.tab_me, R.id.meTabLayout)).getTabAt(2).select();
        RecyclerView medications = (RecyclerView) mMain.findViewById(R.id.rvMedications);
        TestSupport.waitFor(() -> TestSupport.texts(medications).contains(mMain.getString(R.string.acute)));
        assertTrue(TestSupport.texts(medications).contains(mMain.getString(R.string.chronic)));
    }

    @Test
    public void otherCodesAreRefusedWithAMessage() throws Exception {
        // Without the camera the scanner does not open.
        ((NavigationView) mMain.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.qr_code, 0);
        // Delivers a denial to the permission request that the drawer item just made.
        mMain.onRequestPermissionsResult(shadowOf(mMain).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(mMain.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());
        // The first recorded start is the permission request; nothing after it means the scanner
        // was never launched.
        shadowOf(mMain).getNextStartedActivity(); // the permission request
        assertNull(shadowOf(mMain).getNextStartedActivity());

        scan("not xml");
        assertEquals(mMain.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        // Clears the earlier toast, so the next assert can only pass on a new refusal.
        ShadowToast.reset();
        scan("<patient><encrypted_embg>" + StubServer.KNOWN_ENCRYPTED_EMBG + "</encrypted_embg></patient>");
        assertEquals(mMain.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        // A well-formed code that the stub does not know is refused by the server, not by the app.
        scan("<merge_patient><encrypted_embg>0000</encrypted_embg></merge_patient>");
        // The refusal arrives over HTTP, unlike the two local ones above, so the test waits for
        // the server's message to appear as a toast.
        TestSupport.waitFor(() -> "This QR code does not belong to a known patient.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Preferences.getInstance(mMain).getIsQRAuthenticatedUser());
    }

    /** The drawer's QR item, the camera permission granted, the scanner reading the text. */
    private void scan(String text) {
        ((NavigationView) mMain.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.qr_code, 0);
        // The drawer item must ask for the camera before it starts the scanner.
        assertEquals(Manifest.permission.CAMERA, shadowOf(mMain).getLastRequestedPermission().requestedPermissions[0]);
        // Granting at the application level makes later permission checks pass as well as the
        // result below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mMain.onRequestPermissionsResult(shadowOf(mMain).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The scanner was started for a result; its intent builds the scanner activity in the next
        // step.
        ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
        ScanQRActivity scanner = Robolectric.buildActivity(ScanQRActivity.class, started.intent).setup().get();
        // Feeds the text as if the camera had read a QR code; the scanner must finish at once.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result back to the main screen as its activity result.
        shadowOf(mMain).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Clicks the bottom bar's tab and waits for the view that its fragment shows. */
    private View tab(int tabId, int viewId) throws Exception {
        mMain.findViewById(tabId).performClick();
        // The fragment behind the tab attaches asynchronously, so the view is looked up only once
        // it exists.
        TestSupport.waitFor(() -> mMain.findViewById(viewId) != null);
        return mMain.findViewById(viewId);
    }

    private PopupWindow clickRow(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition gives null until the row is bound and laid out, hence
        // the wait.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return TestSupport.popup();
    }

    private Bitmap bitmap(int drawable) {
        return ((BitmapDrawable) ContextCompat.getDrawable(mMain, drawable)).getBitmap();
    }

    /** The calendar's shown day view of the day, after turning to its month. */
    private View dayView(MaterialCalendarView calendar, int daysFromNow) throws Exception {
        Calendar day = Calendar.getInstance();
        // For example, -10 gives the date ten days ago, rolling back into the previous month or
        // year when needed.
        day.add(Calendar.DAY_OF_MONTH, daysFromNow);
        // Turns the calendar to the month of the day, so that month's day views get created.
        calendar.setCurrentDate(day);
        View[] found = new View[1];
        // The array carries the found view out of the lambda; the search repeats until the pager
        // has laid out the month.
        TestSupport.waitFor(() -> (found[0] = findDay(calendar, CalendarDay.from(day))) != null);
        return found[0];
    }

    private static View findDay(View view, CalendarDay date) {
        // Day views are matched by their simple class name; invisible ones are skipped.
        if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
            try {
                java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                // A day view of another date yields null, and the loop in the caller goes on to
                // its siblings.
                return date.equals(getDate.invoke(view)) ? view : null;
            } catch (ReflectiveOperationException e) {
                // A missing getDate method fails the test instead of being passed over.
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The decorator's background of a day view (the library keeps it private). */
    private static Object background(View dayView) throws Exception {
        // Reads the private field directly; it is null when no decorator set a background, as the
        // calendar test checks after cancelling.
        Field field = dayView.getClass().getDeclaredField("customBackground");
        field.setAccessible(true);
        return field.get(dayView);
    }
}
