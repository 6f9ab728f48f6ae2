/*
 * Loads the signed-in user's rewards from the server and shows them. onCreate checks the network,
 * shows a spinner, binds the views and sends a request carrying the stored username and password;
 * the async task then calls onResult. onResult fills the three summary text views and copies each
 * entry of the "My Rewards" JSON array into parallel String arrays. prepareListData turns those
 * arrays into lists and key-to-list maps, which the expandable list adapter receives. The progress
 * dialog created in onCreate is dismissed in onResult on success, on a status other than 1, and on
 * a parse failure.
 */
package com.valdetix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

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

public class MyRewardsActivity extends AppCompatActivity implements AllInOneAsyncTask.ServiceResultListener {

    private AppSharedPreference appSharedPreference;

    private ProgressDialog progressBar;

    private TextView tv_valid_from, tv_left_team, tv_right_team;

    ExpandableListView expListView;

    ExpandableMyRewardsListAdapter listAdapter;

    /**
     * Parallel arrays with one slot per entry of the "My Rewards" array; index i in each refers to
     * the same reward, and _primary_key[i] holds i as text.
     */
    private String _reward_id[], _reward_name[], _rewards_status[], _reward_details[], _left_bv[], _right_bv[], _start_date[], _expire_date[], _primary_key[];

    /**
     * Per-reward group values built by prepareListData in array order, so position i in each list
     * is the same reward.
     */
    private List<String> reward_id;
    private List<String> reward_name;
    private List<String> rewards_status;
    private List<String> primary_key;

