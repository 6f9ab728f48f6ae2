/*
 * Fetches the user's viewed-advertisement records and their total net amount from the server and
 * shows them in an expandable list. onCreateView checks the network, shows a spinner, finds the
 * total label and the list, then calls callPackageHistoryApi. That method sends stored credentials
 * with action BROWSING_RATING through AllInOneAsyncTask, reporting back to this fragment. onResult
 * writes the total into the label, parses the records into parallel arrays, and prepareListData
 * reshapes them into group lists and per-group child maps for the adapter. The spinner is
 * dismissed on success, on a non-success status and on a parsing exception.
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
import com.valdetix.helper.ExpandableViewedAdvertiseListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewedAdvertiseFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    private View view;
    /**
     * Created and shown only when the network check passes; every dismissal in onResult depends on
     * it being set.
     */
    private ProgressDialog progressBar;

    ExpandableListView expListView;
    ExpandableViewedAdvertiseListAdapter listAdapter;
    /**
     * Child data: each map takes a group's primary key string to a one-element list holding that
     * record's value.
     */
    private HashMap<String, List<String>> topup_id;
    private HashMap<String, List<String>> roi_start_date;
    private HashMap<String, List<String>> ip_address;
    private HashMap<String, List<String>> amount;

    /**
     * Parallel arrays indexed by record position in the reply, all sized from the same array
     * length.
     */
    private String[] _topup_date, _topup_package, _topup_id, _roi_start_date, _ip_address, _amount, _primary_key;

    /**
     * Group-level lists in reply order; primary_key holds "0", "1", ... and keys the child maps.
     */
    List<String> primary_key;
    List<String> topup_date;
    List<String> topup_package;

    /**
     * Shows the reply's Total Net Amount after a leading colon.
     */
    private TextView tv_total_net_amount;

    private AppSharedPreference appSharedPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_viewed_advertise, container, false);
        // Without a connection nothing else is set up and no request is sent, so onResult never
        // runs for this view.
        if (AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            // Back can dismiss the spinner, but the request keeps running and onResult still fills
            // the view.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            tv_total_net_amount = (TextView) view.findViewById(R.id.tv_total_net_amount);
            expListView = (ExpandableListView) view.findViewById(R.id.level_wise_report_listview);
            // A null indicator hides the default expand arrow beside each group.
            expListView.setGroupIndicator(null);
            callPackageHistoryApi();
        } else {
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        }
        return view;
    }

    private void callPackageHistoryApi() {
        Map<String, String> param = null;
        try {
            // The stored username and password go with action BROWSING_RATING; the task receives
            // the whole map.
            param = new HashMap<>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "BROWSING_RATING");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = param.toString();
        // Only the action is logged so the credentials stay out of the log
        Log.e("WALLETSTATEMENTREQUEST", "action=" + param.get("action"));

        if (jobjstr != null) {
            // The reply comes back through onResult tagged with the service type set here;
            // onResult acts only on that type.
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }


    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
                JSONObject jObject = new JSONObject(resultData);
                String status = jObject.getString("Status");
                // Status "1" is success; any other value shows the server's Message. A missing key
                // or malformed JSON goes to the outer catch and its generic failure popup.
                if (status.equals("1")) {
                    String total_net_amount = jObject.getString("Total Net Amount");
                    // Set before the record array is read, so the total stays on screen even if
                    // parsing the array then fails. A total of "12.50" is shown as ": 12.50".
                    tv_total_net_amount.setText(": " + total_net_amount);

                    JSONArray acc_statement = jObject.getJSONArray("Viewed Advertise");
                    _topup_date = new String[acc_statement.length()];
                    _topup_package = new String[acc_statement.length()];
                    _topup_id = new String[acc_statement.length()];
                    _roi_start_date = new String[acc_statement.length()];
                    _ip_address = new String[acc_statement.length()];
                    _amount = new String[acc_statement.length()];
                    _primary_key = new String[acc_statement.length()];

                    // If one record throws, the loop stops there and later slots stay null;
                    // prepareListData still covers the full length.
                    try {
                        for (int i = 0; i < acc_statement.length(); i += 1) {
                            JSONObject oneObject = acc_statement.getJSONObject(i);
                            // Keys and arrays differ in name: _topup_date takes the Advertise No,
                            // _topup_package the credit date, _topup_id the viewed date,
                            // _roi_start_date the details and _amount the Advertise Amount.
                            _topup_date[i] = oneObject.getString("Advertise No");
                            _topup_package[i] = oneObject.getString("Advertise Credit Date");
                            _topup_id[i] = oneObject.getString("Advertise Viewed Date");
                            _roi_start_date[i] = oneObject.getString("Advertise Details");
                            _ip_address[i] = oneObject.getString("IP Address");
                            _amount[i] = oneObject.getString("Advertise Amount");
                            // The index as a string becomes the group key, e.g. the first record
                            // gets "0".
                            _primary_key[i] = i + "";
                        }
                    } catch (Exception e) {
                    }

                    // Must follow the parsing loop, because it reads the arrays to build what the
                    // adapter receives.
                    prepareListData();
                    listAdapter = new ExpandableViewedAdvertiseListAdapter(getActivity(), primary_key, topup_date, topup_package, topup_id, roi_start_date, ip_address, amount);
                    expListView.setAdapter(listAdapter);

                    // Returning false keeps ExpandableListView's default expand and collapse on
                    // group click.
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
                    // Returning false leaves child clicks unhandled, so tapping a child row does
                    // nothing.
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
                    AppUtil.DefaultPopup(getActivity(), message, "ViewedAdvertiseAlert");
                }
            }
        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "ViewedAdvertiseAlert");
        }
    }

    /**
     * New collections are built on each call, so a fresh reply replaces the earlier list. With
     * records 0 and 1, primary_key is ["0","1"], topup_date and topup_package hold their Advertise
     * No and credit date, and topup_id maps "0" to [viewed date 0] and "1" to [viewed date 1]; the
     * roi_start_date, ip_address and amount maps follow the same pattern.
     */
    private void prepareListData() {
        primary_key = new ArrayList<>();
        topup_date = new ArrayList<>();
        topup_package = new ArrayList<>();

        topup_id = new HashMap<>();
        roi_start_date = new HashMap<>();
        ip_address = new HashMap<>();
        amount = new HashMap<>();

        // The arrays share one length, so _topup_id.length bounds every index read here.
        for (int i = 0; i < _topup_id.length; i++) {
            primary_key.add(_primary_key[i]);
            topup_date.add(_topup_date[i]);
            topup_package.add(_topup_package[i]);

            List<String> topupid = new ArrayList<>();
            topupid.add(_topup_id[i]);
            // this. reaches the field map, keyed by the group's primary key for this row.
            this.topup_id.put(primary_key.get(i), topupid);

            List<String> roi = new ArrayList<>();
            roi.add(_roi_start_date[i]);
            this.roi_start_date.put(primary_key.get(i), roi);

            List<String> ipaddress = new ArrayList<>();
            ipaddress.add(_ip_address[i]);
            this.ip_address.put(primary_key.get(i), ipaddress);

            List<String> amt = new ArrayList<>();
            amt.add(_amount[i]);
            this.amount.put(primary_key.get(i), amt);
        }
    }
}
