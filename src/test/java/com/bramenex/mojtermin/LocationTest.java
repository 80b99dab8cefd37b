/*
 * Each test starts a stub server, gets a token for the demo account, and plants a network-provider
 * last known location with GPS disabled. It then starts MainActivity in one of three states:
 * permission already granted, permission requested and granted through the callback, or the
 * network provider off so that a dialog leads to the location settings. Every path ends in
 * waitForLocationOnServer, which polls the stub server until it records a location for the demo
 * user and compares it with the planted coordinates.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** MainActivity's start sends the device's last known location through UserDataHelper. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private StubServer mServer;
    private Application mApp;
    /**
     * Shared by setUp and the tests, which toggle the network provider on this same manager before
     * starting the activity.
     */
    private LocationManager mLocationManager;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
        // The token is fetched before any activity starts; waitForLocationOnServer later looks the
        // location up under the same demo email.
        TestSupport.succeeds(handler -> HttpClient.getInstance(mApp).getToken(StubServer.DEMO_EMAIL,
                StubServer.DEMO_PASSWORD, handler));
        mLocationManager = (LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(45.2671);
        location.setLongitude(19.8335);
        // Only the network provider is given a location, and GPS is switched off, so the tests
        // depend on the network provider alone.
        shadowOf(mLocationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Dialogs are cleared between tests, such as the settings prompt shown in the third test.
        UiUtil.removeAllDialogs();
    }

    @Test
    public void withPermissionTheLastKnownLocationReachesTheServer() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission and provider are both ready before setup(), so nothing is prompted and the
        // location is read during the activity's start.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForLocationOnServer();
    }

    @Test
    public void withoutPermissionItIsAskedAndTheLocationSentOnceGranted() throws Exception {
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request the activity made is captured so that its own code and permission list can
        // be answered below.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The app holds only coarse location, and the results deny the first requested permission
        // and grant the second, so the location must still arrive without the fine permission.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        waitForLocationOnServer();
    }

    @Test
    public void withLocationOffTheSettingsAreOfferedAndTheLocationSentOnReturn() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the provider off, starting the activity shows the location-not-enabled dialog
        // instead of sending a location.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView())
                .contains(main.getString(R.string.location_network_not_enabled)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the settings screen for result; waitFor polls until that
        // start is recorded, in case it is not done within performClick.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The provider is enabled before the result comes back, as if the user turned it on in
        // settings. Result code 0 and null data are delivered, so the test passes only if
        // returning to the activity is enough to send the location.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(main).receiveResult(settings.intent, 0, null);
        waitForLocationOnServer();
    }

    /**
     * Polls the stub server until the demo user has a location, then compares both values with the
     * planted 45.2671 and 19.8335 within 1e-9.
     */
    private void waitForLocationOnServer() throws InterruptedException {
        TestSupport.waitFor(() -> mServer.getUserLocation(StubServer.DEMO_EMAIL) != null);
        assertArrayEquals(new double[]{45.2671, 19.8335}, mServer.getUserLocation(StubServer.DEMO_EMAIL), 1e-9);
    }
}
