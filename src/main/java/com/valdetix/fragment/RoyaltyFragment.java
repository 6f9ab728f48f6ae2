/*
 * Requests the ROYALTY plan payout details for the stored user and renders them as an expandable
 * list plus a total amount. onCreateView verifies connectivity, shows a spinner and calls
 * callPackageHistoryApi, which runs an AllInOneAsyncTask that reports back to this fragment.
 * onResult parses the reply into parallel per-entry arrays. prepareListData turns those arrays
 * into the header lists and key-to-value maps consumed by ExpandableIncomeListAdapter. The spinner
 * is shared between onCreateView, which shows it, and onResult, which dismisses it on each path it
 * handles.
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

public class RoyaltyFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {
    private View view;
    private ProgressDialog progressBar;
	private TextView tv_total_paid_amount;
    private  AppSharedPreference appSharedPreference;
    /**
     * Per-entry arrays sized together in onResult, so one index addresses the same payout entry
     * across all of them; they are read only by prepareListData.
     */
    private String[] _topup_date;
    private String[] _topup_package;
    /**
     * Filled from each entry's "Transaction Description".
     */
    private String[] _topup_id;
    /**
     * Filled from each entry's "Income Status".
     */
    private String[] _roi_start_date;
    private String[] _tds;
    private String[] _admin_charges;
    private String[] _net_amount;
    private String[] _payment_mode;
    private String[] _neft;
    private String[] _transfer_date;
    /**
     * String form of each entry's index, later the key linking a group to its children.
     */
    private String[] _primary_key;


    ExpandableListView expListView;
    ExpandableIncomeListAdapter listAdapter;
    /**
     * Header rows: each entry's date and amount, kept in primary_key order.
     */
    List<String> topup_date;
    List<String> topup_package;
    /**
     * Maps each primary_key to a single-value list, giving every group exactly one child value per
     * map.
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
     * Returns the inflated layout in every case. The spinner, view binding and request happen only
     * when AppUtil reports a network; otherwise an internet popup is shown and nothing is fetched.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_royalty, container, false);
        if(AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // Needed before callPackageHistoryApi, which reads the saved user name and password
            // through it.
            appSharedPreference = AppSharedPreference.getInstance(getActivity());

            tv_total_paid_amount = (TextView)view.findViewById(R.id.tv_total_paid_amount);
            expListView = (ExpandableListView) view.findViewById(R.id.level_wise_report_listview);
            // A null indicator hides the default expand and collapse arrow on group rows.
            expListView.setGroupIndicator(null);
            callPackageHistoryApi();
        }else {
            AppUtil.InternetPopup(getActivity(),"Please Check your Internet Connection !");
        }
        return view;
    }

    /**
     * Assembles credentials plus pay_plan ROYALTY and action PAYOUT_DETAILS, and starts
     * AllInOneAsyncTask with this fragment registered for the result.
     */
    private void callPackageHistoryApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("pay_plan", "ROYALTY");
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
            // onResult checks requestType against this same constant, so the two must match for
            // the reply to be processed.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            // Returns immediately; parsing and display happen later when the task calls onResult.
            asyncTask.execute(param);
        }
    }


    /**
     * On Status "1" it shows the total, builds the list and dismisses the spinner. Any other
     * status dismisses the spinner and shows the server's "Message". Exceptions from bad JSON or
     * absent keys show a generic failure popup tagged "RoyaltyAlert". Other request types leave
     * the spinner showing.
     */
    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);

                if (jObject.getString("Status").equals("1")) {
                    JSONArray acc_statement = jObject.getJSONArray("Payout Details");
                    // Displayed as received with ": " in front, e.g. "820" becomes ": 820".
                    String total_paid_amount = jObject.getString("Total Net Amount");
                    tv_total_paid_amount.setText(": " + total_paid_amount);
                    // All arrays share the entry count; an empty "Payout Details" array yields an
                    // empty list but still dismisses the spinner.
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


                    // An exception on one entry ends the loop there: prior entries stay filled,
                    // the remaining slots stay null, and execution continues to prepareListData
                    // rather than the failure popup.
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
                            // Index-based keys are unique and ordered, e.g. entry 0 gets "0" and
                            // entry 4 gets "4".
                            _primary_key[i] = i + "";

                        }
                    } catch (Exception e) {
                    }
                    // Depends on the arrays just filled, which it copies into the adapter's
                    // collections.
                    prepareListData();
                    listAdapter = new ExpandableIncomeListAdapter(getActivity(), primary_key, topup_date, topup_package, topup_id, roi_start_date, tds, admin_charges, net_amount, payment_mode, neft, transfer_date);
                    expListView.setAdapter(listAdapter);
                    // Returning false keeps the list's default behaviour, so tapping a group
                    // toggles it open or closed.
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

                    // Same here: false lets child taps use the list's default handling.
                    expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {
                            return false;
                        }
                    });
                    // Dismissed after the adapter is attached, so the spinner covers the whole
                    // build.
                    progressBar.dismiss();
                }
                else {
                    progressBar.dismiss();
                    // A missing "Message" key throws here, and the outer catch then shows the
                    // generic failure popup.
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(),message,"RoyaltyAlert");
                }


            }

        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "RoyaltyAlert");
        }
    }

    /**
     * Starts from new, empty collections each time, so old data is discarded rather than merged.
     * Each row adds its key, date and amount to the header lists and puts a one-element list under
     * that key in each child map; for three entries, neft holds keys "0", "1" and "2".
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


        // All arrays have equal length, so bounding on this one covers every row.
        for (int i = 0; i <_topup_id.length; i++) {
            // Adding Top level header data
            primary_key.add(_primary_key[i]);
            topup_date.add(_topup_date[i]);
            topup_package.add(_topup_package[i]);
            // Adding child data
            List<String> topup = new ArrayList<String>();
            topup.add(_topup_id[i]);
            // The key just appended at position i, which matches _primary_key[i] since keys go in
            // by index order.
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
