/*
 * Covers the main screen: every drawer entry and dashboard tile opens its screen, a lost network
 * shows the internet popup, and a stopped service ends each screen's request in the request-failed
 * popup. It also checks that refusals show the service's text, that profile and password changes
 * are kept by both the service and the stored login, that back presses go home and then exit, and
 * that the bank page comes from bundled text. Most tests start from the root member's stored
 * login. Drawer entries are reached by group and child index.
 */
package com.valdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.valdetix.fragment.AccountSummaryFragment;
import com.valdetix.fragment.BankDetailsFragment;
import com.valdetix.fragment.BrowsingRatingFragment;
import com.valdetix.fragment.ChangePasswordFragment;
import com.valdetix.fragment.ChangeTransactionPasswordFragment;
import com.valdetix.fragment.DailyReturnFragment;
import com.valdetix.fragment.DashboardFragment;
import com.valdetix.fragment.DirectIncomeFragment;
import com.valdetix.fragment.DirectReferalFragment;
import com.valdetix.fragment.MyRewardsFragment;
import com.valdetix.fragment.MyRoyaltyFragment;
import com.valdetix.fragment.PayoutTransactionsFragment;
import com.valdetix.fragment.ProfileEditFragment;
import com.valdetix.fragment.RoyalPairIncomeFragment;
import com.valdetix.fragment.RoyaltyFragment;
import com.valdetix.fragment.TotalDownLineListFragment;
import com.valdetix.fragment.ViewedAdvertiseFragment;
import com.valdetix.preferences.AppSharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 9 and 23: drawer, dashboard, profile, passwords, bank page. */
public class MainJobsTest extends StandInTestBase {

    /**
     * Stores the root member's login before starting, so MainActivity opens on the dashboard.
     */
    private static MainActivity startMain() {
        storeRootLogin();
        return start(MainActivity.class);
    }

    /**
     * The table pairs each drawer position with the fragment class it must show, so a reordered
     * menu breaks this test.
     */
    @Test
    public void homeIsTheDashboardAndEachDrawerChildOpensItsScreen() {
        MainActivity main = startMain();
        assertTrue(shown(main) instanceof DashboardFragment);
        Object[][] menu = {
                {0, 0, ProfileEditFragment.class}, {0, 1, ChangePasswordFragment.class},
                {0, 2, ChangeTransactionPasswordFragment.class}, {1, 0, DirectReferalFragment.class},
                {1, 1, TotalDownLineListFragment.class}, {2, 0, BrowsingRatingFragment.class},
                {2, 1, ViewedAdvertiseFragment.class}, {3, 0, DirectIncomeFragment.class},
                {3, 1, DailyReturnFragment.class}, {3, 2, RoyalPairIncomeFragment.class},
                {3, 3, RoyaltyFragment.class}, {3, 4, PayoutTransactionsFragment.class},
                {3, 5, AccountSummaryFragment.class}, {4, 0, MyRewardsFragment.class},
                {4, 1, MyRoyaltyFragment.class}, {4, 2, BankDetailsFragment.class},
        };
        for (Object[] item : menu) {
            assertEquals(item[2], openDrawer(main, (Integer) item[0], (Integer) item[1]).getClass());
        }
    }

    /**
     * With no active network, AppUtil.checkNetwork returns false and MainActivity shows the
     * internet popup as soon as it starts.
     */
    @Test
    public void withoutNetworkMainShowsTheInternetPopup() {
        storeRootLogin();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start(MainActivity.class);
        assertEquals("Please Check your Internet Connection !", popup());
    }

    /**
     * Without a network, choosing logout shows the popup and MainActivity keeps running; once the
     * earlier network info is restored, another drawer entry opens as usual.
     */
    @Test
    public void afterALogoutWithoutNetworkTheOtherEntriesStillOpen() {
        MainActivity main = startMain();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        openDrawer(main, 4, 3);
        assertEquals("Please Check your Internet Connection !", popup());
        assertFalse(main.isFinishing());
        network.setActiveNetworkInfo(online);
        assertTrue(openDrawer(main, 1, 0) instanceof DirectReferalFragment);
    }

