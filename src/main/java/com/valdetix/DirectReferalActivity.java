/*
 * Fetches the user's direct referrals and shows them as an expandable list. onCreate checks the
 * network, shows a spinner and sends a DIRECT_LIST request with the stored credentials through
 * AllInOneAsyncTask. onResult parses the "Direct Refferal" array into parallel arrays,
 * prepareListData converts them into group lists (key, username, joining date) and one-element
 * child lists per key, and ExpandableDirectReferalListAdapter displays them. Each path through
 * onResult's service-type branch dismisses the spinner from onCreate.
 */
package com.valdetix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.helper.ExpandableDirectReferalListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectReferalActivity extends AppCompatActivity implements AllInOneAsyncTask.ServiceResultListener {

    ExpandableListView expListView;
    ExpandableDirectReferalListAdapter listAdapter;
    private ProgressDialog progressBar;
    AppSharedPreference appSharedPreference;

    /**
     * Parallel arrays, one slot per referral, filled in onResult; index i in each array belongs to
     * the same referral.
     */
    private String[] _joiningDate;
    private String[] _userid;
    private String[] _name;
    private String[] _mobile;
    private String[] _city;
    private String[] _side;
    private String[] _total_topup;
    private String[] _topup_date;
    private String[] _primary_key;

    /**
     * Group-level lists: key, username and joining date, one entry per referral in reply order.
     */
    private List<String> primary_key;
    private List<String> userID;
    private List<String> joiningDate;
    /**
     * Child maps keyed by the primary-key strings; each value holds a single entry, giving one
     * child row per field.
     */
    private HashMap<String, List<String>> name;
    private HashMap<String, List<String>> mobile;
    private HashMap<String, List<String>> city;
    private HashMap<String, List<String>> side;
    private HashMap<String, List<String>> total_topup;
    private HashMap<String, List<String>> topup_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_direct_referal);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // get the listview
        if (AppUtil.checkNetwork(this)) {
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // Must be set before callDirectReferalApi, which reads the credentials from it.
            appSharedPreference = AppSharedPreference.getInstance(this);
            expListView = (ExpandableListView) findViewById(R.id.lvExp);
            expListView.setGroupIndicator(null);
            callDirectReferalApi();

        } else {
            AppUtil.InternetPopup(this, "Please Check your Internet Connection !");
        }
    }


    /**
     * Builds the form parameters and starts the async call; its reply arrives in onResult.
     */
    private void callDirectReferalApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "DIRECT_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Logs only the parameter names, not the credentials.
        Log.e("DIRECTLISTREQUESTTTT", param.keySet().toString());
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(this);
            asyncTask.setServiceResultListener(this);
            // Must match the type checked in onResult, or the reply is ignored and the spinner
            // stays.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    @Override
    public void onResult(String resultData, int requestType) {

        if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {

            try {
                JSONObject jObject = new JSONObject(resultData);
                String Status = jObject.getString("Status");

                // Only the string "1" counts as success; other values show the server's "Message".
                if (Status.equals("1")) {


                    // Array sizes below follow this length; an empty array gives an empty list.
                    JSONArray direct_Refferal = jObject.getJSONArray("Direct Refferal");

                    _joiningDate = new String[direct_Refferal.length()];
                    _userid = new String[direct_Refferal.length()];
                    _name = new String[direct_Refferal.length()];
                    _mobile = new String[direct_Refferal.length()];
                    _city = new String[direct_Refferal.length()];
                    _side = new String[direct_Refferal.length()];
                    _total_topup = new String[direct_Refferal.length()];
                    _topup_date = new String[direct_Refferal.length()];
                    _primary_key = new String[direct_Refferal.length()];


                    try {

                        for (int i = 0; i < direct_Refferal.length(); i++) {

                            JSONObject oneObject = direct_Refferal.getJSONObject(i);
                            // Pulling items from the array
                            _joiningDate[i] = oneObject.getString("Joining Date");
                            _userid[i] = oneObject.getString("username");
                            _name[i] = oneObject.getString("Name");
                            _mobile[i] = oneObject.getString("Mobile");
                            _city[i] = oneObject.getString("City");
                            _side[i] = oneObject.getString("Side");
                            _total_topup[i] = oneObject.getString("Total Topup");
                            _topup_date[i] = oneObject.getString("Topup Date");
                            // Position as text, e.g. the first referral gets "0", so keys are
                            // unique within one reply.
                            _primary_key[i] = "" + i;
                        }
                    } catch (Exception e) {
                    }

                    // Reads the arrays just filled, so it must come after the loop.
                    prepareListData();
                    listAdapter = new ExpandableDirectReferalListAdapter(this, primary_key, userID, joiningDate,
                            name, mobile, city, side, total_topup, topup_date);

                    // setting list adapter
                    expListView.setAdapter(listAdapter);

                    // Listview Group click listener
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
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
                            // False keeps the default child-click handling.
                            return false;
                        }
                    });
                    progressBar.dismiss();
                } else {
                    progressBar.dismiss();
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(this, message, "DirectReferralAlert");
                }
            } catch (Exception e) {
                // Reached on any exception above, such as a non-JSON reply or a missing "Status"
                // or "Direct Refferal" key.
                progressBar.dismiss();
                AppUtil.RequestFailedPopup(this, "DirectReferralAlert");
            }
        }
    }

    /**
     * Builds new lists and maps on each call, so data from an earlier reply is replaced, not
     * merged.
     */
    private void prepareListData() {
        primary_key = new ArrayList<String>();
        userID = new ArrayList<String>();
        joiningDate = new ArrayList<String>();
        name = new HashMap<String, List<String>>();
        city = new HashMap<String, List<String>>();
        mobile = new HashMap<String, List<String>>();
        side = new HashMap<String, List<String>>();
        total_topup = new HashMap<String, List<String>>();
        topup_date = new HashMap<String, List<String>>();

        // _userid has the same length as the other arrays, all sized together in onResult.
        for (int i = 0; i < _userid.length; i++) {

            // Adding child data
            primary_key.add(_primary_key[i]);
            userID.add(_userid[i]);
            joiningDate.add(_joiningDate[i]);

            // ListView Child Data
            List<String> name1 = new ArrayList<String>();
            name1.add(_name[i]);
            // Keyed by primary_key.get(i), the key added at index i; referral 1 gives "1" -> [its
            // name].
            name.put(primary_key.get(i), name1);

            // ListView Child Data
            List<String> mobile1 = new ArrayList<String>();
            mobile1.add(_mobile[i]);
            mobile.put(primary_key.get(i), mobile1);

            // ListView Child Data
            List<String> city1 = new ArrayList<String>();
            city1.add(_city[i]);
            city.put(primary_key.get(i), city1);

            // ListView Child Data
            List<String> side1 = new ArrayList<String>();
            side1.add(_side[i]);
            side.put(primary_key.get(i), side1);

            // ListView Child Data
            List<String> total = new ArrayList<String>();
            total.add(_total_topup[i]);
            total_topup.put(primary_key.get(i), total);

            // ListView Child Data
            List<String> date = new ArrayList<String>();
            date.add(_topup_date[i]);
            topup_date.put(primary_key.get(i), date);
        }


    }
}
