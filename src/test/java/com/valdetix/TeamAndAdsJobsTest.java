package com.valdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.valdetix.fragment.BrowsingRatingFragment;
import com.valdetix.preferences.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** Jobs 10 to 14: direct referrals, downline, today's ads, visiting an ad, viewed ads. */
public class TeamAndAdsJobsTest extends StandInTestBase {

    private static MainActivity startMain() {
        storeRootLogin();
        return start(MainActivity.class);
    }

    private static final String[] DIRECTS = {
            "VD1002 | 2026-10-03\n  Name | Ravi Kumar | City | Mumbai | Mobile | 9800000002 | Side | Left | Total topup | 5000.00 | Topup date | 2026-10-05",
            "VD1003 | 2026-10-04\n  Name | Meena Shah | City | Surat | Mobile | 9800000003 | Side | Right | Total topup | 10000.00 | Topup date | 2026-10-06",
            "VD1005 | 2026-10-11\n  Name | Sunil Das | City | Vadodara | Mobile | 9800000005 | Side | Right | Total topup | 5000.00 | Topup date | 2026-10-12"};

    private static void assertDirects(View screen) {
        assertEquals(String.join("\n", DIRECTS) + "\n", rows(screen, R.id.lvExp));
    }

    @Test
    public void directReferralsFromTheDrawerListTheMembersSponsored() {
        assertDirects(openDrawer(startMain(), 1, 0).getView());
    }

    @Test
    public void directReferralsFromTheDashboardTile() {
        storeRootLogin();
        assertDirects(root(start(DirectReferalActivity.class)));
    }

    private static void assertDownline(View screen) {
        String rows = rows(screen, R.id.total_downline_list);
        assertEquals(5, groups(screen, R.id.total_downline_list));
        assertTrue(rows, rows.contains("VD1004 | VD1002\n  Name | Kiran Rao | Position | Left | Purchase date | 2026-10-10 | Package amount | 2500.00"));
        assertTrue(rows, rows.contains("VD1005 | VD1001\n  Name | Sunil Das | Position | Right | Purchase date | 2026-10-12 | Package amount | 5000.00"));
        for (String member : new String[]{"VD1002", "VD1003", "VD1006"}) {
            assertTrue(rows, rows.contains(member));
        }
    }

    @Test
    public void downlineFromTheDrawerListsEveryMemberBelow() {
        assertDownline(openDrawer(startMain(), 1, 1).getView());
    }

    @Test
    public void downlineFromTheDashboardTile() {
        storeRootLogin();
        assertDownline(root(start(TotalDownLineListActivity.class)));
    }

    @Test
    public void aRefusedListShowsTheServiceMessage() {
        storeLogin("VD1001", "stale123", "trans111");
        openDrawer(start(MainActivity.class), 1, 0);
        assertEquals("Invalid username or password", popup());
    }

    private static String adRows(View screen) {
        return rows(screen, R.id.browsing_rating_list);
    }

    /** Clicks the button of the ad row and returns the intent it started. */
    private static Intent visit(MainActivity main, View screen, int ad) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.browsing_rating_list);
        list.getExpandableListAdapter().getChildView(ad, 0, true, null, list).findViewById(R.id.tv_view_ads).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Requests today's ads on the drawer's ads screen and visits the second one. */
    private static Intent visitTheSecondAd() {
        MainActivity main = startMain();
        View screen = openDrawer(main, 2, 0).getView();
        click(screen, R.id.tv_request_for_ads_list);
        return visit(main, screen, 1);
    }

    @Test
    public void onAWeekdayTheMemberRequestsTodaysAdsAndSubmitsOnceAllAreViewed() {
        MainActivity main = startMain();
        View screen = openDrawer(main, 2, 0).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_request_for_ads_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_submit_task).getVisibility());

        click(screen, R.id.tv_request_for_ads_list);
        assertEquals("1 | 2026-12-16\n  Title | : Solar lamps | Visit Page\n"
                + "2 | 2026-12-16\n  Title | : Cotton shirts | Visit Page\n"
                + "3 | 2026-12-16\n  Title | : Travel bags | Visit Page\n", adRows(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_submit_task).getVisibility());
        click(screen, R.id.tv_submit_task);
        assertEquals("Please visit all of today's ads before submitting the task", popup());

        for (int ad = 0; ad < 3; ad++) {
            Robolectric.buildActivity(VisitPageActivity.class, visit(main, screen, ad)).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        main = start(MainActivity.class);
        screen = shown(main).getView();
        click(screen, R.id.tv_submit_task);
        assertEquals("Today's task is submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitingAnAdMarksItViewedAfterTwentySecondsAndReturnsToTheAdsScreen() {
        Intent intent = visitTheSecondAd();
        VisitPageActivity page = Robolectric.buildActivity(VisitPageActivity.class, intent).setup().get();
        assertEquals("http://ads.example/cotton-shirts", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals("no", AppSharedPreference.getInstance(page).getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ad viewed: 10.00 credited", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        MainActivity home = follow(page, MainActivity.class);
        assertTrue(shown(home) instanceof BrowsingRatingFragment);
        String rows = adRows(shown(home).getView());
        assertTrue(rows, rows.contains("2 | 2026-12-16\n  Title | : Cotton shirts | * Visited\n"));
        assertTrue(rows, rows.contains("Solar lamps | Visit Page"));
        assertEquals("no", AppSharedPreference.getInstance(home).getStatus());
    }

    @Test
    public void leavingAnAdBeforeTwentySecondsReportsNothing() {
        Robolectric.buildActivity(VisitPageActivity.class, visitTheSecondAd()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(ShadowToast.getTextOfLatestToast());
        String rows = adRows(openDrawer(start(MainActivity.class), 2, 0).getView());
        assertTrue(rows, rows.contains("Cotton shirts | Visit Page"));
    }

    @Test
    public void anUnreachableServiceAtTheEndOfAnAdVisitShowsAPopup() {
        Intent intent = visitTheSecondAd();
        api.stop();
        VisitPageActivity page = Robolectric.buildActivity(VisitPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertRequestFailed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void onAWeekendTheAdsScreenSaysAdsDoNotOpen() {
        api.setToday(LocalDate.of(2026, 12, 19));
        View screen = openDrawer(startMain(), 2, 0).getView();
        assertEquals("Today Add will not open !", popup());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_request_for_ads_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_submit_task).getVisibility());
    }

    @Test
    public void todaysAdsFromTheDashboardTile() {
        storeRootLogin();
        BrowsingRatingActivity ads = start(BrowsingRatingActivity.class);
        click(root(ads), R.id.tv_request_for_ads_list);
        assertEquals(3, groups(root(ads), R.id.browsing_rating_list));

        BrowsingRatingActivity again = start(BrowsingRatingActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.tv_request_for_ads_list).getVisibility());
        assertTrue(rows(root(again), R.id.browsing_rating_list).contains("3 | 2026-12-16\n  Title | : Travel bags | Visit Page"));
    }

    @Test
    public void viewedAdsListTheirCreditAndTheTotal() {
        View screen = openDrawer(startMain(), 2, 1).getView();
        assertEquals(": 25.00", text(screen, R.id.tv_total_net_amount));
        assertEquals("AD1 | 2026-12-01\n  Viewed on | : 2026-12-01 | Details | : Solar lamps | IP address | : 10.0.0.5 | Credit | : 10.00 | Viewed\n"
                + "AD3 | 2026-12-01\n  Viewed on | : 2026-12-01 | Details | : Travel bags | IP address | : 10.0.0.5 | Credit | : 15.00 | Viewed\n",
                rows(screen, R.id.level_wise_report_listview));
    }
}
