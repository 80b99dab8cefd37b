/*
 * Drives a signed-in MainActivity through its bottom tabs, its drawer items (profile, settings,
 * help), the back key and the language setting. After each step it checks which fragment sits in
 * the frame, the title, and the tab colours. The drawer's slide and posted work are advanced by
 * idle, which runs the main looper in 50 ms steps and calls the drawer's computeScroll by hand.
 * Language choices finish the activity, so each round rebuilds MainActivity from the intent it
 * started. The last test also replays an app start through SignInActivity to check that the choice
 * survives.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.bramenex.mojtermin.fragments.BookingFragment;
import com.bramenex.mojtermin.fragments.CalendarFragment;
import com.bramenex.mojtermin.fragments.HelpFragment;
import com.bramenex.mojtermin.fragments.MeFragment;
import com.bramenex.mojtermin.fragments.ProfileFragment;
import com.bramenex.mojtermin.fragments.SettingsFragment;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.PersonalMedic;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

/** The main screen: bottom tabs, drawer, back order, and the settings and help screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private StubServer mServer;
    /**
     * Used for server calls made outside the UI and for changing the app's configuration in the
     * language test.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
        UiUtil.removeAllDialogs();
    }

    @Test
    public void tabsSwitchScreensAndOnlyTheSelectedTabIsDark() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        assertScreen(main, BookingFragment.class, R.string.booking, R.id.tab_booking);
        // The cycle ends back on booking, which checks that a tab left and returned to shows its
        // screen and colours again.
        main.mBottomBar.getTabWithId(R.id.tab_calendar).performClick();
        assertScreen(main, CalendarFragment.class, R.string.calendar, R.id.tab_calendar);
        main.mBottomBar.getTabWithId(R.id.tab_me).performClick();
        assertScreen(main, MeFragment.class, R.string.me, R.id.tab_me);
        main.mBottomBar.getTabWithId(R.id.tab_booking).performClick();
        assertScreen(main, BookingFragment.class, R.string.booking, R.id.tab_booking);
    }

    @Test
    public void drawerReloadsItsHeaderAndOpensProfileSettingsAndHelp() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        // The header starts with the demo profile's name, taken from the stub server.
        assertEquals("Milan Radović", main.mTvName.getText().toString());
        // The name is changed on the server through HttpClient, not through the UI. The header is
        // expected to show it only after the drawer opens, which is what shows that opening
        // reloads it.
        TestSupport.succeeds(handler -> HttpClient.getInstance(mApp).changeMe("Mila", "Ris", "", "", StubServer.DEMO_LBO,
                new PersonalMedic(), handler));
        // false opens the drawer without animation; the waitFor below polls until the header text
        // changes.
        main.mDrawerLayout.openDrawer(GravityCompat.START, false);
        TestSupport.waitFor(() -> main.mTvName.getText().toString().equals("Mila Ris"));
        assertEquals(StubServer.DEMO_EMAIL, main.mTvEmail.getText().toString());

        // Parallel arrays, where index i gives the menu item, the fragment class it must show and
        // its title. Passing tabId 0 means no tab is dark.
        int[] items = {R.id.profile, R.id.settings, R.id.help};
        Class<?>[] screens = {ProfileFragment.class, SettingsFragment.class, HelpFragment.class};
        int[] titles = {R.string.profile, R.string.settings, R.string.help};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened on every round because choosing an item closes it, as checked
            // two lines below.
            main.mDrawerLayout.openDrawer(GravityCompat.START, false);
            main.mNavigationView.getMenu().performIdentifierAction(items[i], 0);
            assertScreen(main, screens[i], titles[i], 0);
            assertTrue(main.mNavigationView.getMenu().findItem(items[i]).isChecked());
            assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        }
        main.mBottomBar.getTabWithId(R.id.tab_booking).performClick();
        // Choosing a bottom tab after a drawer item must clear the drawer item's checked state,
        // here for help, the last one chosen.
        assertScreen(main, BookingFragment.class, R.string.booking, R.id.tab_booking);
        assertFalse(main.mNavigationView.getMenu().findItem(R.id.help).isChecked());
    }

    @Test
    public void backClosesTheDrawerThenThePopupThenLeaves() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        ListView list = (ListView) main.findViewById(R.id.lv);
        TestSupport.waitFor(() -> list.getCount() > 0);
        // Clicking the first entry changes the list. The next wait holds until the list is filled
        // again and has a long-click listener; a long click on its first entry opens the popup
        // fetched below.
        list.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> list.getOnItemLongClickListener() != null && list.getCount() > 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        PopupWindow popup = TestSupport.popup();
        main.mDrawerLayout.openDrawer(GravityCompat.START, false);
        // Lets the drawer's slide finish, so the first back press meets a fully open drawer.
        idle(main);

        // Back presses peel off one layer each, in order: the drawer, then the popup, then the
        // state the item click made (seen as the long-click listener going back to null), and only
        // the fourth press finishes the activity.
        main.onBackPressed();
        idle(main);
        assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(popup.isShowing());
        main.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestSupport.waitFor(() -> list.getOnItemLongClickListener() == null);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpTopicsStartFoldedAndATopicUnfoldsAndFoldsAgain() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        main.mNavigationView.getMenu().performIdentifierAction(R.id.help, 0);
        idle(main);
        RecyclerView help = (RecyclerView) main.findViewById(R.id.rvHelp);
        // Six folded topics; clicking position 2 inserts its body at position 3 (count 7), and a
        // second click removes it (count 6).
        assertEquals(6, help.getAdapter().getItemCount());
        help.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(main);
        assertEquals(7, help.getAdapter().getItemCount());
        assertTrue(TestSupport.texts(help.findViewHolderForAdapterPosition(3).itemView)
                .contains(main.getString(R.string.cancel_booking_info)));
        help.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(main);
        assertEquals(6, help.getAdapter().getItemCount());
    }

    @Test
    public void languageChoiceRestartsTheScreenInItWithItsGpIconAndHoldsAfterARestart() throws Exception {
        MainActivity main = TestSupport.signedInMain(StubServer.DEMO_EMAIL);
        // Parallel arrays: the radio chosen, the booking title expected in that language, and the
        // GP button drawable expected for it.
        int[] radios = {R.id.rbSerbianCyrillic, R.id.rbEnglish, R.id.rbSerbian};
        String[] bookings = {"Заказивање", "Booking", "Zakazivanje"};
        int[] icons = {R.drawable.gp_icon_srb_cyrillic, R.drawable.gp_icon, R.drawable.gp_icon_srb};
        for (int i = 0; i < 3; i++) {
            main.mNavigationView.getMenu().performIdentifierAction(R.id.settings, 0);
            idle(main);
            main.findViewById(radios[i]).performClick();
            // Choosing a language finishes the activity; the next line builds a new MainActivity
            // from the intent it started, and later rounds act on that new instance.
            assertTrue(main.isFinishing());
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertLanguage(main, bookings[i], icons[i]);
        }
        main.mNavigationView.getMenu().performIdentifierAction(R.id.settings, 0);
        idle(main);
        // After the three rounds the last choice, Serbian, is still checked in the settings of a
        // rebuilt activity.
        assertTrue(((RadioButton) main.findViewById(R.id.rbSerbian)).isChecked());

        // A new start of the app begins in the device's language, English here.
        Resources resources = mApp.getResources();
        // Switches the application's resources to English, as a device in English would have. The
        // assertion confirms that resources now resolve to English before the app is started
        // again.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        assertEquals("Booking", mApp.getString(R.string.booking));
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        // SignInActivity's setup starts the next activity itself. Building MainActivity from that
        // intent checks that the saved Serbian choice wins over the English device locale.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        assertLanguage(main, "Zakazivanje", R.drawable.gp_icon_srb);
    }

    /**
     * Checks the language through the title, the bottom bar's texts and the resource id the GP
     * button's drawable was created from, so both the strings and the icon must follow the choice.
     */
    private void assertLanguage(MainActivity main, String booking, int gpIcon) {
        idle(main);
        assertEquals(booking, main.getTitle().toString());
        assertTrue(TestSupport.texts(main.mBottomBar).contains(booking));
        ImageView gp = (ImageView) main.findViewById(R.id.btnGeneralPractitionerBooking);
        assertEquals(gpIcon, shadowOf(gp.getDrawable()).getCreatedFromResId());
    }

    /** The frame shows the screen under its title; only the tab given (0: none) is dark. */
    private void assertScreen(MainActivity main, Class<?> screen, int title, int tabId) {
        idle(main);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(screen, shown.getClass());
        assertEquals(main.getString(title), main.getTitle().toString());
        for (int i = 0; i < main.mBottomBar.getTabCount(); i++) {
            int id = main.mBottomBar.getTabAtPosition(i).getId();
            int colour = ((ColorDrawable) main.mBottomBar.getTabAtPosition(i).getBackground()).getColor();
            assertEquals(ContextCompat.getColor(main, id == tabId ? R.color.menu_color_dark : R.color.menu_color), colour);
        }
    }

    /** Runs a second of frames; nothing draws here, so the drawer's slide is moved on by hand. */
    private static void idle(MainActivity main) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.mDrawerLayout.computeScroll();
        }
    }
}
