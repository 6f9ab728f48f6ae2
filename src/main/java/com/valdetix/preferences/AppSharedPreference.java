/*
 * Reads and writes four login strings in one private preferences file, and each setter saves with
 * apply. Every instance opens the same file by name, so values written through one instance are
 * seen by all the others. SessionManagement clears this same file through PREFERENCE_NAME.
 */
package com.valdetix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdetix.helper.Constants;

/**
 * The stored login: username, password, transaction password and the ad-visit status, kept in the
 * app's SharedPreferences under the keys of Constants. A value never set reads as "".
 */
public class AppSharedPreference {

    /**
     * SessionManagement opens the file by this name to clear it, so renaming it here changes which
     * file gets cleared.
     */
    public static final String PREFERENCE_NAME = "valdetix_preferences";

    private final SharedPreferences preferences;

    private AppSharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; no instance is cached.
     */
    public static AppSharedPreference getInstance(Context context) {
        return new AppSharedPreference(context);
    }

    public String getUserName() {
        return preferences.getString(Constants.USERNAME, "");
    }

    public void setUserName(String userName) {
        // apply updates memory at once and writes to disk later, so a get right after this already
        // returns the new value.
        preferences.edit().putString(Constants.USERNAME, userName).apply();
    }

    public String getPassword() {
        return preferences.getString(Constants.PASSWORD, "");
    }

    public void setPassword(String password) {
        preferences.edit().putString(Constants.PASSWORD, password).apply();
    }

    public String getTransPassword() {
        return preferences.getString(Constants.TRANSPASSWORD, "");
    }

    public void setTransPassword(String transPassword) {
        preferences.edit().putString(Constants.TRANSPASSWORD, transPassword).apply();
    }

    public String getStatus() {
        return preferences.getString(Constants.STATUS, "");
    }

    public void setStatus(String status) {
        preferences.edit().putString(Constants.STATUS, status).apply();
    }
}
