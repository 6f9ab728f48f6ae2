package com.valdetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valdetix.preferences.AppSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.LocalDate;

import api.ApiStandIn;

/**
 * Starts the API stand-in on a free loopback port for each test and points the app at it. The
 * app's requests run on the calling thread, their replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    protected ApiStandIn api;

    @Before
    public void startStandIn() throws IOException {
        api = new ApiStandIn(Paths.get("stubs/api/data.tsv")).start(0);
        api.setToday(LocalDate.of(2026, 12, 16)); // a Wednesday
        System.setProperty("api.url", api.url());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStandIn() {
        api.stop();
        System.clearProperty("api.url");
    }

    /** Stores a login as LoginActivity does. */
    protected static AppSharedPreference storeLogin(String user, String password, String transPassword) {
        AppSharedPreference preference = AppSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setUserName(user);
        preference.setPassword(password);
        preference.setTransPassword(transPassword);
        return preference;
    }

    protected static AppSharedPreference storeRootLogin() {
        return storeLogin("VD1001", "asha123", "trans111");
    }

    /** Logs in on LoginActivity as a member does. */
    protected static LoginActivity logIn(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(root(login), R.id.et_username, user);
        type(root(login), R.id.et_password, password);
        click(root(login), R.id.btn_login);
        return login;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one opened last, which must be of the expected type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    protected static String popup() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** True while one of the app's "Please Wait" spinners is up. */
    protected static boolean spinning() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The request that the screen sent got no readable reply: its spinner is gone and a popup says so. */
    protected static void assertRequestFailed() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_failed), popup());
        assertFalse(spinning());
    }

    protected static View root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text in the view and below it, joined with " | ". */
    protected static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(i > 0 ? " | " : "").append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Each group and child row of the list as its adapter draws it, one line a row. */
    protected static String rows(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            out.append(text(adapter.getGroupView(g, true, null, list))).append('\n');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.append("  ").append(text(adapter.getChildView(g, c, false, null, list))).append('\n');
            }
        }
        return out.toString();
    }

    protected static int groups(View root, int listId) {
        return ((ExpandableListView) root.findViewById(listId)).getExpandableListAdapter().getGroupCount();
    }

    protected static String rows(View root, int listId) {
        return rows((ExpandableListView) root.findViewById(listId));
    }

    /** Clicks a child of MainActivity's drawer menu and returns the screen it shows. */
    protected static Fragment openDrawer(MainActivity main, int group, int child) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.list_slidermenu);
        menu.expandGroup(group);
        int position = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(menu.getExpandableListAdapter().getChildView(group, child, false, null, menu), position, child);
        return shown(main);
    }

    protected static Fragment shown(MainActivity main) {
        idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }
}
