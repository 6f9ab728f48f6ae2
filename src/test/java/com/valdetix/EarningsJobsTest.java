/*
 * Opens each earnings report from the drawer and, where one exists, from its dashboard activity,
 * then compares the total, the number of groups and the flattened rows with the test service's
 * fixed payouts for member VD1001. In the expected text each group's header fields share one line,
 * and its children's label and value pairs follow on an indented line, joined by " | ". Drawer
 * group 3 holds the income reports and group 4 holds rewards and royalty. A stale stored password
 * checks that a refused report shows the service's message.
 */
package com.valdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Jobs 15 to 22: the earnings reports. */
public class EarningsJobsTest extends StandInTestBase {

    /**
     * Logs in as the root member, starts MainActivity and opens the given drawer entry, returning
     * the view of the fragment that is shown.
     */
    private static View drawerScreen(int group, int child) {
        storeRootLogin();
        return openDrawer(start(MainActivity.class), group, child).getView();
    }

    /**
     * Two paid payouts of 500.00, each less 25.00 TDS and 25.00 admin, leave 450.00 net, so the
     * total reads 2 × 450.00 = 900.00.
     */
    private static final String DIRECT = "2026-10-06 | 500.00\n"
            + "  Description | : Direct income from VD1002 | Status | : Paid | TDS | : 25.00 | Admin charges | : 25.00"
            + " | Net amount | : 450.00 | Payment mode | : NEFT | NEFT | : NEFT1001 | Transfer date | : 2026-10-08\n"
            + "2026-10-13 | 500.00\n"
            + "  Description | : Direct income from VD1005 | Status | : Paid | TDS | : 25.00 | Admin charges | : 25.00"
            + " | Net amount | : 450.00 | Payment mode | : NEFT | NEFT | : NEFT1002 | Transfer date | : 2026-10-15\n";

    /**
     * Checks three things: the total text, the group count, and that the flattened rows contain
     * the given row somewhere, not only as the whole text.
     */
    private static void assertPayouts(View screen, String total, int count, String row) {
        assertEquals(total, text(screen, R.id.tv_total_paid_amount));
        assertEquals(count, groups(screen, R.id.level_wise_report_listview));
        String rows = rows(screen, R.id.level_wise_report_listview);
        assertTrue(rows, rows.contains(row));
    }

    @Test
    public void directIncomeFromTheDrawer() {
        View screen = drawerScreen(3, 0);
        assertEquals(": 900.00", text(screen, R.id.tv_total_paid_amount));
        assertEquals(DIRECT, rows(screen, R.id.level_wise_report_listview));
    }

    /**
     * The dashboard activity must show exactly what the drawer fragment shows.
     */
    @Test
    public void directIncomeFromTheDashboardTile() {
        storeRootLogin();
        View screen = root(start(DirectIncomeActivity.class));
        assertEquals(": 900.00", text(screen, R.id.tv_total_paid_amount));
        assertEquals(DIRECT, rows(screen, R.id.level_wise_report_listview));
    }

    /**
     * A pending payout has no NEFT number or transfer date, so those values render as ": "
     * followed by nothing.
     */
    private static final String DAILY_PENDING = "2026-11-04 | 100.00\n  Description | : Daily return on Gold | Status | : Pending"
            + " | TDS | : 5.00 | Admin charges | : 5.00 | Net amount | : 90.00 | Payment mode | : Wallet | NEFT | :  | Transfer date | : \n";

    @Test
    public void dailyReturnFromTheDrawer() {
        // The total matches the Daily Return net credit in the account summary: 300.00 income less
        // 15.00 TDS and 15.00 admin gives 270.00.
        assertPayouts(drawerScreen(3, 1), ": 270.00", 3, DAILY_PENDING);
    }

    @Test
    public void dailyReturnFromTheDashboardTile() {
        storeRootLogin();
        assertPayouts(root(start(DailyReturnActivity.class)), ": 270.00", 3, DAILY_PENDING);
    }

    /**
     * A member with no payouts gets a zero total and no groups, and the progress spinner must
     * still be dismissed.
     */
    @Test
    public void aMemberWithoutPayoutsSeesAnEmptyReport() {
        storeLogin("VD1006", "neha123", "trans666");
        View screen = openDrawer(start(MainActivity.class), 3, 0).getView();
        assertEquals(": 0.00", text(screen, R.id.tv_total_paid_amount));
        assertEquals(0, groups(screen, R.id.level_wise_report_listview));
        assertFalse(spinning());
    }

    @Test
    public void royalPairIncome() {
        // 1000.00 less 50.00 TDS and 50.00 admin gives the 900.00 net amount, which is also the
        // total.
        assertPayouts(drawerScreen(3, 2), ": 900.00", 1, "2026-11-10 | 1000.00\n  Description | : Pair match 10000 : 10000 | Status | : Paid"
                + " | TDS | : 50.00 | Admin charges | : 50.00 | Net amount | : 900.00");
    }