    /**
     * The password screens send their request only on submit, so they are filled in and submitted
     * after the drawer loop. The bank page (4, 2) and logout (4, 3) are left out of the drawer
     * list.
     */
    @Test
    public void anUnreachableServiceEndsEachScreensRequestWithAPopup() {
        MainActivity main = startMain();
        api.stop();
        int[][] drawer = {{0, 0}, {1, 0}, {1, 1}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {3, 4}, {3, 5}, {4, 0}, {4, 1}};
        for (int[] child : drawer) {
            openDrawer(main, child[0], child[1]);
            assertRequestFailed();
        }
        change(openDrawer(main, 0, 1).getView(), PASSWORD, "asha123", "asha456", "asha456");
        assertRequestFailed();
        change(openDrawer(main, 0, 2).getView(), TRANS_PASSWORD, "trans111", "trans999", "trans999");
        assertRequestFailed();
        for (Class<? extends Activity> tile : new Class[]{DirectReferalActivity.class, TotalDownLineListActivity.class,
                DirectIncomeActivity.class, BrowsingRatingActivity.class, DailyReturnActivity.class, MyRewardsActivity.class}) {
            start(tile);
            assertRequestFailed();
        }
    }

    /**
     * A refusal must both show the service's message and dismiss the progress spinner, for the
     * profile, browsing-rating and royalty entries and for the browsing-rating tile.
     */
    @Test
    public void refusedProfileAdsAndRoyaltyRepliesShowTheServiceMessage() {
        storeLogin("VD1001", "stale123", "trans111");
        MainActivity main = start(MainActivity.class);
        for (int[] child : new int[][]{{0, 0}, {2, 0}, {4, 1}}) {
            openDrawer(main, child[0], child[1]);
            assertEquals("Invalid username or password", popup());
            assertFalse(spinning());
        }
        start(BrowsingRatingActivity.class);
        assertEquals("Invalid username or password", popup());
        assertFalse(spinning());
    }

    @Test
    public void anUpdateSentBeforeTheProfileHasLoadedIsStillReported() {
        MainActivity main = startMain();
        ProfileEditFragment profile = new ProfileEditFragment();
        main.getFragmentManager().beginTransaction().replace(R.id.frame_container, profile).commit();
        main.getFragmentManager().executePendingTransactions();
        // Cancels the latest dialog, the one left open by the fragment's own load, so that the
        // update is submitted before that load has been handled.
        ShadowDialog.getLatestDialog().cancel();
        profile.getView().findViewById(R.id.btn_bank_update).performClick();
        idle();
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(spinning());
    }

