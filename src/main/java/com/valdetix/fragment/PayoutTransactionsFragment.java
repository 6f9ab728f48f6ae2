/*
 * Shows the signed-in user's incentive statement as an expandable list. When the device has a
 * network, onCreateView opens a spinner dialog and sends a MY_INCENTIVE request with the stored
 * credentials. The reply comes back in onResult, tagged with the service type set on the request.
 * onResult copies each JSON row into parallel arrays, prepareListData turns those into group lists
 * and per-row child maps keyed by row index, and the adapter is built from them. The spinner is
 * dismissed on success, on a status other than "1", and on any parsing failure.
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
import com.valdetix.helper.ExpandablePayoutListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the result listener so the async task can hand the server reply back to this
 * fragment.
 */
public class PayoutTransactionsFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    private View view;
    private AppSharedPreference appSharedPreference;
    private TextView tv_total_paid_amount;
    private ProgressDialog progressBar;
    /**
     * Parallel arrays with one slot per row of the reply's "My Incentive" array; index i in every
     * array belongs to the same row, which prepareListData relies on.
     */
    private String[] _tr_date,_total_amount,_tr_no,_tr_details,_tds,_admin_charges,_credit,_debit,_balance,_primary_key;

    ExpandableListView expListView;
    ExpandablePayoutListAdapter listAdapter;

    List<String>primary_key;
    /**
     * Child data keyed by the row's primary key string; each value is a one-element list holding
     * that row's field.
     */
    private HashMap<String, List<String>> tr_no,tr_details,tds,admin_charges,credit,debit,balance;
    /**
     * Group-level values kept in row order, so position i here matches key i in primary_key.
     */
    List<String> tr_date, total_amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payout, container, false);
        // Without a network no dialog, preference or list view is set up and no request is sent;
        // only the popup is shown and the bare layout is returned.
        if(AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // The credentials must be available before callPackageHistoryApi, which reads them
            // from this object.
            appSharedPreference = AppSharedPreference.getInstance(getActivity());

            tv_total_paid_amount= (TextView) view.findViewById(R.id.tv_total_paid_amount);

            expListView = (ExpandableListView) view.findViewById(R.id.level_wise_report_listview);
            // Passing null removes the default group indicator drawable.
            expListView.setGroupIndicator(null);

            callPackageHistoryApi();
        }else
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        return view;
    }

    /**
     * Builds form parameters from the stored user name and password plus the MY_INCENTIVE action
     * and hands them to the async task. setServiceType is called before execute so the reply
     * carries the type that onResult filters on.
     */
    private void callPackageHistoryApi() {
        Map<String, String> param = null;
        try{
            param = new HashMap<String, String>();
            param.put("u_username",appSharedPreference.getUserName());
            param.put("u_password",appSharedPreference.getPassword());
            param.put("action","MY_INCENTIVE");

        }catch (Exception e){
            e.printStackTrace();
        }

        String jobjstr = param.toString();
        Log.e("WALLETSTATEMENTREQUEST", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    /**
     * Parses the reply only when it carries the type set in callPackageHistoryApi. A Status of "1"
     * fills the list and the total label, and any other status shows the server's Message. Any
     * JSON error, including a missing top-level key, lands in the outer catch, which dismisses the
     * spinner and shows the request-failed popup.
     */
    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if(requestType== Constants.SERVICE_TYPE_GET_PROFILE){

                JSONObject jObject = new JSONObject(resultData);

                String status = jObject.getString("Status");

                if(status.equals("1")){
                    JSONArray acc_statement = jObject.getJSONArray("My Incentive");

                    // Account Balance is shown in the total-paid label with a ": " prefix, so 1500
                    // is displayed as ": 1500".
                    String total_paid_amount = jObject.getString("Account Balance");
                    tv_total_paid_amount.setText(": "+total_paid_amount);

                    // All arrays get the reply's length, so prepareListData can loop over _tr_date
                    // alone and index the rest.
                    _tr_date = new String[acc_statement.length()];
                    _total_amount = new String[acc_statement.length()];
                    _tr_no = new String[acc_statement.length()];
                    _tr_details = new String[acc_statement.length()];
                    _tds = new String[acc_statement.length()];
                    _admin_charges = new String[acc_statement.length()];
                    _credit = new String[acc_statement.length()];
                    _debit = new String[acc_statement.length()];
                    _balance = new String[acc_statement.length()];
                    _primary_key = new String[acc_statement.length()];

                    try{

                    // If a row lacks a key, the inner catch absorbs the error and the loop stops
                    // at that row. Slots from that row onward stay null and are still passed on to
                    // prepareListData.
                    for(int i = 0; i < acc_statement.length(); i++)
                    {
                        JSONObject oneObject = acc_statement.getJSONObject(i);
                        _tr_date[i]= oneObject.getString("Tr. Date");
                        _total_amount[i]= oneObject.getString("Total Amount");
                        _tr_no[i]= oneObject.getString("Tr. No.");
                        _tr_details[i]= oneObject.getString("Transaction details");
                        _tds[i]= oneObject.getString("TDS");
                        _admin_charges[i]= oneObject.getString("Admin");
                        _credit[i]= oneObject.getString("Credit");
                        _debit[i]= oneObject.getString("Debit");
                        _balance[i]= oneObject.getString("Balance");
                        // The key is the row index as text, so row 2 gets "2" and keys are unique
                        // within one reply.
                        _primary_key[i]=""+i;

                    }}catch(Exception e){

                    }
                    // The adapter is rebuilt from fresh collections on each successful reply.
                    prepareListData();
                    listAdapter = new ExpandablePayoutListAdapter(getActivity(),primary_key,tr_date,total_amount,tr_no,tr_details,tds,admin_charges,credit,debit,balance);
                    expListView.setAdapter(listAdapter);

                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning false keeps the list's default expand and collapse on tap.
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

                            // Returning false leaves the child click to the list's default
                            // handling.
                            return false;
                        }
                    });
                    // The spinner is dismissed only after the adapter and listeners are in place.
                    progressBar.dismiss();
                }else {
                    progressBar.dismiss();
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(), message,"PayoutTransactionsAlert");
                }
            }
        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "PayoutTransactionsAlert");
        }
    }

    /**
     * Reshapes the parallel arrays into what the adapter takes: group lists for primary key, date
     * and total amount, and one map per detail field from the row key to a single-item list. For a
     * two-row reply, every map holds keys "0" and "1", each with one value. It must run after
     * onResult has sized and filled the arrays.
     */
    private void prepareListData() {

        primary_key = new ArrayList<>();
        tr_date = new ArrayList<>();
        total_amount = new ArrayList<>();

        tr_no = new HashMap<>();
        tr_details = new HashMap<>();
        tds = new HashMap<>();
        admin_charges = new HashMap<>();
        credit = new HashMap<>();
        debit = new HashMap<>();
        balance = new HashMap<>();

        for (int i = 0; i < _tr_date.length; i++) {

            primary_key.add(_primary_key[i]);

            tr_date.add(_tr_date[i]);

            total_amount.add(_total_amount[i]);

            List<String> trno = new ArrayList<>();
            trno.add(_tr_no[i]);
            // The lookup uses the key just added at position i, so each map entry lines up with
            // group i.
            tr_no.put(primary_key.get(i), trno);

            List<String> trdetails = new ArrayList<>();
            trdetails.add(_tr_details[i]);
            tr_details.put(primary_key.get(i), trdetails);

            List<String> tds1 = new ArrayList<>();
            tds1.add(_tds[i]);
            tds.put(primary_key.get(i), tds1);

            List<String> admin = new ArrayList<>();
            admin.add(_admin_charges[i]);
            admin_charges.put(primary_key.get(i), admin);

            List<String> cre = new ArrayList<>();
            cre.add(_credit[i]);
            credit.put(primary_key.get(i), cre);

            List<String> deb = new ArrayList<>();
            deb.add(_debit[i]);
            debit.put(primary_key.get(i), deb);

            List<String> bal = new ArrayList<>();
            bal.add(_balance[i]);
            balance.put(primary_key.get(i), bal);
        }
    }
}
