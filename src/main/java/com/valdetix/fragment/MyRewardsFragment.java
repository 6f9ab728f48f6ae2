/*
 * Fetches the user's rewards and shows three summary values in text views above an expandable list
 * with one group per reward. onCreateView checks the network, shows a spinner, binds the list and
 * the text views, and then calls callRoyaltyApi. That call sends the MY_REWARDS request through
 * AllInOneAsyncTask. onResult writes the top-level values into the text views, parses the rewards
 * array into parallel arrays, and lets prepareListData reshape them for
 * ExpandableMyRewardsListAdapter. initView has to run before the request, because onResult writes
 * into the views it binds.
 */
package com.valdetix.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valdetix.R;
import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.helper.ExpandableMyRewardsListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRewardsFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    ExpandableListView expListView;
    private View view;
    private ProgressDialog progressBar;
    private AppSharedPreference appSharedPreference;
    /**
     * Header labels filled from top-level reply fields, each shown with ": " in front of the
     * value.
     */
    private TextView tv_valid_from, tv_left_team, tv_right_team;

    /**
     * Group-level values, one entry per reward in reply order; the adapter receives them as
     * parallel lists.
     */
    private List<String> primary_key;
    private List<String> reward_id;
    private List<String> reward_name;
    private List<String> rewards_status;

    /**
     * Child values: each map links a reward's index string from primary_key to a one-item list.
     */
    private HashMap<String, List<String>> reward_details;
    private HashMap<String, List<String>> left_bv;
    private HashMap<String, List<String>> right_bv;
    private HashMap<String, List<String>> start_date;
    private HashMap<String, List<String>> expire_date;

    /**
     * Raw field values from the rewards array, kept as parallel arrays indexed by position;
     * onResult fills them and prepareListData reads them.
     */
    private String[] _reward_id, _reward_name, _rewards_status, _reward_details, _left_bv, _right_bv, _start_date, _expire_date, _primary_key;

    ExpandableMyRewardsListAdapter listAdapter;

    public MyRewardsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_rewards, container, false);

        // Offline, only the popup appears; no views are bound and no request is sent, so onResult
        // never runs.
        if (AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();

            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
            expListView.setGroupIndicator(null);

            // Must come before callRoyaltyApi so the text views are bound by the time the reply is
            // written into them.
            initView(view);
            callRoyaltyApi();
        } else {
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");

        }

        return view;
    }

    private void initView(View view) {
        tv_valid_from = (TextView) view.findViewById(R.id.tv_valid_from);
        tv_left_team = (TextView) view.findViewById(R.id.tv_left_team);
        tv_right_team = (TextView) view.findViewById(R.id.tv_right_team);
    }

    /**
     * Sends the MY_REWARDS action with the stored username and password on AllInOneAsyncTask; the
     * reply comes back through onResult.
     */
    private void callRoyaltyApi() {
        Map<String, String> params = null;
        try {
            params = new HashMap<>();
            params.put("u_username", appSharedPreference.getUserName());
            params.put("u_password", appSharedPreference.getPassword());
            params.put("action", "MY_REWARDS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = params.toString();
        // The request holds the password, so only the action is logged
        Log.e("ROYALTYREQUEST", "action=" + params.get("action"));

        if (jobjstr != null) {
            AllInOneAsyncTask task = new AllInOneAsyncTask(getActivity());
            task.setServiceResultListener(this);
            // onResult checks for this same service type, so the two must stay in step or the
            // reply is dropped.
            task.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            task.execute(params);
        }
    }

    /**
     * Callback for the rewards reply; it fills the header, builds the list data and attaches the
     * adapter.
     */
    @Override
    public void onResult(String data, int serviceType) {
        if (serviceType == Constants.SERVICE_TYPE_GET_PROFILE) {
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.getString("Status").equals("1")) {

                    // All three summary keys are read before the array; if any is missing, an
                    // exception jumps to the outer catch before the list is touched.
                    String valid_from = jObject.getString("Reward Valid From");
                    String left_team_bv = jObject.getString("Left Team Matching Business");
                    String right_team_bv = jObject.getString("Right Team Matching Business");

                    // The prefix makes each value read as the end of a label; a left team value of
                    // 500 is shown as ": 500".
                    tv_valid_from.setText(": " + valid_from);
                    tv_left_team.setText(": " + left_team_bv);
                    tv_right_team.setText(": " + right_team_bv);

                    // If this key is absent, the header has already been filled but the
                    // request-failed popup still appears.
                    JSONArray myRewards = jObject.getJSONArray("My Rewards");

                    // Every array gets the reply length so index i refers to the same reward in
                    // each; an empty array gives an empty list.
                    _reward_id = new String[myRewards.length()];
                    _reward_name = new String[myRewards.length()];
                    _rewards_status = new String[myRewards.length()];
                    _reward_details = new String[myRewards.length()];
                    _left_bv = new String[myRewards.length()];
                    _right_bv = new String[myRewards.length()];
                    _start_date = new String[myRewards.length()];
                    _expire_date = new String[myRewards.length()];
                    _primary_key = new String[myRewards.length()];

                    // If a reward lacks any field, the loop ends there; rewards already read are
                    // kept, and later slots stay null but are still passed on.
                    try {

                        for (int i = 0; i < myRewards.length(); i++) {
                            JSONObject oneObject = myRewards.getJSONObject(i);

                            _reward_id[i] = oneObject.getString("Reward Id");
                            _reward_name[i] = oneObject.getString("Reward Name");
                            _rewards_status[i] = oneObject.getString("Rewards Status");
                            _reward_details[i] = oneObject.getString("Reward Details");
                            _left_bv[i] = oneObject.getString("Left BV");
                            _right_bv[i] = oneObject.getString("Right BV");
                            _start_date[i] = oneObject.getString("Start Date");
                            _expire_date[i] = oneObject.getString("Expire Date");

                            // The key is the position as text, so the first reward is "0"; this
                            // keeps keys unique even if reward ids repeat.
                            _primary_key[i] = i + "";
                        }

                    } catch (Exception e) {
                    }

                    // Depends on the arrays just filled, so it must follow the loop and precede
                    // the adapter.
                    prepareListData();

                    // The argument order must match the adapter's constructor, since several
                    // arguments share the same types and a swap would still compile.
                    listAdapter = new ExpandableMyRewardsListAdapter(getActivity(), primary_key, reward_id, reward_name, rewards_status, reward_details, left_bv, right_bv, start_date, expire_date);
                    expListView.setAdapter(listAdapter);
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // false lets the list expand or collapse the tapped group as usual.
                            return false;
                        }
                    });
                    // Listview Group expanded listener
                    expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {

                        }
                    });

                    // Listview Group collasped listener
                    expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                        @Override
                        public void onGroupCollapse(int groupPosition) {

                        }
                    });

                    // Listview on child click listener
                    expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {

                            // false keeps the list's default child-click handling.
                            return false;
                        }
                    });

                    // Dismissed only after the adapter and listeners are in place.
                    progressBar.dismiss();
                } else {
                    progressBar.dismiss();
                    // On a non-"1" status the server's Message is shown; if Message is also
                    // missing, the outer catch shows the generic popup instead.
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(), message, "MyRewardsAlert");
                }
            } catch (Exception e) {
                // Reached on malformed JSON, a missing key, or any exception thrown while the
                // views are set up.
                progressBar.dismiss();
                AppUtil.RequestFailedPopup(getActivity(), "MyRewardsAlert");
            }
        }
    }

    /*
         * Preparing the list data
         */
    private void prepareListData() {
        // Rebuilt from scratch on each call, so a repeated reply replaces the earlier data.
        primary_key = new ArrayList<String>();
        reward_id = new ArrayList<String>();
        reward_name = new ArrayList<String>();
        rewards_status = new ArrayList<String>();
        reward_details = new HashMap<String, List<String>>();
        left_bv = new HashMap<String, List<String>>();
        right_bv = new HashMap<String, List<String>>();
        start_date = new HashMap<String, List<String>>();
        expire_date = new HashMap<String, List<String>>();


        // Bounded by _reward_id's length, which matches every other array because onResult sized
        // them together.
        for (int i = 0; i < _reward_id.length; i++) {

            primary_key.add(_primary_key[i]);
            reward_id.add(_reward_id[i]);
            reward_name.add(_reward_name[i]);
            rewards_status.add(_rewards_status[i]);

            List<String> rewardDetails = new ArrayList<String>();
            rewardDetails.add(_reward_details[i]);
            // Each reward's details go under its index key as a single child entry; for example,
            // key "1" holds the second reward's details.
            reward_details.put(primary_key.get(i), rewardDetails); // Header, Child data

            List<String> leftBV = new ArrayList<String>();
            leftBV.add(_left_bv[i]);
            left_bv.put(primary_key.get(i), leftBV); // Header, Child data

            List<String> rightBV = new ArrayList<String>();
            rightBV.add(_right_bv[i]);
            right_bv.put(primary_key.get(i), rightBV); // Header, Child data


            List<String> startDate = new ArrayList<String>();
            startDate.add(_start_date[i]);
            start_date.put(primary_key.get(i), startDate); // Header, Child data

            List<String> expireDate = new ArrayList<String>();
            expireDate.add(_expire_date[i]);
            expire_date.put(primary_key.get(i), expireDate); // Header, Child data

        }
    }

}
