/*
 * Fetches the user's direct-plan payout history and shows it as an expandable list. onCreate
 * checks the network, shows a spinner and asks AllInOneAsyncTask for a PAYOUT_DETAILS request with
 * the stored credentials. onResult parses the reply into parallel arrays indexed by record
 * position, prepareListData turns those arrays into group lists and per-key child maps, and the
 * adapter is built from them. Each path through onResult's service-type branch dismisses the
 * spinner made in onCreate, so a reply is expected only after onCreate took its network branch.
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
import com.valdetix.helper.ExpandableIncomeListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectIncomeActivity extends AppCompatActivity implements AllInOneAsyncTask.ServiceResultListener{

    ExpandableListView expListView;
    ExpandableIncomeListAdapter listAdapter;
    private ProgressDialog progressBar;
    private AppSharedPreference appSharedPreference;
    /**
     * Shows the reply's "Total Net Amount" value with ": " in front of it.
     */
    private TextView tv_total_paid_amount;

    /**
     * Parallel arrays, one slot per payout record, filled in onResult; index i in every array
     * describes the same record. The names do not match the JSON keys: _topup_date holds "Dated",
     * _topup_package "Amount", _topup_id "Transaction Description" and _roi_start_date "Income
     * Status".
     */
    private String[] _topup_date;
    private String[] _topup_package;
    private String[] _topup_id;
    private String[] _roi_start_date;
    private String[] _tds;
    private String[] _admin_charges;
    private String[] _net_amount;
    private String[] _payment_mode;
    private String[] _neft;
    private String[] _transfer_date;
    private String[] _primary_key;

    /**
     * Group-level lists, one entry per record in reply order, rebuilt by prepareListData.
     */
    List<String> primary_key;
    List<String> topup_date;
    List<String> topup_package;
    /**
     * Child maps keyed by the primary_key strings ("0", "1", ...); each value is a one-element
     * list, so every group has one child row per field.
     */
    private HashMap<String, List<String>> topup_id;
    private HashMap<String, List<String>> roi_start_date;
    private HashMap<String, List<String>> tds;
    private HashMap<String, List<String>> admin_charges;
    private HashMap<String, List<String>> net_amount;
    private HashMap<String, List<String>> payment_mode;
    private HashMap<String, List<String>> neft;
    private HashMap<String, List<String>> transfer_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_direct_income);
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views, preferences and the request are set up only when a network is present; otherwise
        // only the popup shows and these fields stay null.
        if(AppUtil.checkNetwork(this))
        {
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // Must be set before callPackageHistoryApi, which reads the username and password from
            // it.
            appSharedPreference = AppSharedPreference.getInstance(this);
            tv_total_paid_amount = (TextView) findViewById(R.id.tv_total_paid_amount);
            expListView = (ExpandableListView) findViewById(R.id.level_wise_report_listview);
            // Null removes the default expand arrow from group rows.
            expListView.setGroupIndicator(null);
            callPackageHistoryApi();
        }else{
            AppUtil.InternetPopup(this, "Please Check your Internet Connection !");
        }

    }


    /**
     * Builds the form parameters and starts the async request; the reply comes back through
     * onResult, tagged with the service type set here.
     */
    private void callPackageHistoryApi(){
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("pay_plan", "DIRECT");
            param.put("action", "PAYOUT_DETAILS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Logs only the parameter names, not their values.
        Log.e("WALLETSTATEMENTREQUEST", param.keySet().toString());
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(this);
            asyncTask.setServiceResultListener(this);
            // onResult accepts only this service type, so the two must stay in step or the reply
            // is dropped and the spinner stays up.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }
    @Override
    public void onResult(String resultData, int requestType) {

        if(requestType==Constants.SERVICE_TYPE_GET_PROFILE) {

            try {
                JSONObject jObject = new JSONObject(resultData);
                String Status = jObject.getString("Status");

                // Status is compared as the string "1"; any other value shows the server's
                // "Message" in a popup instead of the list.
                if (Status.equals("1")) {

                    JSONArray acc_statement = jObject.getJSONArray("Payout Details");
                    String total_paid_amount = jObject.getString("Total Net Amount");
                    tv_total_paid_amount.setText(": "+total_paid_amount);

                    // Every array is sized to the reply's record count; an empty "Payout Details"
                    // array gives zero-length arrays and an empty list.
                    _topup_date = new String[acc_statement.length()];
                    _topup_package = new String[acc_statement.length()];
                    _topup_id = new String[acc_statement.length()];
                    _roi_start_date = new String[acc_statement.length()];
                    _tds = new String[acc_statement.length()];
                    _admin_charges = new String[acc_statement.length()];
                    _net_amount = new String[acc_statement.length()];
                    _payment_mode = new String[acc_statement.length()];
                    _neft = new String[acc_statement.length()];
                    _transfer_date = new String[acc_statement.length()];
                    _primary_key = new String[acc_statement.length()];


                    try {

                        for (int i = 0; i < acc_statement.length(); i++) {

                            JSONObject oneObject = acc_statement.getJSONObject(i);
                            // Pulling items from the array
                            _topup_date[i] = oneObject.getString("Dated");
                            _topup_package[i] = oneObject.getString("Amount");
                            _topup_id[i] = oneObject.getString("Transaction Description");
                            _roi_start_date[i] = oneObject.getString("Income Status");
                            _tds[i] = oneObject.getString("TDS");
                            _admin_charges[i] = oneObject.getString("Admin Charges");
                            _net_amount[i] = oneObject.getString("Net Amount");
                            _payment_mode[i] = oneObject.getString("Payment Mode");
                            _neft[i] = oneObject.getString("NEFT");
                            _transfer_date[i] = oneObject.getString("Transfer Date");
                            // The key is the record's position as text, e.g. the third record gets
                            // "2", so keys are unique within one reply.
                            _primary_key[i] = ""+ i;
                        }

                    } catch (Exception e) {
                    }

                    // Must run after the loop, since it reads the arrays filled above.
                    prepareListData();
                    listAdapter = new ExpandableIncomeListAdapter(this, primary_key, topup_date, topup_package,
                            topup_id, roi_start_date, tds, admin_charges,net_amount, payment_mode, neft, transfer_date);

                    // setting list adapter
                    expListView.setAdapter(listAdapter);
                    // Returning false leaves tap handling to ExpandableListView, which expands or
                    // collapses the group itself.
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
                            // False keeps the default child-click behaviour.
                            return false;
                        }
                    });
                    // Dismissed only after the adapter and listeners are in place.
                    progressBar.dismiss();
                }else
                    {
                    progressBar.dismiss();
                    String message= jObject.getString("Message");
                    AppUtil.DefaultPopup(this,message,"IncomeAlert");
                 }
            } catch (Exception e) {
                // Any failure above, such as a reply that is not JSON or lacks "Status", ends here
                // with the generic failure popup.
                progressBar.dismiss();
                AppUtil.RequestFailedPopup(this, "IncomeAlert");
            }
        }
    }


    /**
     * Creates fresh lists and maps on each call, so a later reply replaces earlier data rather
     * than adding to it.
     */
    private void prepareListData() {
        primary_key = new ArrayList<String>();
        topup_date = new ArrayList<String>();
        topup_package = new ArrayList<String>();
        topup_id = new HashMap<String, List<String>>();
        roi_start_date = new HashMap<String, List<String>>();
        tds = new HashMap<String, List<String>>();
        admin_charges = new HashMap<String, List<String>>();
        net_amount = new HashMap<String, List<String>>();
        payment_mode = new HashMap<String, List<String>>();
        neft = new HashMap<String, List<String>>();
        transfer_date = new HashMap<String, List<String>>();

        // The bound can come from _topup_id because every array was given the same length in
        // onResult.
        for (int i = 0; i < _topup_id.length; i++) {

            primary_key.add(_primary_key[i]);
            topup_date.add(_topup_date[i]);
            topup_package.add(_topup_package[i]);

            // ListView Child Data
            List<String> topupid1 = new ArrayList<String>();
            topupid1.add(_topup_id[i]);
            // Keyed by the primary key just added at index i; record 0 gives "0" -> [its
            // transaction description].
            topup_id.put(primary_key.get(i), topupid1);

            // ListView Child Data
            List<String> roi1 = new ArrayList<String>();
            roi1.add(_roi_start_date[i]);
            roi_start_date.put(primary_key.get(i), roi1);

            // ListView Child Data
            List<String> tds1 = new ArrayList<String>();
            tds1.add(_tds[i]);
            tds.put(primary_key.get(i), tds1);

            // ListView Child Data
            List<String> admin = new ArrayList<String>();
            admin.add(_admin_charges[i]);
            admin_charges.put(primary_key.get(i), admin);

            // ListView Child Data
            List<String> net = new ArrayList<String>();
            net.add(_net_amount[i]);
            net_amount.put(primary_key.get(i), net);

            // ListView Child Data
            List<String> payment = new ArrayList<String>();
            payment.add(_payment_mode[i]);
            payment_mode.put(primary_key.get(i), payment);

            // ListView Child Data
            List<String> nef = new ArrayList<String>();
            nef.add(_neft[i]);
            neft.put(primary_key.get(i), nef);

            // ListView Child Data
            List<String> date = new ArrayList<String>();
            date.add(_transfer_date[i]);
            transfer_date.put(primary_key.get(i), date);
        }

    }

}
