/*
 * Fetches the MATCHING plan payout details for the stored user and shows them as an expandable
 * list under a total. onCreateView checks the network, shows a spinner and calls
 * callPackageHistoryApi, which starts an AllInOneAsyncTask with this fragment as its listener. The
 * answer arrives in onResult, which parses the JSON into parallel per-row arrays. prepareListData
 * then reshapes those arrays into the header lists and keyed child maps that
 * ExpandableIncomeListAdapter takes. The spinner built in onCreateView is shared state that
 * onResult dismisses on each path it handles.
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
import com.valdetix.helper.ExpandableIncomeListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoyalPairIncomeFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {
    private View view;
    private ProgressDialog progressBar;
	private TextView tv_total_paid_amount;
    private  AppSharedPreference appSharedPreference;
    /**
     * Parallel per-row arrays, all sized in onResult to the number of payout entries, so index i
     * in each one refers to the same entry; only prepareListData reads them.
     */
    private String[] _topup_date;
    private String[] _topup_package;
    /**
     * Holds each entry's "Transaction Description" value.
     */
    private String[] _topup_id;
    /**
     * Holds each entry's "Income Status" value.
     */
    private String[] _roi_start_date;
    private String[] _tds;
    private String[] _admin_charges;
    private String[] _net_amount;
    private String[] _payment_mode;
    private String[] _neft;
    private String[] _transfer_date;
    /**
     * Row index as a string ("0", "1", ...), used as the key that ties each group to its child
     * values.
     */
    private String[] _primary_key;


    ExpandableListView expListView;
    ExpandableIncomeListAdapter listAdapter;
    /**
     * Group header values, one date and one amount per entry, in the same order as primary_key.
     */
    List<String> topup_date;
    List<String> topup_package;
    /**
     * Child values keyed by an entry's primary_key string; each key maps to a one-element list, so
     * every group has one value per map.
     */
    private HashMap<String, List<String>> topup_id;
    private HashMap<String,List<String>> roi_start_date;
    private HashMap<String,List<String>> tds;
    private HashMap<String,List<String>> admin_charges;
    private HashMap<String,List<String>> net_amount;
    private HashMap<String,List<String>> payment_mode;
    private HashMap<String,List<String>> neft;
    private HashMap<String,List<String>> transfer_date;
    List<String> primary_key;

    /**
     * Inflates the layout and, only when a network is available, shows the spinner, binds the
     * views and starts the request; without a network it shows a popup and returns the bare layout
     * with the views unbound and no request made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_royal_pair_income, container, false);
        if(AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // The preferences instance must be set here, before callPackageHistoryApi reads the
            // stored user name and password from it.
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            tv_total_paid_amount = (TextView)view.findViewById(R.id.tv_total_paid_amount);
            expListView = (ExpandableListView) view.findViewById(R.id.level_wise_report_listview);
            // Passing null removes the default expand and collapse indicator from each group row.
            expListView.setGroupIndicator(null);
            callPackageHistoryApi();
        }else {
            AppUtil.InternetPopup(getActivity(),"Please Check your Internet Connection !");
        }
        return view;
    }

    /**
     * Builds the request parameters from the stored credentials with pay_plan MATCHING and action
     * PAYOUT_DETAILS, then hands them to AllInOneAsyncTask, which reports back to onResult.
     */
    private void callPackageHistoryApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("pay_plan", "MATCHING");
            param.put("action", "PAYOUT_DETAILS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = param.toString();
        // Log the request without the password
        Map<String, String> logParam = new HashMap<String, String>(param);
        logParam.remove("u_password");
        Log.e("WALLETSTATEMENTREQUEST",logParam.toString());


        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            // This service type is passed back as requestType, and onResult acts only when it
            // equals this same constant.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            // Runs asynchronously; this method returns at once and the response is handled later
            // in onResult.
            asyncTask.execute(param);
        }
    }


    /**
     * Handles the response. On Status "1" it fills the total and the list. On any other status it
     * shows the server's Message. Any exception from parsing or a missing key dismisses the
     * spinner and shows a generic failure popup. A response with another requestType is ignored,
     * and the spinner stays up.
     */
    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);

                if (jObject.getString("Status").equals("1")) {
                    JSONArray acc_statement = jObject.getJSONArray("Payout Details");
                    // The total is shown as returned with a ": " prefix, so "1500" displays as ":
                    // 1500".
                    String total_paid_amount = jObject.getString("Total Net Amount");
                    tv_total_paid_amount.setText(": " + total_paid_amount);
                    // Every array gets the entry array's length; with zero entries they are empty,
                    // the list shows nothing and the spinner is still dismissed.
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


                    // A failure on any entry is caught here, so the loop stops at that entry,
                    // earlier rows keep their values and later slots stay null. Control still
                    // reaches prepareListData rather than the outer failure popup.
                    try {
                        for (int i = 0; i < acc_statement.length(); i++) {
                            JSONObject oneObject = acc_statement.getJSONObject(i);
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
                            // The key is just the row index, so keys are unique and follow
                            // response order: the third entry gets "2".
                            _primary_key[i] = i + "";

                        }
                    } catch (Exception e) {
                    }
                    // Must run after the arrays are filled, since it copies them into the
                    // adapter's collections.
                    prepareListData();
                    listAdapter = new ExpandableIncomeListAdapter(getActivity(), primary_key, topup_date, topup_package, topup_id, roi_start_date, tds, admin_charges, net_amount, payment_mode, neft, transfer_date);
                    expListView.setAdapter(listAdapter);
                    // Returning false leaves the click to the list's default handling, so tapping
                    // a group still expands or collapses it.
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            return false;
                        }
                    });

                    // Listview Group expand listener
                    expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                        }
                    });

                    // Listview Group collapsed listener
                    expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                        @Override
                        public void onGroupCollapse(int groupPosition) {
                        }
                    });

                    // Returning false here likewise lets child clicks fall through to default
                    // handling.
                    expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {
                            return false;
                        }
                    });
                    // The spinner is dismissed only after the adapter and listeners are in place.
                    progressBar.dismiss();
                }
                else {
                    progressBar.dismiss();
                    // If the failure response has no "Message" key, getString throws and the outer
                    // catch shows the generic failure popup instead.
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(),message,"RoyalPairIncomeAlert");
                }


            }

        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "RoyalPairIncomeAlert");
        }
    }

    /**
     * Builds fresh collections on each call, so a second response replaces the earlier data rather
     * than adding to it. For each row i it appends the key, date and amount to the header lists
     * and maps the key to a one-element list in every child map. With two entries, tds becomes
     * {"0"=[row 0 TDS], "1"=[row 1 TDS]}.
     */
    private void prepareListData() {
        primary_key = new ArrayList<String>();
        topup_date = new ArrayList<String>();
        topup_package = new ArrayList<String>();
        topup_id = new HashMap<String, List<String>>();
        roi_start_date = new HashMap<String,List<String>>();
        tds = new HashMap<String,List<String>>();
        admin_charges = new HashMap<String,List<String>>();
        net_amount = new HashMap<String,List<String>>();
        payment_mode = new HashMap<String,List<String>>();
        neft = new HashMap<String,List<String>>();
        transfer_date = new HashMap<String,List<String>>();


        // Any of the arrays gives the same bound, since all were sized from the same entry count.
        for (int i = 0; i <_topup_id.length; i++) {
            // Adding Top level header data
            primary_key.add(_primary_key[i]);
            topup_date.add(_topup_date[i]);
            topup_package.add(_topup_package[i]);
            // Adding child data
            List<String> topup = new ArrayList<String>();
            topup.add(_topup_id[i]);
            // primary_key.get(i) equals _primary_key[i] because keys are appended in index order
            // just above.
            topup_id.put(primary_key.get(i), topup);
            List<String> roi_on_top = new ArrayList<String>();
            roi_on_top.add(_roi_start_date[i]);
            roi_start_date.put(primary_key.get(i), roi_on_top);
            List<String> tds_amount = new ArrayList<String>();
            tds_amount.add(_tds[i]);
            tds.put(primary_key.get(i), tds_amount);
            List<String> admin_charge = new ArrayList<String>();
            admin_charge.add(_admin_charges[i]);
            admin_charges.put(primary_key.get(i), admin_charge);
            List<String> net_amt = new ArrayList<String>();
            net_amt.add(_net_amount[i]);
            net_amount.put(primary_key.get(i), net_amt);
            List<String> payment = new ArrayList<String>();
            payment.add(_payment_mode[i]);
            payment_mode.put(primary_key.get(i), payment);
            List<String> neft_amt = new ArrayList<String>();
            neft_amt.add(_neft[i]);
            neft.put(primary_key.get(i), neft_amt);
            List<String> transfer = new ArrayList<String>();
            transfer.add(_transfer_date[i]);
            transfer_date.put(primary_key.get(i), transfer);
        }
    }
}
