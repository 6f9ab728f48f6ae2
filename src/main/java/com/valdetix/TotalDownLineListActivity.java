/*
 * Fetches the signed-in user's downline and shows it as an expandable list. onCreate checks the
 * network, shows a spinner and calls callDownlineListApi, which sends the stored username,
 * password and the DOWNLINE_LIST action through AllInOneAsyncTask. The reply comes back to
 * onResult, which copies each entry of the reply array into parallel String arrays.
 * prepareListData then turns those arrays into lists and index-keyed maps for
 * ExpandableTotalDownLineListAdapter. The spinner is dismissed on every path through onResult that
 * has the matching request type.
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
import com.valdetix.helper.ExpandableTotalDownLineListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TotalDownLineListActivity extends AppCompatActivity implements AllInOneAsyncTask.ServiceResultListener {

    ExpandableListView expListView;
    ExpandableTotalDownLineListAdapter listAdapter;
    AppSharedPreference appSharedPreference;
    private ProgressDialog progressBar;

    /**
     * Parallel arrays filled by onResult: slot i of each holds one field of reply entry i, so all
     * of them have the reply's length. _joiningDate takes the "Sponsor Id" value and _sponsorid
     * takes the "Position" value.
     */
    private String _primary_key[], _userid[], _name[], _joiningDate[], _sponsorid[], _purchase_date[], _package_amount[];
    /**
     * Built by prepareListData with one element per entry, in reply order; primary_key holds the
     * index strings "0", "1", ... that key the maps below.
     */
    private List<String> primary_key, userName, joiningDate;
    /**
     * Each map sends an index string to a one-element list holding that entry's value, e.g.
     * name.get("2") is the "Name" of entry 2.
     */
    private HashMap<String, List<String>> name, sponsorid, purchase_date,package_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_total_down_line_list);
        // The title is HTML so that Html.fromHtml can draw the two words in two colours.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Without a network no request is sent, so progressBar, appSharedPreference and
        // expListView stay null and onResult is not reached from here.
        if (AppUtil.checkNetwork(this)) {
            progressBar = new ProgressDialog(this);
            // Cancelable, so the user can close the spinner with Back while the request is still
            // running.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // Both must be set before callDownlineListApi, which reads the credentials, and before
            // onResult, which fills the list.
            appSharedPreference = AppSharedPreference.getInstance(this);
            expListView = (ExpandableListView) findViewById(R.id.total_downline_list);
            expListView.setGroupIndicator(null);
            callDownlineListApi();
        } else {
            AppUtil.InternetPopup(this, "Please Check your Internet Connection !");
        }
    }

    private void callDownlineListApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "DOWNLINE_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Only the action is logged so the password stays out of the log
        Log.e("DIRECTLEVELREQUESTTTT", String.valueOf(param.get("action")));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(TotalDownLineListActivity.this);
            asyncTask.setServiceResultListener(this);
            // onResult only acts on replies tagged with this same type, so the two must stay in
            // step.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);
                // getString throws if "Status" is absent, which sends control to the outer catch
                // and the request-failed popup.
                String status = jObject.getString("Status");
                if (status.equals("1")) {
                    JSONArray downline_details = jObject.getJSONArray("Downline Details");
                    // Each array gets one slot per entry of the reply array.
                    _joiningDate = new String[downline_details.length()];
                    _userid = new String[downline_details.length()];
                    _name = new String[downline_details.length()];
                    _sponsorid = new String[downline_details.length()];
                    _purchase_date = new String[downline_details.length()];
                    _package_amount = new String[downline_details.length()];
                    _primary_key = new String[downline_details.length()];

                    try {
                        // If one entry lacks a key, getString throws and the empty catch below
                        // ends the loop. The slots from that entry on stay null, but they are
                        // still passed to prepareListData.
                        for (int i = 0; i < downline_details.length(); i++) {
                            JSONObject oneObject = downline_details.getJSONObject(i);
                            _joiningDate[i] = oneObject.getString("Sponsor Id");
                            _userid[i] = oneObject.getString("Username");
                            _name[i] = oneObject.getString("Name");
                            _sponsorid[i] = oneObject.getString("Position");
                            _purchase_date[i] = oneObject.getString("Purchase Date");
                            _package_amount[i] = oneObject.getString("Package Amount");
                            // The row index as a string, e.g. entry 3 gets "3". Distinct indexes
                            // keep the map keys unique.
                            _primary_key[i] = i + "";
                        }
                    } catch (Exception e) {

                    }
                    // prepareListData runs over the whole arrays, so a reply with an empty array
                    // yields an adapter with no rows.
                    prepareListData();
                    listAdapter = new ExpandableTotalDownLineListAdapter(this, primary_key, userName, joiningDate, name, sponsorid, purchase_date,package_amount);
                    expListView.setAdapter(listAdapter);
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning false leaves the click unhandled, so the list does its own
                            // expand or collapse.
                            return false;
                        }
                    });
                    expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                        }
                    });
                    expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {
                        }
                    });
                    expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            return false;
                        }
                    });
                    // A reply that can't be read ends in the catch below, which also dismisses it.
                    progressBar.dismiss();
                } else {
                    // Dismissed before "Message" is read. If that key is missing, the catch below
                    // runs and shows the request-failed popup instead.
                    progressBar.dismiss();
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(this, message, "DownlineListAlert");
                }
            }
        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(this, "DownlineListAlert");
        }
    }

    private void prepareListData() {
        primary_key = new ArrayList<String>();
        userName = new ArrayList<String>();
        joiningDate = new ArrayList<String>();
        name = new HashMap<String, List<String>>();
        sponsorid = new HashMap<String, List<String>>();
        purchase_date = new HashMap<String, List<String>>();
        package_amount = new HashMap<String, List<String>>();

        // Bounded by _userid.length; every array was sized from the same reply, so all of them
        // share that length.
        for (int i = 0; i < _userid.length; i++) {
            primary_key.add(_primary_key[i]);
            userName.add(_userid[i]);
            joiningDate.add(_joiningDate[i]);

            List<String> Name = new ArrayList<String>();
            Name.add(_name[i]);
            name.put(primary_key.get(i), Name);

            List<String> Position = new ArrayList<String>();
            Position.add(_sponsorid[i]);
            sponsorid.put(primary_key.get(i), Position);

            List<String> purchase = new ArrayList<String>();
            purchase.add(_purchase_date[i]);
            purchase_date.put(primary_key.get(i), purchase);

            List<String> amount = new ArrayList<String>();
            amount.add(_package_amount[i]);
            package_amount.put(primary_key.get(i), amount);

        }
    }
}
