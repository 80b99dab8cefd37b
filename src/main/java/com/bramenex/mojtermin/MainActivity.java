/*
 * Hosts the signed-in screens: a bottom bar switches among the booking, calendar and me fragments,
 * and a navigation drawer opens profile, settings, help, QR scanning and logout. Both routes end
 * in setFragment, which clears the back stack and replaces the single content frame.
 * mCurrentFragment records which bottom-tab fragment is shown, so repeated selections are skipped
 * and back presses can be passed to that fragment. A loader with id 0 fetches the user's main
 * info, fills the drawer header and copies each field into Preferences. It starts in onCreate and
 * is restarted when the drawer opens or a scanned QR code is accepted by the server.
 */
package com.bramenex.mojtermin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.bramenex.mojtermin.fragments.BookingFragment;
import com.bramenex.mojtermin.fragments.CalendarFragment;
import com.bramenex.mojtermin.fragments.FamilyFragment;
import com.bramenex.mojtermin.fragments.HelpFragment;
import com.bramenex.mojtermin.fragments.MeFragment;
import com.bramenex.mojtermin.fragments.ProfileFragment;
import com.bramenex.mojtermin.fragments.SettingsFragment;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.listeners.TermsAndConditionsAcceptListener;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.loaders.MainInfoLoader;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.mojtermin.util.UserDataHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Glavna aktivnost
 */
public class MainActivity extends HideSoftKeyboardActivity implements LoaderManager.LoaderCallbacks<Map<String, String>>, HttpLoader.OnLoaderListener {
    /**
     * Being public, this code can be used outside this class; onActivityResult treats any result
     * carrying it as the signal to call collectUserData(true), whatever the result code.
     */
    public final static int REQUEST_CODE_LOCATION = 10;
    /**
     * Only this code is handled locally in onRequestPermissionsResult; every other permission
     * request code goes to mUserDataHelper.
     */
    private final static int REQUEST_CAMERA_PERMISSION = 20;
    /**
     * Matched in onActivityResult together with ScanQRActivity.RESULT_SCANNED before the scanned
     * XML is read.
     */
    private final static int REQUEST_SCAN_QR_CODE = 30;
    /**
     * Created in onCreate only when the shouldCollectInfo extra is true; otherwise it stays null.
     */
    UserDataHelper mUserDataHelper;
    TextView mTvName;
    TextView mTvEmail;

    /**
     * Fragmenti
     */
    BookingFragment mBookingFragment;
    CalendarFragment mCalendarFragment;
    MeFragment mMeFragment;
    FamilyFragment mFamilyFragment;
    SettingsFragment mSettingsFragment;
    HelpFragment mHelpFragment;
    ProfileFragment mProfileFragment;

    /**
     * Delovi od UI
     */
    NavigationView mNavigationView;
    DrawerLayout mDrawerLayout;
    @BindView(R.id.bottomBar)
    BottomBar mBottomBar;
    Toolbar mToolbar;

    /**
     * Momentalniot fragment
     */
    OnActiveFragment mCurrentFragment;
    HttpClient mHttpClient;
    Preferences mPreferences;

