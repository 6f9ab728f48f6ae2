/*
 * Shows a splash layout for three seconds and then opens the login screen when either stored
 * credential is empty, or the main screen otherwise. It finishes itself in both cases, so back
 * navigation does not return to it.
 */
package com.valdetix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Duration of wait
     **/
    private static int SPLASH_TIME_OUT = 3000;

    private AppSharedPreference appSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appSharedPreference = AppSharedPreference
                .getInstance(SplashActivity.this);

        // With no network only the popup appears, and no navigation is scheduled.
        if (AppUtil.checkNetwork(SplashActivity.this)) {
            // postDelayed takes milliseconds, so a SPLASH_TIME_OUT of 3000 gives a three-second
            // wait on the thread that ran onCreate.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over

                    if (appSharedPreference.getUserName().matches("") || appSharedPreference.getPassword().matches("")) {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);

                        // close this activity
                        finish();
                    } else {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(i);

                        // close this activity
                        finish();
                    }
                }
            }, SPLASH_TIME_OUT);
        } else {
            AppUtil.InternetPopup(SplashActivity.this,
                    "Please Check your Internet Connection !");
        }
    }
}
