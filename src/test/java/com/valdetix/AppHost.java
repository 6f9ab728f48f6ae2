package com.valdetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric: launches SplashActivity, the manifest's launcher,
 * against the service at -Dapi.url, logs in with -Dlogin.user and -Dlogin.password on the login
 * screen and prints what each screen shows. Not part of the test suite; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = next(screen);
        if (screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.et_username)).setText(System.getProperty("login.user", ""));
            ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("login.password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            settle();
            System.out.println("Login: " + ShadowToast.getTextOfLatestToast());
            screen = next(screen);
        }
        if (screen instanceof MainActivity) {
            System.out.println("Dashboard: " + StandInTestBase.text(screen.findViewById(R.id.frame_container)));
        }
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            System.out.println(from.getClass().getSimpleName() + " stays; popup: "
                    + (ShadowAlertDialog.getLatestAlertDialog() == null ? "none" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            return from;
        }
        Activity next = (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName(), true,
                from.getClassLoader()).asSubclass(Activity.class), intent).setup().get();
        settle();
        System.out.println("Opened " + next.getClass().getSimpleName());
        return next;
    }

    /** Lets the app's requests, which run on background threads here, come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