    /**
     * Back from a drawer screen finishes this MainActivity and starts a new one on the dashboard;
     * on the dashboard, the first back press only shows a toast, and the second one exits.
     */
    @Test
    public void backFromADrawerScreenReturnsHomeAndBackTwiceExits() {
        MainActivity main = startMain();
        openDrawer(main, 1, 0);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        MainActivity home = follow(main, MainActivity.class);
        assertTrue(shown(home) instanceof DashboardFragment);

        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardShowsTheMembersValuesAndItsTilesOpenTheirScreens() {
        MainActivity main = startMain();
        View dashboard = shown(main).getView();
        assertEquals(": VD1001", text(dashboard, R.id.tv_username));
        assertEquals(": Asha Verma", text(dashboard, R.id.tv_fullname));
        assertEquals(": Gold", text(dashboard, R.id.tv_sponsor));
        assertEquals(": 2026-10-01", text(dashboard, R.id.tv_email));
        assertEquals(": 5000", text(dashboard, R.id.tv_mobile));
        // 3870.00 equals the sum of the four net credits in the account summary: 900 + 270 + 900 +
        // 1800.
        assertEquals(": 3870.00", text(dashboard, R.id.tv_city));
        Object[][] tiles = {
                {R.id.ll_edit_profile, DirectReferalActivity.class}, {R.id.ll_direct_join_member, TotalDownLineListActivity.class},
                {R.id.ll_unused_pin, DirectIncomeActivity.class}, {R.id.ll_used_pin, BrowsingRatingActivity.class},
                {R.id.ll_topup_account, DailyReturnActivity.class}, {R.id.ll_topup_history, MyRewardsActivity.class},
        };
        for (Object[] tile : tiles) {
            click(dashboard, (Integer) tile[0]);
            // Only the latest started intent is read after each click, so each tile must start
            // exactly its own activity.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The new city and account number must come back from the service when the profile is opened
     * again in the restarted MainActivity, while the other fields stay as they were.
     */
    @Test
    public void profileShowsTheRecordAndTheNextViewShowsTheUpdate() {
        MainActivity main = startMain();
        View profile = openDrawer(main, 0, 0).getView();
        assertEquals("Asha Verma", text(profile, R.id.tv_fullname_view));
        assertEquals("asha@example.com", text(profile, R.id.tv_email_view));
        assertEquals("Pune", text(profile, R.id.et_city_view));
        assertEquals("100200300", text(profile, R.id.et_acc_number));
        type(profile, R.id.et_city_view, "Mumbai");
        type(profile, R.id.et_acc_number, "555666777");
        click(profile, R.id.btn_bank_update);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        MainActivity next = follow(main, MainActivity.class);

        View again = openDrawer(next, 0, 0).getView();
        assertEquals("Mumbai", text(again, R.id.et_city_view));
        assertEquals("555666777", text(again, R.id.et_acc_number));
        assertEquals("Asha Verma", text(again, R.id.tv_fullname_view));
    }

    /**
     * ids holds, in order, the old, new and confirm fields and then the submit button.
     */
    private static void change(View form, int[] ids, String old, String changed, String confirm) {
        type(form, ids[0], old);
        type(form, ids[1], changed);
        type(form, ids[2], confirm);
        click(form, ids[3]);
    }

    private static final int[] PASSWORD = {R.id.et_old_password, R.id.et_new_password, R.id.et_confirm_password, R.id.btn_change_pass_submit};
    private static final int[] TRANS_PASSWORD = {R.id.et_old_trans_pass, R.id.et_new_trans_pass, R.id.et_confirm_trans_pass, R.id.btn_change_trans_pass_submit};

    /**
     * The new password is saved in the app and the service refuses the old one, which shows that
     * both sides changed.
     */
    @Test
    public void aChangedPasswordIsStoredByServiceAndApp() {
        MainActivity main = startMain();
        change(openDrawer(main, 0, 1).getView(), PASSWORD, "asha123", "asha456", "asha456");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("asha456", AppSharedPreference.getInstance(main).getPassword());
        assertTrue(main.isFinishing());
        follow(main, MainActivity.class);

        logIn("VD1001", "asha123");
        assertEquals("Invalid username or password", popup());
        follow(logIn("VD1001", "asha456"), MainActivity.class);
    }

    @Test
    public void aChangedTransactionPasswordIsStoredByServiceAndApp() {
        MainActivity main = startMain();
        change(openDrawer(main, 0, 2).getView(), TRANS_PASSWORD, "trans111", "trans999", "trans999");
        assertEquals("Transaction password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("trans999", AppSharedPreference.getInstance(main).getTransPassword());
        follow(main, MainActivity.class);

        // Clears the stored values so that the transaction password read after login can only have
        // come from the service.
        storeLogin("", "", "");
        assertEquals("trans999", AppSharedPreference.getInstance(logIn("VD1001", "asha123")).getTransPassword());
    }

    /**
     * Runs the checks in the form's order: a wrong old password, a new one that is too short, a
     * new one equal to the old, and a confirm that differs. No toast at the end shows that none of
     * these sent a request.
     */
    private static void assertPasswordChecks(MainActivity main, int child, int[] ids, String old) {
        Fragment screen = openDrawer(main, 0, child);
        View form = screen.getView();
        change(form, ids, old + "x", "brandnew1", "brandnew1");
        assertEquals(main.getString(R.string.correct_password), popup());
        change(form, ids, old, "short", "short");
        assertEquals(main.getString(R.string.wrong_password), popup());
        change(form, ids, old, old, old);
        assertEquals(main.getString(R.string.password_match), popup());
        change(form, ids, old, "brandnew1", "brandnew2");
        assertEquals(main.getString(R.string.password_not_match), popup());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangesCheckTheirFieldsWithoutARequest() {
        MainActivity main = startMain();
        assertPasswordChecks(main, 1, PASSWORD, "asha123");
        assertPasswordChecks(main, 2, TRANS_PASSWORD, "trans111");
    }

    @Test
    public void aRefusedChangeShowsTheServiceMessage() {
        // The stored and typed old transaction password, stale111, is not the one the service
        // holds, so the service refuses the change and the stored value must stay as it was.
        storeLogin("VD1001", "asha123", "stale111");
        MainActivity main = start(MainActivity.class);
        change(openDrawer(main, 0, 2).getView(), TRANS_PASSWORD, "stale111", "trans999", "trans999");
        assertEquals("Old transaction password is wrong", popup());
        assertEquals("stale111", AppSharedPreference.getInstance(main).getTransPassword());
    }

    /**
     * Group 4, child 2 shows bundled text, and the test checks its heading and the account-number
     * line.
     */
    @Test
    public void bankPageShowsTheBundledPage() {
        MainActivity main = startMain();
        String page = text(openDrawer(main, 4, 2).getView(), R.id.tvTermAndCondition);
        assertTrue(page, page.startsWith("Bank Details"));
        assertTrue(page, page.contains("Account number: 000000000000"));
    }
}
