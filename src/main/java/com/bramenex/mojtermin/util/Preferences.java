/*
 * Stores the session token, the login flag and email, the language, the terms acceptance for each
 * app version, the QR link flag, the profile fields and three personal doctors' data as strings
 * and booleans under fixed keys in one private preference file. A single shared instance comes
 * from getInstance. Every write goes through apply, so later reads through this object see the new
 * value at once while the disk write happens in the background. Logging out wipes everything
 * except the language.
 */
package com.bramenex.mojtermin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Keeps the signed-in user's session and profile data, and the app settings, in one
 * SharedPreferences file. Values set to null are removed, so their getters return null again.
 */
public class Preferences {

    /**
     * Renaming the file or any key below leaves values saved under the old name unread on existing
     * installs.
     */
    private static final String PREFERENCES_NAME = "app_preferences";

    private static final String SESSION_TOKEN = "session_token";
    private static final String LOGGED_IN = "logged_in";
    private static final String LOGGED_IN_USER_EMAIL = "logged_in_user_email";
    private static final String LANGUAGE = "language";
    /**
     * The installed versionName is appended to this prefix, so each app version has its own
     * acceptance key.
     */
    private static final String TERMS_ACCEPTED_FOR_VERSION = "terms_accepted_for_version_";
    private static final String QR_AUTHENTICATED_USER = "qr_authenticated_user";

    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String ADDRESS = "address";
    private static final String MOBILE_PHONE = "mobile_phone";
    private static final String LBO = "lbo";

    /**
     * Each personal doctor uses three keys: the display name, the server id and the first free
     * term.
     */
    private static final String GP = "gp";
    private static final String GP_ID = "gp_id";
    private static final String GP_FIRST_AVAILABLE_TERM = "gp_first_available_term";
    private static final String DENTIST = "dentist";
    private static final String DENTIST_ID = "dentist_id";
    private static final String DENTIST_FIRST_AVAILABLE_TERM = "dentist_first_available_term";
    private static final String GYNECOLOGIST = "gynecologist";
    private static final String GYNECOLOGIST_ID = "gynecologist_id";
    private static final String GYNECOLOGIST_FIRST_AVAILABLE_TERM = "gynecologist_first_available_term";

    /** Language used until the user picks one in Settings: "en", "sr" or "zz_ZZ". */
    private static final String DEFAULT_LANGUAGE = "en";

    private static Preferences sInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private Preferences(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance, made anew when the application context changes (a new process
     * or a new test application).
     */
    public static synchronized Preferences getInstance(Context context) {
        // When getApplicationContext returns null, the given context is used instead; contexts are
        // compared by identity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new Preferences(appContext);
        }
        return sInstance;
    }

    private String getString(String key) {
        // A null default means a key that was never set, or was removed, reads as null.
        return mSharedPreferences.getString(key, null);
    }