    /**
     * Per-reward detail values keyed by the primary key string; each key maps to a list holding
     * exactly one string.
     */
    private HashMap<String, List<String>> reward_details;
    private HashMap<String, List<String>> left_bv;
    private HashMap<String, List<String>> right_bv;
    private HashMap<String, List<String>> start_date;
    private HashMap<String, List<String>> expire_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_rewards);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font>" + "<font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Without a network nothing is bound and no request is sent, so onResult never runs for
        // this screen.
        if (AppUtil.checkNetwork(MyRewardsActivity.this)) {
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog is shown before the request is sent because onResult is the only place
            // that dismisses it.
            progressBar.show();
            /*
             * Initialize the UI Compoenent & SharedPreference
			 */
            appSharedPreference = AppSharedPreference.getInstance(MyRewardsActivity.this);

            expListView = (ExpandableListView) findViewById(R.id.lvExp);

            // A null group indicator removes the default expand arrow from every group row.
            expListView.setGroupIndicator(null);

            /*
             * Bind the layout component
			 */
            initView();
            // initView must run first because onResult writes into the text views it binds.
            callRoyaltyApi();
        } else {
            AppUtil.InternetPopup(MyRewardsActivity.this, "Please Check your Internet Connection !");
        }
    }

    /*
     * Bind the layout component
     */
    private void initView() {
        tv_valid_from = (TextView) findViewById(R.id.tv_valid_from);
        tv_left_team = (TextView) findViewById(R.id.tv_left_team);
        tv_right_team = (TextView) findViewById(R.id.tv_right_team);
    }

    /**
     * Sends the stored credentials with action MY_REWARDS. The service type set on the task is the
     * value onResult compares against to recognise this response.
     */
    private void callRoyaltyApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();

            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "MY_REWARDS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Only the parameter names are logged, never the credentials
        Log.e("ROYALTYREQUEST", param.keySet().toString());
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(MyRewardsActivity.this);
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }

    }

    @Override
    public void onResult(String resultData, int requestType) {
        try {
            // A response with any other request type is ignored and leaves the progress dialog
            // showing.
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {

                JSONObject jObject = new JSONObject(resultData);

                // getString throws JSONException when a key is absent, so a response missing
                // Status or any summary key falls to the catch block and the generic failure
                // popup.
                if (jObject.getString("Status").equals("1")) {

                    String valid_from = jObject
                            .getString("Reward Valid From");

                    String left_team_bv = jObject
                            .getString("Left Team Matching Business");

                    String right_team_bv = jObject
                            .getString("Right Team Matching Business");

                    tv_valid_from.setText(": " + valid_from);
                    tv_left_team.setText(": " + left_team_bv);
                    tv_right_team.setText(": " + right_team_bv);

                    // Accessing JSON Array
                    JSONArray my_rewards = jObject.getJSONArray("My Rewards");

                    // All arrays share the JSON array's length. An empty array gives zero-length
                    // arrays, empty lists and an adapter with no groups.
                    _reward_id = new String[my_rewards.length()];
                    _reward_name = new String[my_rewards.length()];
                    _rewards_status = new String[my_rewards.length()];
                    _reward_details = new String[my_rewards.length()];
                    _left_bv = new String[my_rewards.length()];
                    _right_bv = new String[my_rewards.length()];
                    _start_date = new String[my_rewards.length()];
                    _expire_date = new String[my_rewards.length()];
                    _primary_key = new String[my_rewards.length()];


                    // If an entry cannot be read, this inner catch silently ends the loop. Slots
                    // from that index on stay null, and prepareListData still copies them because
                    // it iterates over the full array length.
                    try {

                        for (int i = 0; i < my_rewards.length(); i++) {

                            JSONObject oneObject = my_rewards.getJSONObject(i);


                            _reward_id[i] = oneObject.getString("Reward Id");
                            _reward_name[i] = oneObject.getString("Reward Name");
                            _rewards_status[i] = oneObject.getString("Rewards Status");
                            _reward_details[i] = oneObject.getString("Reward Details");
                            _left_bv[i] = oneObject.getString("Left BV");
                            _right_bv[i] = oneObject.getString("Right BV");
                            _start_date[i] = oneObject.getString("Start Date");
                            _expire_date[i] = oneObject.getString("Expire Date");
                            // The key is the index as text, so for three rewards the keys are "0",
                            // "1" and "2", unique within one response.
                            _primary_key[i] = i + "";


                        }
                    } catch (Exception e) {

                    }

                    // Must follow the loop because it reads the arrays just filled and replaces
                    // every list and map field.
                    prepareListData();


                    listAdapter = new ExpandableMyRewardsListAdapter(MyRewardsActivity.this, primary_key, reward_id, reward_name, rewards_status, reward_details, left_bv, right_bv, start_date, expire_date);

                    // setting list adapter
                    expListView.setAdapter(listAdapter);

                    // Listview Group click listener
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // Returning false leaves the click unhandled, so the list's own expand
                            // and collapse behaviour still happens.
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
                            // Returning false lets the list apply its default child click
                            // handling.
                            return false;
                        }
                    });


                    progressBar.dismiss();

                } else {
                    progressBar.dismiss();

                    // A missing Message key throws here and ends in the generic failure popup
                    // instead of the server's message.
                    String message = jObject.getString("Message");

                    AppUtil.DefaultPopup(MyRewardsActivity.this, message, "TaskDetailsAlert");

                }

            }
        } catch (Exception e) {
            // Reached on malformed JSON, a missing key, or an exception raised while building the
            // adapter or setting up the list.
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(MyRewardsActivity.this, "TaskDetailsAlert");
        }

    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Fresh collections are created on each call, so a later response replaces earlier data
        // instead of appending to it.
        primary_key = new ArrayList<String>();

        reward_id = new ArrayList<String>();
        reward_name = new ArrayList<String>();
        rewards_status = new ArrayList<String>();

        reward_details = new HashMap<String, List<String>>();
        left_bv = new HashMap<String, List<String>>();
        right_bv = new HashMap<String, List<String>>();
        start_date = new HashMap<String, List<String>>();
        expire_date = new HashMap<String, List<String>>();


        for (int i = 0; i < _reward_id.length; i++) {

            primary_key.add(_primary_key[i]);
            reward_id.add(_reward_id[i]);
            reward_name.add(_reward_name[i]);
            rewards_status.add(_rewards_status[i]);


            List<String> _reward_details_details = new ArrayList<String>();

            _reward_details_details.add(_reward_details[i]);

            // The key comes from primary_key.get(i), the string just added. For i = 1,
            // reward_details.get("1") returns a one-element list holding the second reward's
            // details.
            reward_details.put(primary_key.get(i), _reward_details_details);

            List<String> _left_bv_details = new ArrayList<String>();

            _left_bv_details.add(_left_bv[i]);

            left_bv.put(primary_key.get(i), _left_bv_details);

            List<String> _right_bv_details = new ArrayList<String>();

            _right_bv_details.add(_right_bv[i]);

            right_bv.put(primary_key.get(i), _right_bv_details);

            List<String> _start_date_details = new ArrayList<String>();

            _start_date_details.add(_start_date[i]);

            start_date.put(primary_key.get(i), _start_date_details);


            List<String> _expire_date_details = new ArrayList<String>();

            _expire_date_details.add(_expire_date[i]);

            expire_date.put(primary_key.get(i), _expire_date_details);

        }

    }
}
