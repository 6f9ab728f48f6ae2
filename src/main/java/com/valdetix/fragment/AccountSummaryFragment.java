/*
 * Fetches the user's wallet statement and shows it as an expandable list, one group per statement
 * row. onCreateView inflates the layout, checks the network, shows a spinner and calls
 * callHoldingAccApi, which sends the stored credentials with the HOLDING_ACC action through
 * AllInOneAsyncTask. onResult reads the reply's "Ewallet Statement" array into parallel arrays.
 * prepareListData turns those arrays into a list of group titles plus index-keyed maps, and
 * ExpandableAccountSummaryListAdapter displays them. The view is returned whether or not the
 * request was sent.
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

import com.valdetix.R;
import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.helper.ExpandableAccountSummaryListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSummaryFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    ExpandableListView expListView;
    ExpandableAccountSummaryListAdapter listAdapter;
    AppSharedPreference appSharedPreference;
    private View view;
    private ProgressDialog progressBar;

    /**
     * Parallel arrays sized to the reply: slot i holds row i's "Group", "Income", "TDS", "Admin",
     * "Net Credit", "Net Debit" and "Balance" values, plus its index string in _primary_key.
     */
    private String _primary_key[], _group[], _income[], _tds[], _admin[], _credit[], _debit[], _balance[];
    /**
     * group holds the row titles in reply order, and primary_key holds "0", "1", ... matching them
     * by position.
     */
    private List<String> primary_key, group;
    /**
     * Each map sends an index string to a one-element list with that row's value, e.g.
     * balance.get("1") holds row 1's "Balance".
     */
    private HashMap<String, List<String>> income, tds, admin, debit, credit, balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_summary, container, false);
        if (AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            // Cancelable, so Back can close the spinner while the request runs.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            // Preferences are fetched only on this branch. callHoldingAccApi reads the credentials
            // from them, so they must be set first.
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            expListView = (ExpandableListView) view.findViewById(R.id.lv_acc_blance);
            expListView.setGroupIndicator(null);
            callHoldingAccApi();


        } else {
            // No request is sent here, so the returned view keeps an empty list and onResult does
            // not run.
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        }

        return view;
    }


    private void callHoldingAccApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "HOLDING_ACC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Only the action is logged so the password stays out of the log
        Log.e("WALLETSUMMARYREQUESTTTT", String.valueOf(param.get("action")));
        if (jobjstr != null) {
            // getActivity() is passed as the task's context, while the fragment itself receives
            // the result as the listener.
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            // onResult checks this same type; replies with any other type are ignored and leave
            // the spinner showing.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);
                // A reply without "Status", or one that is not JSON, throws and lands in the outer
                // catch.
                String status = jObject.getString("Status");
                if (status.equals("1")) {
                    JSONArray ewallet_statement = jObject.getJSONArray("Ewallet Statement");
                    // The arrays get one slot per row of the reply array.
                    _primary_key = new String[ewallet_statement.length()];
                    _group = new String[ewallet_statement.length()];
                    _income = new String[ewallet_statement.length()];
                    _tds = new String[ewallet_statement.length()];
                    _admin = new String[ewallet_statement.length()];
                    _credit = new String[ewallet_statement.length()];
                    _debit = new String[ewallet_statement.length()];
                    _balance = new String[ewallet_statement.length()];
                    try {
                        // A row missing any key throws and the empty catch ends the loop. That row
                        // and the ones after it keep null slots, which prepareListData still
                        // copies.
                        for (int i = 0; i < ewallet_statement.length(); i++) {
                            JSONObject oneObject = ewallet_statement.getJSONObject(i);
                            _group[i] = oneObject.getString("Group");
                            _income[i] = oneObject.getString("Income");
                            _tds[i] = oneObject.getString("TDS");
                            _admin[i] = oneObject.getString("Admin");
                            _credit[i] = oneObject.getString("Net Credit");
                            _debit[i] = oneObject.getString("Net Debit");
                            _balance[i] = oneObject.getString("Balance");
                            // The index as a string, e.g. row 0 gets "0". Indexes never repeat, so
                            // no map entry is overwritten.
                            _primary_key[i] = i + "";
                        }
                    } catch (Exception e) {

                    }
                    prepareListData();
                    // Argument order matters: credit comes before debit here, unlike the field
                    // declarations, and must match the adapter's constructor.
                    listAdapter = new ExpandableAccountSummaryListAdapter(getActivity(), primary_key, group, income, tds, admin, credit, debit, balance);
                    expListView.setAdapter(listAdapter);
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // false lets the list expand or collapse the group on tap.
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
                    // Dismissed before "Message" is read. A missing key sends control to the
                    // catch, which shows the request-failed popup instead.
                    progressBar.dismiss();
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(), message, "AccountSummaryAlert");
                }
            }
        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "AccountSummaryAlert");
        }
    }

    private void prepareListData() {
        primary_key = new ArrayList<String>();
        group = new ArrayList<String>();
        income = new HashMap<String, List<String>>();
        tds = new HashMap<String, List<String>>();
        admin = new HashMap<String, List<String>>();
        credit = new HashMap<String, List<String>>();
        debit = new HashMap<String, List<String>>();
        balance = new HashMap<String, List<String>>();

        // Bounded by _group.length; all the arrays share the reply's length.
        for (int i = 0; i < _group.length; i++) {
            primary_key.add(_primary_key[i]);
            group.add(_group[i]);

            // A new one-element list per row and field keeps the lists unshared between keys.
            List<String> inc = new ArrayList<String>();
            inc.add(_income[i]);
            income.put(primary_key.get(i), inc);

            List<String> td = new ArrayList<String>();
            td.add(_tds[i]);
            tds.put(primary_key.get(i), td);

            List<String> adm = new ArrayList<String>();
            adm.add(_admin[i]);
            admin.put(primary_key.get(i), adm);

            List<String> cre = new ArrayList<String>();
            cre.add(_credit[i]);
            credit.put(primary_key.get(i), cre);

            List<String> deb = new ArrayList<String>();
            deb.add(_debit[i]);
            debit.put(primary_key.get(i), deb);

            List<String> bal = new ArrayList<String>();
            bal.add(_balance[i]);
            balance.put(primary_key.get(i), bal);
        }
    }
}