    /**
     * Listener za prifakjanje na termsAndCondition za momentalnata verzija
     */
    private TermsAndConditionsAcceptListener termsAndConditionsAcceptListener = new TermsAndConditionsAcceptListener() {
        @Override
        public void acceptTermsAndConditions() {
            getIntent().putExtra("fromSignUp", false);
            mPreferences.setTermsAndConditionsForAppVersion(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Both singletons are fetched before anything reads them; the terms check and the accept
        // listener depend on mPreferences.
        mPreferences = Preferences.getInstance(this);
        mHttpClient = HttpClient.getInstance(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The name and email views live inside the header inflated here, so they are looked up on
        // headerView; onLoadFinished writes into them.
        View headerView = mNavigationView.inflateHeaderView(R.layout.header);
        mTvName = headerView.findViewById(R.id.tvName);
        mTvEmail = headerView.findViewById(R.id.tvEmail);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // Opening the drawer restarts the main-info loader, so the header is refreshed with a new
        // request each time the drawer is shown.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                loadMainInfo(true);
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // Each fragment is created once per activity instance and reused; the tab setters compare
        // mCurrentFragment against these same instances by reference.
        mBookingFragment = new BookingFragment();
        mProfileFragment = new ProfileFragment();
        mSettingsFragment = new SettingsFragment();
        mHelpFragment = new HelpFragment();
        mCalendarFragment = new CalendarFragment();
        mMeFragment = new MeFragment();
        mFamilyFragment = new FamilyFragment();

        Intent intent = getIntent();
        /**
         * Zemanje tabId iz intent shto doagja od koja bilo aktivnost za da se otvori pravilna tab
         */
        int tabId = intent.getIntExtra("tabId", -1);
        if (tabId != -1) {
            mBottomBar.setDefaultTab(tabId);
            getIntent().putExtra("tabId", -1);
        } else {
            mBottomBar.setDefaultTab(R.id.tab_booking);
        }

        // Select and reselect both go to the same helper, so tapping the active tab runs it again.
        // The tab setters then do nothing when mCurrentFragment already matches, but tab colours
        // and drawer checks are still reset.
        mBottomBar.setOnTabSelectListener(onTabSelectListener);
        mBottomBar.setOnTabReselectListener(onTabReselectListener);

        //Vcituvanje i prikazuvanje glavnite informacii za najava na korisnik
        loadMainInfo(false);

        //Ako korisnikot ne gi prifatil termsAndCondition za ovaa verzija ili ako doagja od registracija
        if (!mPreferences.getTermsAndConditionsForAppVersion() || getIntent().getBooleanExtra("fromSignUp", false)) {
            // The flag is cleared before the dialog is shown, so it becomes true only through the
            // accept listener; if the user leaves without accepting, the dialog appears again on
            // the next onCreate.
            mPreferences.setTermsAndConditionsForAppVersion(false);
            UiUtil.termsAndConditionsAlert(this, termsAndConditionsAcceptListener);
        }

        //Zemanje na boolean vrednost od intent shto doagja od SignIn/SignUp aktivnostite
        boolean shouldCollectInfo = intent.getBooleanExtra("shouldCollectInfo", true);
        if (shouldCollectInfo) {
            mUserDataHelper = new UserDataHelper();
            mUserDataHelper.checkPermissions(this, getApplicationContext());
        } else {
            //vrakjanje na vrednosta na default
            getIntent().putExtra("shouldCollectInfo", true);
        }
    }

    /**
     * Loada glavni info za user; pri reload go restartira loaderot
     *
     * @param isReload
     */
    private void loadMainInfo(boolean isReload) {
        // restartLoader discards the previous loader and starts a fresh MainInfoLoader. initLoader
        // reuses an existing loader with id 0 and can redeliver its last result without a new
        // request.
        if (isReload) getSupportLoaderManager().restartLoader(0, null, this);
        else getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Return layout na aktivnosta
     */
    @Override
    public View getLayout() {
        return findViewById(R.id.drawer);
    }

    /**
     * Click listener za tab select takodjer i tab reselect
     */
    final OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelected(@IdRes int tabId) {
            onTabSelectedHelper(tabId);
        }
    };
    final OnTabReselectListener onTabReselectListener = new OnTabReselectListener() {
        @Override
        public void onTabReSelected(@IdRes int tabId) {
            onTabSelectedHelper(tabId);
        }
    };

    /**
     * pomosh pri tab select ...dodeluva background na tabot shto e selektiran, go postavuva fragmentot i gi otshtiklira site stavki vo navigation drawer
     *
     * @param tabId
     */
    void onTabSelectedHelper(int tabId) {
        // Colours the tab first, then swaps the content, then unchecks the drawer. Tab ids other
        // than the three listed only change colours and drawer checks.
        setBackgroundColorOnActiveTab(tabId);
        if (tabId == R.id.tab_booking) setBookingFragment();
        else if (tabId == R.id.tab_calendar) setCalendarFragment();
        else if (tabId == R.id.tab_me) setMeFragment();

        // A bottom tab now owns the content, so no drawer entry may stay checked; the drawer
        // listener does the reverse by clearing the tab colours.
        int size = mNavigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            mNavigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Go boi aktivniot tab so potemna boja, a site ostanati tabovi so obichnata boja
     *
     * @param tabId
     */
    void setBackgroundColorOnActiveTab(int tabId) {
        // Paints the selected tab dark, then paints every other tab in the normal colour. Looking
        // a tab up by the id of the tab at position i returns that same tab.
        mBottomBar.getTabWithId(tabId).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.menu_color_dark));
        for (int i = 0; i < mBottomBar.getTabCount(); i++) {
            if (mBottomBar.getTabAtPosition(i).getId() != tabId) {
                mBottomBar.getTabWithId(mBottomBar.getTabAtPosition(i).getId()).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.menu_color));
            }
        }
    }

