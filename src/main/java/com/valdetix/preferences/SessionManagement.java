package com.valdetix.preferences;

import android.content.Context;

/**
 * Ends the session: clears the login that AppSharedPreference keeps, so that the next start opens
 * LoginActivity.
 */
public class SessionManagement {

    private final Context context;

    public SessionManagement(Context context) {
        this.context = context;
    }

    public void logoutUser() {
        context.getSharedPreferences(AppSharedPreference.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
