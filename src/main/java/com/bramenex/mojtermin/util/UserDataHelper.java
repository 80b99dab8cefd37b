package com.bramenex.mojtermin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bramenex.mojtermin.http.HttpClient;

/**
 * Sends the device's last known location to the server, asking for the location permission first
 * and for location to be turned on when it is off.
 */
public class UserDataHelper {
    /**
     * Request code of the location permission request; the activity forwards its result to
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_LOCATION_PERMISSION = 40;

    /**
     * Set only by checkPermissions. collectUserData and onRequestPermissionsResult use them, so
     * checkPermissions must run first on this instance.
     */
    private Activity mActivity;
    private Context mContext;

    /**
     * Asks for the location permission when neither fine nor coarse location is granted,
     * otherwise collects the data at once.
     */
    public void checkPermissions(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        // Either permission is enough. The request goes out only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            collectUserData(false);
        }
    }

    /**
     * Goes on with collecting when either location permission was granted; a denial ends it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // One granted entry out of the two requested is enough. An empty result, as after a
            // cancelled request, sends nothing.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    collectUserData(false);
                    return;
                }
            }
        }
    }

    /**
     * Reads the last known location from the network provider, or else from GPS, and sends it.
     * When no provider is enabled the user is asked to turn location on, unless this call comes
     * back from the location settings, so the question is not repeated once the user left it off.
     *
     * @param returnedFromSettings true when called after the location settings screen closed
     */
    public void collectUserData(boolean returnedFromSettings) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!networkEnabled && !gpsEnabled) {
            if (!returnedFromSettings) {
                UiUtil.enableLocationPopUp(mActivity);
            }
            return;
        }

        Location location = null;
        // The network fix is tried first. GPS is asked only when the network gives no fix or is
        // off.
        if (networkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null && gpsEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // Without any fix yet there is nothing to send.
        if (location != null) {
            // Sent once per call. Nothing here retries or looks at the answer.
            HttpClient.getInstance(mContext).sendUserData(location.getLatitude(), location.getLongitude(),
                    new HttpClient.GenericXmlResponseHandler());
        }
    }
}