    private void setString(String key, String value) {
        // Putting a null value removes the key, so the matching getter returns null again.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Ends the session: removes the token, the login flag and every stored user value. Only the
     * language choice stays.
     */
    public void logout() {
        // The language is read before the clear; when none was chosen, the default is written
        // back, so after logout the key is always present.
        String language = getLanguage();
        // The editor applies clear before the puts in the same commit, whatever their order in the
        // chain, so the language survives.
        mSharedPreferences.edit().clear().putString(LANGUAGE, language).apply();
    }

    public String getSessionToken() {
        return getString(SESSION_TOKEN);
    }

    public void setSessionToken(String sessionToken) {
        setString(SESSION_TOKEN, sessionToken);
    }

    public boolean getLoggedIn() {
        // False until getToken stores true after a successful sign-in, and false again after
        // logout.
        return mSharedPreferences.getBoolean(LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        mSharedPreferences.edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    public String getLoggedInUserEmail() {
        return getString(LOGGED_IN_USER_EMAIL);
    }

    public void setLoggedInUserEmail(String email) {
        setString(LOGGED_IN_USER_EMAIL, email);
    }

    public String getLanguage() {
        // Only this getter has a default other than null; the other string getters return null
        // when unset.
        return mSharedPreferences.getString(LANGUAGE, DEFAULT_LANGUAGE);
    }

    public void setLanguage(String language) {
        setString(LANGUAGE, language);
    }

    /**
     * Whether the terms and conditions were accepted for the installed app version; a new version
     * asks again.
     */
    public boolean getTermsAndConditionsForAppVersion() {
        // After an update the new versionName gives a key that has not been written yet, so this
        // returns false until the terms are accepted again.
        return mSharedPreferences.getBoolean(TERMS_ACCEPTED_FOR_VERSION + getAppVersion(), false);
    }

    public void setTermsAndConditionsForAppVersion(boolean accepted) {
        // The version is looked up again on each write, so the value is stored under the version
        // that is installed now.
        mSharedPreferences.edit().putBoolean(TERMS_ACCEPTED_FOR_VERSION + getAppVersion(), accepted).apply();
    }

    private String getAppVersion() {
        try {
            // The package's own version name, read from the package manager on each call.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no version name the key is the bare prefix.
            return "";
        }
    }

    /** True once the server has linked the user's patient record through a scanned QR code. */
    public boolean getIsQRAuthenticatedUser() {
        // Stays false until set and is reset by logout.
        return mSharedPreferences.getBoolean(QR_AUTHENTICATED_USER, false);
    }

    public void setIsQRAuthenticatedUser(boolean authenticated) {
        mSharedPreferences.edit().putBoolean(QR_AUTHENTICATED_USER, authenticated).apply();
    }

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public void setFirstName(String firstName) {
        setString(FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public void setLastName(String lastName) {
        setString(LAST_NAME, lastName);
    }

    public String getAddress() {
        return getString(ADDRESS);
    }

    public void setAddress(String address) {
        setString(ADDRESS, address);
    }

    public String getMobilePhone() {
        return getString(MOBILE_PHONE);
    }

    public void setMobilePhone(String mobilePhone) {
        setString(MOBILE_PHONE, mobilePhone);
    }

    /** The health insurance number (LBO); booking needs it. */
    public String getLbo() {
        return getString(LBO);
    }

    public void setLbo(String lbo) {
        setString(LBO, lbo);
    }

    public String getGp() {
        return getString(GP);
    }

    public void setGp(String gp) {
        setString(GP, gp);
    }

    public String getGpId() {
        return getString(GP_ID);
    }

    public void setGpId(String gpId) {
        setString(GP_ID, gpId);
    }

    /** Stored as the server sends it, "dd-MM-yyyy HH:mm", or null when there is no free term. */
    public String getGpFirstAvailableTerm() {
        return getString(GP_FIRST_AVAILABLE_TERM);
    }

    public void setGpFirstAvailableTerm(String term) {
        setString(GP_FIRST_AVAILABLE_TERM, term);
    }

    public String getDentist() {
        return getString(DENTIST);
    }

    public void setDentist(String dentist) {
        setString(DENTIST, dentist);
    }

    public String getDentistId() {
        return getString(DENTIST_ID);
    }

    public void setDentistId(String dentistId) {
        setString(DENTIST_ID, dentistId);
    }

    public String getDentistFirstAvailableTerm() {
        return getString(DENTIST_FIRST_AVAILABLE_TERM);
    }

    public void setDentistFirstAvailableTerm(String term) {
        setString(DENTIST_FIRST_AVAILABLE_TERM, term);
    }

    public String getGynecologist() {
        return getString(GYNECOLOGIST);
    }

    public void setGynecologist(String gynecologist) {
        setString(GYNECOLOGIST, gynecologist);
    }

    public String getGynecologistId() {
        return getString(GYNECOLOGIST_ID);
    }

    public void setGynecologistId(String gynecologistId) {
        setString(GYNECOLOGIST_ID, gynecologistId);
    }

    public String getGynecologistFirstAvailableTerm() {
        return getString(GYNECOLOGIST_FIRST_AVAILABLE_TERM);
    }

    public void setGynecologistFirstAvailableTerm(String term) {
        setString(GYNECOLOGIST_FIRST_AVAILABLE_TERM, term);
    }
}
