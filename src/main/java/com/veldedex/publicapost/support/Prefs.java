/*
 * Static getters and setters over one SharedPreferences instance, each with its own key and a
 * default for the first start: false, an empty string or 0. Setters use apply, so later getters
 * see the new value at once while the disk write happens in the background. Every call goes
 * through the static preferences field, so it throws NullPointerException until that field is
 * assigned.
 */
package com.veldedex.publicapost.support;

import android.content.SharedPreferences;

/**
 * The values the app keeps between starts. SplashActivity sets preferences before any other call.
 */
public class Prefs {

    /**
     * Public and static so it can be assigned from outside; the tests do so through
     * TestSupport.usePrefs.
     */
    public static SharedPreferences preferences;

    public static boolean isSynced() {
        return preferences.getBoolean("synced", false);
    }

    public static void setSynced(boolean synced) {
        preferences.edit().putBoolean("synced", synced).apply();
    }

    /** The device's push token, empty when none is stored. */
    public static String getUserToken() {
        return preferences.getString("userToken", "");
    }

    public static void setUserToken(String token) {
        preferences.edit().putString("userToken", token).apply();
    }

    /** The web API's CodUsuario, 0 before the first sync. */
    public static int getUserCode() {
        return preferences.getInt("userCode", 0);
    }

    public static void setUserCode(int code) {
        preferences.edit().putInt("userCode", code).apply();
    }

    /** 1 for a licence bought outside the Play Store, 0 for none. */
    public static int getLicenseType() {
        return preferences.getInt("licenseType", 0);
    }

    public static void setLicenseType(int type) {
        preferences.edit().putInt("licenseType", type).apply();
    }

    /** The licence's end date, empty when no licence is stored. */
    public static String getLicenseEnd() {
        return preferences.getString("licenseEnd", "");
    }

    public static void setLicenseEnd(String end) {
        preferences.edit().putString("licenseEnd", end).apply();
    }

    public static boolean getGoogleSubscription() {
        return preferences.getBoolean("googleSubscription", false);
    }

    public static void setGoogleSubscription(boolean subscribed) {
        preferences.edit().putBoolean("googleSubscription", subscribed).apply();
    }

    /** True with a Play subscription or with a licence of type 1. */
    public static boolean hasSubscription() {
        // Either source is enough: e.g. with no Play subscription but a licence type of 1, this
        // returns true. Utils.checkLicense resets the type to 0 when a check does not confirm the
        // licence, which leaves only the Play flag.
        return getGoogleSubscription() || getLicenseType() == 1;
    }
}