    /**
     * Gi vrakja site tabovi na obichnata boja
     */
    void removeBackgroundColorOnActiveTab() {
        // Used when a drawer entry takes over the content frame, so no bottom tab looks active.
        for (int i = 0; i < mBottomBar.getTabCount(); i++) {
            mBottomBar.getTabWithId(mBottomBar.getTabAtPosition(i).getId()).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.menu_color));
        }
    }

    /**
     * Set na sakan fragment
     *
     * @param fragment
     */
    void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back stack entries are popped synchronously so the replace below is applied on top of
        // the popped state. The count is read once, since each pop lowers it.
        for (int i = 0, count = fragmentManager.getBackStackEntryCount(); i < count; i++) fragmentManager.popBackStackImmediate();
        // The replace targets R.id.frame, the single container that both the tabs and the drawer
        // entries share.
        fragmentManager.beginTransaction().replace(R.id.frame, fragment).commit();
    }

    /**
     * Metoda shto go logout korisnikot od applikacijata
     */
    void logout() {
        // Clears the stored login through Preferences before opening sign-in. finish removes this
        // activity, so back from SignInActivity does not return here.
        Preferences preferences = Preferences.getInstance(this);
        preferences.logout();
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Click listener za NavigationView izbor
     */
    NavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // The return value decides whether the drawer shows the item as selected. Every entry
            // except QR code is checked and returns true, while QR code returns false. For
            // example, after moving from Booking to Profile, tapping Booking replaces the content
            // again because mCurrentFragment is null.
            boolean showAsSelected = true;
            if (menuItem.getItemId() != R.id.qr_code) {
                menuItem.setChecked(true);
                removeBackgroundColorOnActiveTab();
                mCurrentFragment = null;
            }
            mDrawerLayout.closeDrawers();
            if (menuItem.getItemId() == R.id.profile) setProfileFragment();
            else if (menuItem.getItemId() == R.id.qr_code) {
                // Scanning starts only from onRequestPermissionsResult with code 20. The result
                // comes back through that callback even when the camera permission is already
                // granted.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                showAsSelected = false;
            } else if (menuItem.getItemId() == R.id.settings) setSettingsFragment();
            else if (menuItem.getItemId() == R.id.help) setHelpFragment();
            else if (menuItem.getItemId() == R.id.logout) logout();

            return showAsSelected;
        }
    };

    /**
     * Tab setters skip work when their fragment is already current. The drawer setters below
     * always replace the content and leave mCurrentFragment unchanged.
     */
    public void setBookingFragment() {
        if (mCurrentFragment != mBookingFragment) {
            mCurrentFragment = mBookingFragment;
            setFragment(mBookingFragment);
            setTitle(getString(R.string.booking));
        }
    }

    public void setCalendarFragment() {
        if (mCurrentFragment != mCalendarFragment) {
            mCurrentFragment = mCalendarFragment;
            setFragment(mCalendarFragment);
            setTitle(getString(R.string.calendar));
        }
    }

    public void setMeFragment() {
        if (mCurrentFragment != mMeFragment) {
            mCurrentFragment = mMeFragment;
            setFragment(mMeFragment);
            setTitle(getString(R.string.me));
        }
    }

    /**
     * Always replaces the content and does not touch mCurrentFragment.
     */
    public void setFamilyFragment() {
        setFragment(mFamilyFragment);
        setTitle(getString(R.string.family));
    }

    public void setProfileFragment() {
        setFragment(mProfileFragment);
        setTitle(R.string.profile);
    }

    public void setSettingsFragment() {
        setFragment(mSettingsFragment);
        setTitle(R.string.settings);
    }

    public void setHelpFragment() {
        setFragment(mHelpFragment);
        setTitle(R.string.help);
    }

    /**
     * Dokolku drawerLayout e vidlik go zatvora, inaku back mu se prepushta na fragmentot
     */
    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. Otherwise, when no tab fragment is current,
        // the default back runs; a tab fragment returning true from onBackPressed lets the default
        // back run too.
        if (mDrawerLayout.isDrawerOpen(findViewById(R.id.navigation_view))) {
            mDrawerLayout.closeDrawers();
        } else {
            if (mCurrentFragment == null || mCurrentFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * metodi za creiranje i odgovoranje na loader loadMainInformation
     *
     * @param id
     * @param args
     * @return
     */
    @Override
    public Loader<Map<String, String>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored because only loader 0 exists here. This activity registers as
        // listener for onStartLoading and onFailure, and both are empty below.
        MainInfoLoader mainInfoLoader = new MainInfoLoader(this);
        mainInfoLoader.setOnLoaderListener(this);
        return mainInfoLoader;
    }

    @Override
    public void onLoadFinished(Loader<Map<String, String>> loader, Map<String, String> data) {
        // The header shows first and last name joined by one space. The same fields, together with
        // the others below, are stored in Preferences one setter per key, for example jzbo goes to
        // setLbo.
        mTvName.setText(data.get("first_name") + " " + data.get("last_name"));
        mTvEmail.setText(data.get("email"));

        // Boolean.parseBoolean returns true only for the text true in any letter case; null or any
        // other value stores false.
        mPreferences.setIsQRAuthenticatedUser(Boolean.parseBoolean(data.get("authenticated")));
        mPreferences.setFirstName(data.get("first_name"));
        mPreferences.setLastName(data.get("last_name"));
        mPreferences.setAddress(data.get("address"));
        mPreferences.setMobilePhone(data.get("mobile_number"));
        mPreferences.setLbo(data.get("jzbo"));
        mPreferences.setGp(data.get("general_practitioner"));
        mPreferences.setGpId(data.get("general_practitioner_id"));
        mPreferences.setDentist(data.get("dentist"));
        mPreferences.setDentistId(data.get("dentist_id"));
        mPreferences.setGynecologist(data.get("gynecologist"));
        mPreferences.setGynecologistId(data.get("gynecologist_id"));
        mPreferences.setGpFirstAvailableTerm(data.get("general_practitioner_term"));
        mPreferences.setDentistFirstAvailableTerm(data.get("dentist_term"));
        mPreferences.setGynecologistFirstAvailableTerm(data.get("gynecologist_term"));

        // The version check runs only when the response includes a version key.
        if (data.containsKey("version"))
            UiUtil.forceUpdateDialog(data.get("version"), this); //proveruva dali verzijata e validna
    }

    @Override
    public void onLoaderReset(Loader<Map<String, String>> loader) {
    }

    /**
     * Load failures leave the header and stored preferences as they were.
     */
    @Override
    public void onFailure(int statusCode, @NotNull String errorMessage) {
    }

    @Override
    public void onStartLoading() {

    }

    /**
     * Validacija za dozvola za upotreba na kameraa
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, is handled
        // like a denial and shows the toast.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanning(); //skeniranje
            } else {
                Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else {
            // Every request code except the camera one is forwarded to UserDataHelper, the
            // location request among them. This relies on mUserDataHelper having been created in
            // onCreate, which happens only when shouldCollectInfo was true.
            mUserDataHelper.onRequestPermissionsResult(requestCode, permissions, grantResults); //location permission
        }
    }

    private void startScanning() {
        Intent intent = new Intent(this, ScanQRActivity.class);
        // Its result returns through onActivityResult with REQUEST_SCAN_QR_CODE.
        startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCATION) {
            mUserDataHelper.collectUserData(true); //sobiranje na podatocite za korisnikot
        } else if (requestCode == REQUEST_SCAN_QR_CODE && resultCode == ScanQRActivity.RESULT_SCANNED) {
            // A missing extra becomes an empty string. Parsing empty input throws SAXException,
            // which ends in the invalid-code toast below.
            String xmlData = data.getExtras().getString("patient_xml", "");
            //proveruva dali skeniraniot XML e validen QR kod
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                //bez DOCTYPE i nadvoreshni entiteti
                try {
                    // Rejects any DOCTYPE declaration. If the parser does not recognise this
                    // feature, the exception is swallowed and parsing continues with only entity
                    // expansion turned off.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(xmlData)));
                Element rootElement = doc.getDocumentElement();
                // Accepted only when the root tag is merge_patient and at least one encrypted_embg
                // element exists anywhere beneath it. For example, merge_patient containing
                // encrypted_embg passes, while a root named patient fails.
                if (rootElement.getTagName().equals("merge_patient") && rootElement.getElementsByTagName("encrypted_embg").getLength() != 0) {
                    //isprakjanje na QR kodot
                    Toast.makeText(this, getString(R.string.sending_qr_code), Toast.LENGTH_SHORT).show();
                    // The raw scanned string is posted, not the parsed document. On success the
                    // main-info loader is restarted so the header and the stored authenticated
                    // flag are refreshed; on failure the server's message is shown.
                    mHttpClient.postQRCode(xmlData, new HttpClient.GenericXmlResponseHandler() {
                        @Override
                        public void onSuccess(byte[] responseBody) {
                            super.onSuccess(responseBody);
                            Toast.makeText(MainActivity.this, getString(R.string.qr_code_sent_authentication_successful), Toast.LENGTH_SHORT).show();
                            loadMainInfo(true); //ucitaj data
                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            super.onFailure(statusCode, message);
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(this, getString(R.string.invalid_qr_code), Toast.LENGTH_LONG).show();
                }
            } catch (ParserConfigurationException | SAXException | IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.invalid_qr_code), Toast.LENGTH_LONG).show();
            }
        }
    }
}
