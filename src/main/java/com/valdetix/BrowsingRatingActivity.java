/*
 * Drives a daily ad-viewing screen through up to three server calls. All three go out with the
 * same service type, so the activity keeps three boolean flags to know which reply onResult is
 * handling. onCreate sends ADS_DAY, and its reply either blocks the day, offers the request
 * button, or chains straight into REQUEST_ADS through callMethod. The REQUEST_ADS reply is parsed
 * into parallel arrays, reshaped by prepareListData and shown in the expandable list; the submit
 * button sends USER_VIEWED_ADS_TASK_SUBMIT, whose success starts MainActivity. Each call shows a
 * spinner dialog that the matching reply branch dismisses.
 */
package com.valdetix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.helper.ExpandableBrowsingRatingListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the click listener for the two buttons and the result listener for every
 * AllInOneAsyncTask it starts, so all three replies arrive in the one onResult method.
 */
public class BrowsingRatingActivity extends AppCompatActivity implements View.OnClickListener, AllInOneAsyncTask.ServiceResultListener {

    ExpandableListView expListView;
    ExpandableBrowsingRatingListAdapter listAdapter;
    private AppSharedPreference appSharedPreference;
    private TextView tv_request_for_ads_list, tv_submit_task;
    private ProgressDialog progressBar;
    /**
     * Group-level data for the adapter, rebuilt by prepareListData: one entry per ad in reply
     * order, with primary_key holding the index as text ("0", "1", ...).
     */
    List<String> primary_key, ads_no, link_date;
    /**
     * Parallel arrays filled from the REQUEST_ADS reply; index i of each one describes the same
     * ad, and all are sized to the reply array's length.
     */
    private String[] _ads_no, _ads_id, _ads_title, _link_date, _primary_key, _ads_status, _ads_url;
    /**
     * Child data keyed by the primary_key strings; each value is a list holding the single field
     * of that ad.
     */
    private HashMap<String, List<String>> ads_id, ads_title, ads_status, ads_url;
    /**
     * Marks which request is outstanding, because all three calls report back with the same
     * requestType; onResult checks them in the order ADS_DAY, REQUEST_ADS, submit and clears the
     * one it handles.
     */
    private Boolean check_adsday_status = false, check_requestads_status = false, check_submittask_status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_rating);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font>" + "<font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a network only the popup is shown: no request is sent, the buttons get no
        // listeners and the list view is never looked up.
        if (AppUtil.checkNetwork(BrowsingRatingActivity.this)) {
            progressBar = new ProgressDialog(this);
            // The dialog is cancelable, so the user can close it before the reply comes; onResult
            // still calls dismiss on it afterwards.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            appSharedPreference = AppSharedPreference.getInstance(BrowsingRatingActivity.this);
            // Stores "no" in the shared preference each time the screen is created, before the
            // first request goes out.
            appSharedPreference.setStatus("no");

            tv_submit_task = (TextView) findViewById(R.id.tv_submit_task);
            tv_request_for_ads_list = (TextView) findViewById(R.id.tv_request_for_ads_list);

            // The flag is set before the call so that onResult routes the ADS_DAY reply into its
            // first branch.
            check_adsday_status = true;
           callAdsDayApi();

            tv_request_for_ads_list.setOnClickListener(this);
            tv_submit_task.setOnClickListener(this);

            // get the listview
            expListView = (ExpandableListView) findViewById(R.id.browsing_rating_list);

            /* Returning the Null Default Icon */
            expListView.setGroupIndicator(null);
        } else {
            AppUtil.InternetPopup(BrowsingRatingActivity.this, "Please Check your Internet Connection !");
        }
    }

    /**
     * Follow-up used when ADS_DAY reports a non-zero count: marks REQUEST_ADS as outstanding and
     * sends it, while the spinner from onCreate is still showing.
     */
    private void callMethod() {
        check_requestads_status = true;
        callRequestAdsApi();
    }

    @Override
    public void onClick(View v) {
        // Each button creates a new spinner dialog and assigns it to progressBar, which the
        // matching onResult branch dismisses; the flag for that action is set alongside the call
        // so the reply is routed to the right branch.
        switch (v.getId()) {
            case R.id.tv_request_for_ads_list:
                progressBar = new ProgressDialog(this);
                progressBar.setCancelable(true);
                progressBar.setMessage("Please Wait ...");
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.show();
                callRequestAdsApi();
                check_requestads_status = true;
                break;
            case R.id.tv_submit_task:
                progressBar = new ProgressDialog(this);
                progressBar.setCancelable(true);
                progressBar.setMessage("Please Wait ...");
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.show();
                check_submittask_status = true;
                callSubmitTaskApi();
                break;
        }
    }

    /**
     * Builds a form map of the stored username, password and action ADS_DAY, and hands it to a new
     * AllInOneAsyncTask with this activity as listener. The two request methods below differ from
     * this one only in the action value.
     */
    private void callAdsDayApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "ADS_DAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This string serves only the null check below; the task itself is given the map.
        String jobjstr = param.toString();
        Log.e("WALLETSTATEMENTREQUEST", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(BrowsingRatingActivity.this);
            asyncTask.setServiceResultListener(BrowsingRatingActivity.this);
            // All three actions use SERVICE_TYPE_GET_PROFILE, which is why onResult relies on the
            // flags rather than requestType to tell the replies apart.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    /**
     * Same request shape as callAdsDayApi, with action REQUEST_ADS; its reply fills the ad list.
     */
    private void callRequestAdsApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "REQUEST_ADS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        Log.e("WALLETSTATEMENTREQUEST", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(BrowsingRatingActivity.this);
            asyncTask.setServiceResultListener(BrowsingRatingActivity.this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    /**
     * Same request shape, with action USER_VIEWED_ADS_TASK_SUBMIT; its reply decides whether
     * MainActivity is started.
     */
    private void callSubmitTaskApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "USER_VIEWED_ADS_TASK_SUBMIT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        Log.e("WALLETSTATEMENTREQUEST", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(BrowsingRatingActivity.this);
            asyncTask.setServiceResultListener(BrowsingRatingActivity.this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);

                if (check_adsday_status == true) {
                    check_adsday_status = false;

                    String status = jObject.getString("Status");

                    // Status is compared as the text "1"; any other value shows the server's
                    // Message in a popup.
                    if (status.equals("1")){
                        String day = jObject.getString("Day");
                        String total_count = jObject.getString("Total count");

                        // matches takes a regex, but with these literal patterns it is true only
                        // when Day is exactly "Sat" or "Sun". On those days the popup is shown and
                        // the submit button is hidden.
                        if (day.matches("Sat") || day.matches("Sun")) {
                            progressBar.dismiss();
                            AppUtil.DefaultPopup(BrowsingRatingActivity.this, "Today Add will not open !", "BrowsingRatingAlert");
                            tv_submit_task.setVisibility(View.GONE);
                        } else {
                            // A Total count of "0" shows only the request button. Any other text,
                            // e.g. "5", shows the list and the submit button and immediately
                            // requests the ads.
                            if (total_count.matches("0")) {
                                progressBar.dismiss();
                                tv_request_for_ads_list.setVisibility(View.VISIBLE);
                                tv_submit_task.setVisibility(View.GONE);
                                expListView.setVisibility(View.GONE);
                            } else {
                                tv_request_for_ads_list.setVisibility(View.GONE);
                                tv_submit_task.setVisibility(View.VISIBLE);
                                expListView.setVisibility(View.VISIBLE);
                                // The spinner is left showing here; the REQUEST_ADS branch
                                // dismisses it when that reply arrives.
                                callMethod();
                            }
                        }
                    } else {
                        progressBar.dismiss();
                        AppUtil.DefaultPopup(BrowsingRatingActivity.this, jObject.getString("Message"), "BrowsingRatingAlert");
                    }
                }else if (check_requestads_status == true) {
                    check_requestads_status = false;
                    tv_request_for_ads_list.setVisibility(View.GONE);
                    tv_submit_task.setVisibility(View.VISIBLE);
                    expListView.setVisibility(View.VISIBLE);

                    String status = jObject.getString("Status");

                    if (status.equals("1")) {
                        // Keys are matched character for character, including the leading and
                        // doubled spaces in this one and the trailing space in "Link Date ".
                        JSONArray advertise_details = jObject.getJSONArray(" Advertise  Details");

                        _ads_no = new String[advertise_details.length()];
                        _ads_id = new String[advertise_details.length()];
                        _ads_title = new String[advertise_details.length()];
                        _link_date = new String[advertise_details.length()];
                        _ads_status = new String[advertise_details.length()];
                        _ads_url = new String[advertise_details.length()];
                        _primary_key = new String[advertise_details.length()];

                        // A missing field throws inside the loop and is swallowed, which ends the
                        // loop; the slots not yet filled stay null and are still passed to
                        // prepareListData.
                        try {
                            for (int i = 0; i < advertise_details.length(); i++) {
                                JSONObject oneObject = advertise_details.getJSONObject(i);

                                _ads_no[i] = oneObject.getString("Ads No");
                                _ads_id[i] = oneObject.getString("Ads Id");
                                _ads_title[i] = oneObject.getString("Ads Title");
                                _link_date[i] = oneObject.getString("Link Date ");
                                _ads_status[i] = oneObject.getString("Ads Status");
                                _ads_url[i] = oneObject.getString("Ads Url");
                                // The group key is the index as text, so entry 0 gets key "0";
                                // keys stay distinct even when two ads share the same Ads No.
                                _primary_key[i] = "" + i;
                            }
                        } catch (Exception ex) {

                        }


                        // preparing list data
                        prepareListData();

                        // The adapter receives three lists for group rows and four maps for child
                        // rows, with the maps keyed by the index strings built above.
                        listAdapter = new ExpandableBrowsingRatingListAdapter(BrowsingRatingActivity.this, primary_key, ads_no, link_date, ads_title, ads_status, ads_url, ads_id);

                        // setting list adapter
                        expListView.setAdapter(listAdapter);

                        // Listview Group click listener
                        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v,
                                                        int groupPosition, long id) {
                                // Returning false leaves the click unhandled, so the list performs
                                // its normal expand or collapse.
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
                                // Returning false lets the list's default child-click handling
                                // proceed; no action is tied to a child tap here.
                                return false;
                            }
                        });

                        progressBar.dismiss();
                    } else {
                        // On a Status other than "1", the buttons and the list are all hidden and
                        // the server Message is shown.
                        tv_request_for_ads_list.setVisibility(View.GONE);
                        tv_submit_task.setVisibility(View.GONE);
                        expListView.setVisibility(View.GONE);

                        progressBar.dismiss();
                        String message = jObject.getString("Message");
                        AppUtil.DefaultPopup(BrowsingRatingActivity.this, message, "TaskVisitAlert");
                    }
                }
                else if (check_submittask_status == true) {
                    // The submit reply must contain both Status and Message, since both are read
                    // before branching.
                    check_submittask_status = false;
                    String status = jObject.getString("Status");
                    String message = jObject.getString("Message");
                    if (status.equals("1")) {
                        progressBar.dismiss();
                        Toast.makeText(BrowsingRatingActivity.this, message, Toast.LENGTH_SHORT).show();
                        // This activity is not finished here, so it stays on the back stack under
                        // MainActivity.
                        startActivity(new Intent(BrowsingRatingActivity.this, MainActivity.class));
                    } else {

                        progressBar.dismiss();
                        AppUtil.DefaultPopup(BrowsingRatingActivity.this, message, "SubmitTaskAlert");
                    }
                }
            }
        } catch (Exception e) {
            // progressBar refers to the dialog created most recently, so this dismisses whichever
            // spinner the last call opened.
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(BrowsingRatingActivity.this, "BrowsingRatingAlert");
        }
    }


    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Builds fresh collections on every call, so a repeated REQUEST_ADS reply replaces the
        // list instead of appending to it. With two ads, primary_key becomes ["0","1"], and
        // ads_title maps "0" to [first title] and "1" to [second title].
        primary_key = new ArrayList<String>();
        ads_no = new ArrayList<String>();
        link_date = new ArrayList<String>();
        ads_title = new HashMap<String, List<String>>();
        ads_id = new HashMap<String, List<String>>();
        ads_status = new HashMap<String, List<String>>();
        ads_url = new HashMap<String, List<String>>();

        // The loop runs over _primary_key's length; the other arrays have the same length because
        // all were sized from the same JSON array.
        for (int i = 0; i < _primary_key.length; i++) {
            primary_key.add(_primary_key[i]);
            ads_no.add(_ads_no[i]);
            link_date.add(_link_date[i]);

            List<String> adstitle = new ArrayList<String>();
            adstitle.add(_ads_title[i]);
            ads_title.put(primary_key.get(i), adstitle);

            List<String> adstatus = new ArrayList<String>();
            adstatus.add(_ads_status[i]);
            ads_status.put(primary_key.get(i), adstatus);

            List<String> adsurl = new ArrayList<String>();
            adsurl.add(_ads_url[i]);
            ads_url.put(primary_key.get(i), adsurl);

            List<String> adsid = new ArrayList<String>();
            adsid.add(_ads_id[i]);
            ads_id.put(primary_key.get(i), adsid);
        }
    }
}
