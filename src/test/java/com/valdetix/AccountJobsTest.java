/*
 * Drives the login, registration, forgot-password and logout screens through their widgets, then
 * checks the toasts, popups and stored login values, and which activity is started next. The
 * expected names, ids and messages are the test service's fixed records, such as member VD1001
 * with password asha123 and transaction password trans111. Stopping the service checks that each
 * account request ends in the request-failed popup and never moves on to another screen.
 */
package com.valdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.valdetix.preferences.AppSharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 2, 3, 4 and 24: log in, register, forgot password, log out. */
public class AccountJobsTest extends StandInTestBase {

    /**
     * The transaction password trans111 is never typed, so storing it shows that it came from the
     * service's reply.
     */
    @Test
    public void loginStoresTheLoginAndOpensMain() {
        LoginActivity login = logIn("VD1001", "asha123");
        assertEquals("Welcome Asha Verma", ShadowToast.getTextOfLatestToast());
        AppSharedPreference stored = AppSharedPreference.getInstance(login);
        assertEquals("VD1001", stored.getUserName());
        assertEquals("asha123", stored.getPassword());
        assertEquals("trans111", stored.getTransPassword());
        follow(login, MainActivity.class);
    }

    /**
     * A refused login stores nothing, so the username still reads as "", the value for a key that
     * was never set.
     */
    @Test
    public void aRefusedLoginShowsTheServiceMessageAndStoresNothing() {
        LoginActivity login = logIn("VD1001", "wrong1");
        assertEquals("Invalid username or password", popup());
        assertEquals("", AppSharedPreference.getInstance(login).getUserName());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Validation messages with no toast and no started activity show that the form was refused
     * before any request was sent: an empty username first, then a one-letter password.
     */
    @Test
    public void loginChecksItsFieldsWithoutARequest() {
        LoginActivity login = logIn("", "asha123");
        assertEquals(login.getString(R.string.wrong_usrId), popup());
        type(root(login), R.id.et_username, "VD1001");
        type(root(login), R.id.et_password, "a");
        click(root(login), R.id.btn_login);
        assertEquals(login.getString(R.string.wrong_password), popup());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Fills every field with a valid value and picks radio_left as the position; only the sponsor
     * changes between tests.
     */
    private static void fillRegistration(View form, String sponsor) {
        type(form, R.id.et_referal_user_name, sponsor);
        type(form, R.id.et_password, "kavya123");
        type(form, R.id.et_password2, "trans777");
        type(form, R.id.et_fullname, "Kavya Iyer");
        type(form, R.id.et_email_id, "kavya@example.com");
        type(form, R.id.et_mobileno, "9800000007");
        type(form, R.id.et_city, "Chennai");
        type(form, R.id.et_state, "Tamil Nadu");
        type(form, R.id.et_panno, "ABCPI1007G");
        click(form, R.id.radio_left);
    }

    /**
     * Full round trip: the service gives the new member the next id, VD1007, and the password and
     * transaction password chosen at registration then work for login.
     */
    @Test
    public void aNewMemberRegistersUnderASponsorAndThenLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        fillRegistration(root(register), "VD1001");
        click(root(register), R.id.btn_register);
        assertEquals("Registration successful. Your username is VD1007", ShadowToast.getTextOfLatestToast());
        follow(register, LoginActivity.class);

        LoginActivity next = logIn("VD1007", "kavya123");
        assertEquals("Welcome Kavya Iyer", ShadowToast.getTextOfLatestToast());
        assertEquals("trans777", AppSharedPreference.getInstance(next).getTransPassword());
        follow(next, MainActivity.class);
    }

    /**
     * Each click must show the message for the first field that is still wrong, and the valid
     * value is typed only after that message appears. So the order of the steps table has to match
     * the order in which the form checks its fields.
     */
    @Test
    public void registerChecksEachFieldInTurnWithoutARequest() {
        RegisterActivity register = start(RegisterActivity.class);
        View form = root(register);
        Object[][] steps = {
                {R.string.wrong_referal, R.id.et_referal_user_name, "VD1001"},
                {R.string.wrong_password, R.id.et_password, "kavya123"},
                {R.string.wrong_password2, R.id.et_password2, "trans777"},
                {R.string.wrong_name, R.id.et_fullname, "Kavya Iyer"},
                {R.string.wrong_email, R.id.et_email_id, "kavya@example.com"},
                {R.string.wrong_mobile, R.id.et_mobileno, "9800000007"},
                {R.string.wrong_city, R.id.et_city, "Chennai"},
                {R.string.wrong_state, R.id.et_state, "Tamil Nadu"},
                {R.string.wrong_panno, R.id.et_panno, "ABCPI1007G"},
        };
        // These invalid values are typed up front so that the password, email and mobile checks
        // fail on format, since a 9-digit mobile and "kavya@" are not empty, rather than on
        // emptiness.
        type(form, R.id.et_password, "short");
        type(form, R.id.et_email_id, "kavya@");
        type(form, R.id.et_mobileno, "980000000");
        for (Object[] step : steps) {
            click(form, R.id.btn_register);
            assertEquals(register.getString((Integer) step[0]), popup());
            type(form, (Integer) step[1], (String) step[2]);
        }
        // With every text field valid and no position chosen, the last check to fail is the
        // position.
        click(form, R.id.btn_register);
        assertEquals(register.getString(R.string.wrong_position), popup());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The service's refusal text is shown as it arrives, and no screen opens.
     */
    @Test
    public void registeringUnderAnUnknownSponsorShowsTheServiceMessage() {
        RegisterActivity register = start(RegisterActivity.class);
        fillRegistration(root(register), "VD9999");
        click(root(register), R.id.btn_register);
        assertEquals("Sponsor VD9999 does not exist", popup());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /**
     * The same forgot-password screen is reused: a refused name leaves it open, and a known name
     * gives a toast and goes back to login.
     */
    @Test
    public void forgotPasswordRefusesAnUnknownUsernameAndAnswersForAKnownOne() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.tv_forgot_password);
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        type(root(forgot), R.id.et_forgot_username, "VD9999");
        click(root(forgot), R.id.btn_forgot_submit);
        assertEquals("Username VD9999 does not exist", popup());
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(root(forgot), R.id.et_forgot_username, "VD1002");
        click(root(forgot), R.id.btn_forgot_submit);
        assertEquals("Your password has been sent to ravi@example.com", ShadowToast.getTextOfLatestToast());
        follow(forgot, LoginActivity.class);
    }

    /**
     * With the service stopped, each request fails, and each of the three screens must show the
     * request-failed popup.
     */
    @Test
    public void anUnreachableServiceEndsEachAccountRequestWithAPopup() {
        api.stop();
        LoginActivity login = logIn("VD1001", "asha123");
        assertRequestFailed();
        assertNull(shadowOf(login).getNextStartedActivity());

        RegisterActivity register = start(RegisterActivity.class);
        fillRegistration(root(register), "VD1001");
        click(root(register), R.id.btn_register);
        assertRequestFailed();

        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(root(forgot), R.id.et_forgot_username, "VD1002");
        click(root(forgot), R.id.btn_forgot_submit);
        assertRequestFailed();
    }

    @Test
    public void logoutClearsTheLoginSoTheNextStartOpensLogin() {
        storeRootLogin().setStatus("no");
        MainActivity main = start(MainActivity.class);
        // Group 4, child 3 of the drawer is the logout entry.
        openDrawer(main, 4, 3);
        AppSharedPreference stored = AppSharedPreference.getInstance(main);
        assertEquals("", stored.getUserName());
        assertEquals("", stored.getPassword());
        follow(main, LoginActivity.class);

        // Checks the cleared login from a fresh start as well: with no stored username, the splash
        // screen leads to login.
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper's clock three seconds so that delayed work posted by the splash
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(splash, LoginActivity.class);
    }
}