    @Test
    public void royalty() {
        assertPayouts(drawerScreen(3, 3), ": 1800.00", 1, "2026-12-01 | 2000.00\n  Description | : Royalty for November | Status | : Paid"
                + " | TDS | : 100.00 | Admin charges | : 100.00 | Net amount | : 1800.00");
    }

    /**
     * Balances run across rows: transaction 3 debits 600.00 and leaves 300.00, so 900.00 stood
     * before it. The final 2870.00 is the net credits 900 + 270 + 900 + 1800 = 3870 less the
     * debits 600 + 400 = 1000.
     */
    @Test
    public void payoutTransactionsShowTheRunningBalance() {
        View screen = drawerScreen(3, 4);
        assertEquals(": 2870.00", text(screen, R.id.tv_total_paid_amount));
        assertEquals(9, groups(screen, R.id.level_wise_report_listview));
        String rows = rows(screen, R.id.level_wise_report_listview);
        assertTrue(rows, rows.contains("2026-10-20 | 600.00\n  Tr. no. | : 3 | Details | : Withdrawal to bank | TDS | : 0.00 | Admin | : 0.00"
                + " | Credit | : 0.00 | Debit | : 600.00 | Balance | : 300.00\n"));
        assertTrue(rows, rows.endsWith("Credit | : 1800.00 | Debit | : 0.00 | Balance | : 2870.00\n"));
    }

    /**
     * Each balance is net credit less net debit, so Royal Pair Income gives 900.00 − 400.00 =
     * 500.00. The four balances add up to 2870.00, the payout total.
     */
    @Test
    public void accountSummaryShowsOneRowPerIncomeGroup() {
        View screen = drawerScreen(3, 5);
        assertEquals("Direct Income\n  Income | : 1000.00 | TDS | : 50.00 | Admin | : 50.00 | Net credit | : 900.00 | Net debit | : 600.00 | Balance | : 300.00\n"
                + "Daily Return\n  Income | : 300.00 | TDS | : 15.00 | Admin | : 15.00 | Net credit | : 270.00 | Net debit | : 0.00 | Balance | : 270.00\n"
                + "Royal Pair Income\n  Income | : 1000.00 | TDS | : 50.00 | Admin | : 50.00 | Net credit | : 900.00 | Net debit | : 400.00 | Balance | : 500.00\n"
                + "Royalty\n  Income | : 2000.00 | TDS | : 100.00 | Admin | : 100.00 | Net credit | : 1800.00 | Net debit | : 0.00 | Balance | : 1800.00\n",
                rows(screen, R.id.lv_acc_blance));
    }

    /**
     * Checks the header values, three reward groups, the achieved status of the first two, and the
     * full child row of the pending motor bike.
     */
    private static void assertRewards(View screen) {
        assertEquals(": 2026-10-01", text(screen, R.id.tv_valid_from));
        assertEquals(": 10000.00", text(screen, R.id.tv_left_team));
        assertEquals(": 15000.00", text(screen, R.id.tv_right_team));
        String rows = rows(screen, R.id.lvExp);
        assertEquals(3, groups(screen, R.id.lvExp));
        assertTrue(rows, rows.startsWith("Smart phone | Achieved\n  Details | : A smart phone for 5000 : 5000 business | Left BV | : 5000"));
        assertTrue(rows, rows.contains("Laptop | Achieved\n"));
        assertTrue(rows, rows.contains("Motor bike | Pending\n  Details | : A motor bike for 50000 : 50000 business | Left BV | : 50000"
                + " | Right BV | : 50000 | Start date | : 2026-09-01 | Expire date | : 2027-08-31\n"));
    }

    @Test
    public void myRewardsFromTheDrawer() {
        assertRewards(drawerScreen(4, 0));
    }

    @Test
    public void myRewardsFromTheDashboardTile() {
        storeRootLogin();
        assertRewards(root(start(MyRewardsActivity.class)));
    }

    @Test
    public void myRoyaltyShowsBothLegsAndTheStatus() {
        View screen = drawerScreen(4, 1);
        assertEquals(": 10000.00", text(screen, R.id.tv_left_team));
        assertEquals(": 15000.00", text(screen, R.id.tv_right_team));
        assertEquals(": Qualified", text(screen, R.id.tv_royalty_status));
    }

    /**
     * The stored password does not match the service's record, so the report request is refused
     * and its message is shown as a popup.
     */
    @Test
    public void aRefusedReportShowsTheServiceMessage() {
        storeLogin("VD1001", "stale123", "trans111");
        openDrawer(start(MainActivity.class), 3, 4);
        assertEquals("Invalid username or password", popup());
    }
}
