/*
 * Hosts the main screen: a navigation drawer with a two-level expandable menu, with the chosen
 * screen shown as a fragment in frame_container. onCreate sets up the action bar and, only when a
 * network is available, builds the drawer and a drawer toggle; later lifecycle callbacks guard
 * against a null toggle. setUpDrawer loads the menu text from string arrays and shows a first
 * fragment chosen by the stored status. A child click maps its group and child positions to a
 * fragment, or for the last logout item ends the session and opens LoginActivity. Back handling
 * uses back_home, set by any fragment pick, to restart this activity; otherwise it needs two
 * presses within two seconds to exit.
 */
package com.valdetix;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.Toast;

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
import com.valdetix.helper.ExpandableMenuListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.preferences.SessionManagement;
import com.valdetix.util.AppUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    // nav drawer title
    private CharSequence mDrawerTitle;
    // used to store app title
    private CharSequence mTitle;
    // slide menu items
    private ExpandableListView expListView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    private ExpandableMenuListAdapter listAdapter;
    /**
     * Holds the fragment picked by the most recent matching child click; positions that match no
     * case leave it unchanged.
     */
    private Fragment fragment = null;
    /**
     * The child row clicked last, kept so that the next click can reset its background.
     */
    private View view_Group;
    private AppSharedPreference appSharedPreference;
    /**
     * Becomes true after any menu pick that shows a fragment, and makes the next back press
     * restart this activity.
     */
    private Boolean back_home = false;
    /**
     * True by default. The logout item sets it false so the fragment commit after the switch is
     * skipped, and every click resets it to true.
     */
    private Boolean _logout = true;
    /**
     * Time in milliseconds of the last back press that did not exit; it starts at 0.
     */
    private long mBackPressed;
    /**
     * Window in milliseconds in which a second back press exits.
     */
    private static final int TIME_INTERVAL = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the arrow's shape but paints it in the black colour resource.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mTitle = mDrawerTitle = getTitle();

        // Without a network there is no drawer and mDrawerToggle stays null, which is why
        // onOptionsItemSelected, onPostCreate and onConfigurationChanged check it.
        // appSharedPreference also stays null.
        if (AppUtil.checkNetwork(MainActivity.this)) {
            appSharedPreference = AppSharedPreference.getInstance(this);
            this.setUpDrawer();
            // The toggle is built after setUpDrawer because it needs mDrawerLayout.
            // setDrawerListener keeps a single listener, so installing the toggle just below
            // replaces the mDrawerListener set in setUpDrawer.
            mDrawerToggle = new ActionBarDrawerToggle(
                    this, /* host Activity */
                    mDrawerLayout, /* DrawerLayout object */
                    R.drawable.ic_drawer, /* nav drawer icon to replace 'Up' caret */
                    R.string.app_name, /* "open drawer" description */
                    R.string.app_name /* "close drawer" description */
            ) {
                // Both drawer callbacks set the same title and invalidate the options menu so it
                // is rebuilt for the new drawer state.
                public void onDrawerClosed(View view) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
                    invalidateOptionsMenu();
                }


                public void onDrawerOpened(View drawerView) {

                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
                    invalidateOptionsMenu();
                }
            };

            // Set actionbarToggle indicator
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            makeActionOverflowMenuShown();
        } else {
            AppUtil.InternetPopup(this, "Please Check your Internet Connection !");

        }


    }

    /**
     * Initialized with the object, before onCreate runs; it is the drawer's listener only until
     * the toggle replaces it.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerClosed(View drawerView) {
            // Set action bar title
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
            // Invalidate options menu
            invalidateOptionsMenu();

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Set action bar title
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
            // Invalidate options menu
            invalidateOptionsMenu();

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is shown but stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item; for the home button it opens or closes the
        // drawer.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    private void makeActionOverflowMenuShown() {
        // devices with hardware menu button don't show
        // action overflow menu
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection forces the private static sHasPermanentMenuKey flag of ViewConfiguration
            // to false. If the field does not exist, getDeclaredField throws and the catch only
            // logs the message.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage());
        }
    }

    /* Method to setup the drawer list */
    private void setUpDrawer() {
        // Needs appSharedPreference to be set first, because getStatus is read further down;
        // onCreate assigns it before calling this.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerListener(mDrawerListener);
        // get ListView defined in activity_main.xml
        expListView = (ExpandableListView) findViewById(R.id.list_slidermenu);

        // Creating the expandable list view
        // preparing list data
        prepareListData();

        // The adapter gets the header texts and a child map keyed by those same texts.
        listAdapter = new ExpandableMenuListAdapter(this, listDataHeader,
                listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // matches("yes") needs the whole status string to equal yes. Then BrowsingRatingFragment
        // is shown; any other status shows DashboardFragment.
        if (appSharedPreference.getStatus().matches("yes")) {
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new BrowsingRatingFragment()).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new DashboardFragment()).commit();
        }

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int group_position, int child_position, long id) {
                v.setSelected(true);

                if (view_Group != null) {
                    view_Group.setBackgroundColor(Color.parseColor("#02458F"));
                }
                view_Group = v;
                view_Group.setBackgroundColor(Color.parseColor("#02458F"));

                // Group positions follow the header array order, with child lists filled in
                // prepareListData: 0 Setting, 1 Myteam, 2 advertisement, 3 Myearning, 4 Logout.
                // For example, group 3 child 4 shows PayoutTransactionsFragment.
                switch (group_position) {

                    case 0:
                        switch (child_position) {
                            case 0:
                                back_home = true;
                                fragment = new ProfileEditFragment();
                                break;
                            case 1:
                                back_home = true;
                                fragment = new ChangePasswordFragment();
                                break;
                            case 2:
                                back_home = true;
                                fragment = new ChangeTransactionPasswordFragment();
                                break;
                        }
                        break;
                    case 1:
                        switch (child_position) {
                            case 0:
                                back_home = true;
                                fragment = new DirectReferalFragment();
                                break;
                            case 1:
                                back_home = true;
                                fragment = new TotalDownLineListFragment();
                                break;
                        }
                        break;
                    case 2:
                        switch (child_position) {
                            case 0:
                                back_home = true;
                                fragment = new BrowsingRatingFragment();
                                break;
                            case 1:
                                back_home = true;
                                fragment = new ViewedAdvertiseFragment();
                                break;
                        }
                        break;
                    case 3:
                        switch (child_position) {
                            case 0:
                                back_home = true;
                                fragment = new DirectIncomeFragment();
                                break;
                            case 1:
                                back_home = true;
                                fragment = new DailyReturnFragment();
                                break;
                            case 2:
                                back_home = true;
                                fragment = new RoyalPairIncomeFragment();
                                break;
                            case 3:
                                back_home = true;
                                fragment = new RoyaltyFragment();
                                break;
                            case 4:
                                back_home = true;
                                fragment = new PayoutTransactionsFragment();
                                break;
                            case 5:
                                back_home = true;
                                fragment = new AccountSummaryFragment();
                                break;
                        }
                        break;
                    case 4:
                        switch (child_position) {
                            case 0:
                                back_home = true;
                                fragment = new MyRewardsFragment();
                                break;
                            case 1:
                                back_home = true;
                                fragment = new MyRoyaltyFragment();
                                break;
                            case 2:
                                back_home = true;
                                fragment = new BankDetailsFragment();
                                break;
                            case 3:
                                // Clearing _logout skips the fragment commit below, whether or not
                                // the network check passes.
                                _logout = false;
                                if (AppUtil.checkNetwork(MainActivity.this)) {
                                    SessionManagement session = new SessionManagement(MainActivity.this);
                                    session.logoutUser();
                                    Intent logout = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(logout);
                                    finish();
                                } else {
                                    AppUtil.InternetPopup(MainActivity.this, "Please Check your Internet Connection !");
                                }
                                break;
                        }
                        break;
                }

                if (_logout) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // replace removes whatever fragment is in frame_container before adding the
                    // chosen one.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

                    // update selected item, then close the drawer
                    expListView.setItemChecked(child_position, true);
                    // The drawer closes only after a fragment commit, not after the logout item.
                    mDrawerLayout.closeDrawer(expListView);
                }
                // Reset so that the next click commits its fragment again.
                _logout = true;
                // Returning false reports the click to the list as not handled.
                return false;
            }
        });


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred. Without a network
        // there is no drawer and no toggle.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the configuration change on to the toggle only when a drawer was built.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }


    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // The header list created here is replaced just below by the fixed-size list from
        // Arrays.asList.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        String[] header = getResources().getStringArray(R.array.nav_drawer_items);
        listDataHeader = Arrays.asList(header);

        String[] Setting = getResources().getStringArray(R.array.Setting);
        List<String> setting = Arrays.asList(Setting);

        String[] Myteam = getResources().getStringArray(R.array.Myteam);
        List<String> myteam = Arrays.asList(Myteam);

        String[] Advertisement = getResources().getStringArray(R.array.advertisement);
        List<String> advertise = Arrays.asList(Advertisement);

        String[] Myearning = getResources().getStringArray(R.array.Myearning);
        List<String> myearning = Arrays.asList(Myearning);

        String[] Logout = getResources().getStringArray(R.array.Logout);
        List<String> logout = Arrays.asList(Logout);

        // The header array needs at least five items, or get(4) throws. Children are keyed by
        // header text, so two equal headers would leave one child list in place of two.
        listDataChild.put(listDataHeader.get(0), setting); // Header, Child data
        listDataChild.put(listDataHeader.get(1), myteam);
        listDataChild.put(listDataHeader.get(2), advertise);
        listDataChild.put(listDataHeader.get(3), myearning);
        listDataChild.put(listDataHeader.get(4), logout);


    }

    @Override
    public void onBackPressed() {
        // After a menu pick, back starts a fresh MainActivity that again shows the initial
        // fragment from setUpDrawer, then finishes this one.
        if (back_home) {
            back_home = false;
            Intent home = new Intent(MainActivity.this, MainActivity.class);
            startActivity(home);
            finish();
        } else {
            // Example: with mBackPressed 0, a press at 10000 ms fails 2000 > 10000, shows the
            // toast and records 10000. A press at 11500 passes 12000 > 11500 and exits. A press at
            // 12500 would show the toast again.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            } else {
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after the restart path and after the toast, but not after exiting.
        mBackPressed = System.currentTimeMillis();
    }
}
