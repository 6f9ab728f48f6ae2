/*
 * Lists the user's payouts under the DIRECT plan. onCreateView checks the network, shows a spinner
 * and calls callPackageHistoryApi, which passes the stored credentials to AllInOneAsyncTask with
 * this fragment registered for the reply. onResult displays the server's total and splits each
 * "Payout Details" row into parallel string arrays by index. prepareListData reshapes these into
 * the group lists and child maps handed to an ExpandableIncomeListAdapter. Because these fields
 * are shared, the arrays must be filled before prepareListData is called, and the spinner is
 * dismissed on success, error status and exception alike.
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

public class DirectIncomeFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {
    private View view;
    private TextView tv_total_paid_amount;
    private ProgressDialog progressBar;
    private AppSharedPreference appSharedPreference;
    /**
     * One entry per payout row, in server order: the index as text, the "Dated" value and the
     * "Amount" value; these form the group rows.
     */
    List<String> topup_package, primary_key, topup_date;
    ExpandableIncomeListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Eleven arrays all sized to the response array, where position i in each belongs to payout
     * row i.
     */
    private String[] _topup_date, _topup_package, _topup_id, _roi_start_date, _tds, _admin_charges, _net_amount, _payment_mode, _neft, _transfer_date, _primary_key;
    /**
     * Each map sends a row's primary_key to a single-item list holding one field of that row,
     * giving one child per map under each group.
     */
    private HashMap<String, List<String>> topup_id, roi_start_date, tds, admin_charges, net_amount, payment_mode, neft, transfer_date;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_direct_income, container, false);
        // If the check fails, nothing is requested and progressBar and the view fields remain
        // null.
        if (AppUtil.checkNetwork(getActivity())) {
            //let's create the progressbar and display
            progressBar = new ProgressDialog(view.getContext());
            // A cancelled spinner just closes; the request is not stopped here and onResult still
            // updates the list.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            tv_total_paid_amount = (TextView) view.findViewById(R.id.tv_total_paid_amount);
            expListView = (ExpandableListView) view.findViewById(R.id.level_wise_report_listview);
            expListView.setGroupIndicator(null);
            callPackageHistoryApi();
        } else {
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        }

        return view;
    }


    /**
     * Puts the stored user name and password, the DIRECT pay plan and the PAYOUT_DETAILS action
     * into the request map; the logged copy drops the password.
     */
    private void callPackageHistoryApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("pay_plan", "DIRECT");
            param.put("action", "PAYOUT_DETAILS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // log the request without the password
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("u_password");
        Log.e("WALLETSTATEMENTREQUEST", logParam.toString());
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            // The same constant is tested in onResult, and replies of any other type are ignored
            // there.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);
                boolean status = jObject.getString("Status").equals("1");
                if (status) {
                    JSONArray acc_statement = jObject.getJSONArray("Payout Details");
                    String total_paid_amount = jObject.getString("Total Net Amount");
                    tv_total_paid_amount.setText(": "+total_paid_amount);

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
                    // If a row lacks any key, getString throws and the empty catch stops the loop.
                    // The rest of that row and every later row stay null, but prepareListData
                    // still creates an entry for each slot.
                    try {
                        for (int i = 0; i < acc_statement.length(); i++) {
                            JSONObject oneObject = acc_statement.getJSONObject(i);
                            // "Transaction Description" is stored in _topup_id and "Income Status"
                            // in _roi_start_date; the "Dated" and "Amount" values become the group
                            // columns.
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
                            // Row index as text, e.g. "0" and "1" for two rows, so each key is
                            // distinct within a response.
                            _primary_key[i] =i+"";
                        }
                    }
                    catch (Exception ex){

                    }

                    // Has to come after the loop: it reads the filled arrays and replaces every
                    // list and map the adapter receives.
                    prepareListData();
                    listAdapter = new ExpandableIncomeListAdapter(getActivity(), primary_key, topup_date, topup_package, topup_id, roi_start_date, tds, admin_charges, net_amount, payment_mode, neft, transfer_date);
                    expListView.setAdapter(listAdapter);
                    // Returning false does not consume the tap, so the group's default expand and
                    // collapse still happens.
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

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
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {

                            return false;
                        }
                    });

                    progressBar.dismiss();
                } else {
                    progressBar.dismiss();
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(), message, "IncomeAlert");
                }
            }
        } catch (Exception ex) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "IncomeAlert");
        }
    }

    /**
     * Creates fresh lists and maps on every call and fills them by index. For three rows,
     * primary_key becomes ["0","1","2"] and topup_date and topup_package get each row's date and
     * amount. Every map gets three keys, e.g. net_amount {"0": [row 0 net], "1": [row 1 net], "2":
     * [row 2 net]}.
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

        // The loop is bounded by _topup_id, which has the same length as the other ten arrays
        // since all are allocated together in onResult.
        for (int i = 0; i < _topup_id.length; i++) {

            primary_key.add(_primary_key[i]);
            topup_date.add(_topup_date[i]);
            topup_package.add(_topup_package[i]);
            List<String> topupid = new ArrayList<String>();
            topupid.add(_topup_id[i]);

            topup_id.put(primary_key.get(i), topupid);

            List<String> roi = new ArrayList<String>();
            roi.add(_roi_start_date[i]);

            roi_start_date.put(primary_key.get(i), roi);

            List<String> td = new ArrayList<String>();
            td.add(_tds[i]);

            tds.put(primary_key.get(i), td);

            List<String> adm = new ArrayList<String>();
            adm.add(_admin_charges[i]);

            admin_charges.put(primary_key.get(i), adm);

            List<String> netA = new ArrayList<String>();
            netA.add(_net_amount[i]);

            net_amount.put(primary_key.get(i), netA);

            List<String> pay = new ArrayList<String>();
            pay.add(_payment_mode[i]);

            payment_mode.put(primary_key.get(i), pay);

            List<String> nef = new ArrayList<String>();
            nef.add(_neft[i]);

            neft.put(primary_key.get(i), nef);

            List<String> date = new ArrayList<String>();
            date.add(_transfer_date[i]);

            transfer_date.put(primary_key.get(i), date);
        }
    }

}
