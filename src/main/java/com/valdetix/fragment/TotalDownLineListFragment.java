/*
 * Fetches the signed-in user's downline entries from the server and shows them in an expandable
 * list. onCreateView checks the network, shows a spinner and calls callDownlineListApi. That
 * method sends the stored username and password with action DOWNLINE_LIST through
 * AllInOneAsyncTask, with this fragment as the result listener. onResult parses the JSON reply
 * into parallel arrays, prepareListData turns them into group lists and per-group child maps, and
 * the adapter is bound to the list. The spinner is dismissed on success, on a non-success status
 * and on a parsing exception.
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
import com.valdetix.helper.ExpandableTotalDownLineListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TotalDownLineListFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    private View view;
    /**
     * Created and shown only when the network check passes; onResult dismisses it and relies on it
     * being set.
     */
    private ProgressDialog progressBar;

    ExpandableListView expListView;
    ExpandableTotalDownLineListAdapter listAdapter;
    /**
     * Child data: each map takes a group's primary key string to a one-element list, so every
     * group gets one value from each map.
     */
    private HashMap<String, List<String>> name;
    private HashMap<String, List<String>> sponsorid;
    private HashMap<String, List<String>> purchase_date;
    private HashMap<String, List<String>> package_amount;

    /**
     * Parallel arrays filled by onResult, where index i is the i-th entry of the reply; all are
     * sized from the same length, so one bound serves them all.
     */
    private String[] _joiningDate, _userid, _name, _sponsorid, _purchase_date, _package_amount, _primary_key;

    /**
     * Group-level lists in reply order; primary_key holds "0", "1", ... and is also the key into
     * the child maps.
     */
    private List<String> primary_key;
    private List<String> userName;
    private List<String> joiningDate;

    AppSharedPreference appSharedPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_total_down_line_list, container, false);
        // Without a connection no dialog, list or request is set up, so onResult is never reached
        // for this view.
        if (AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            // Back can dismiss the spinner, but the request keeps running and onResult still fills
            // the list.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();

            appSharedPreference = AppSharedPreference.getInstance(getActivity());

            expListView = (ExpandableListView) view.findViewById(R.id.total_downline_list);
            // A null indicator removes the default expand arrow drawn beside each group.
            expListView.setGroupIndicator(null);
            callDownlineListApi();
        } else {
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        }
        return view;
    }

    private void callDownlineListApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "DOWNLINE_LIST");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = param.toString();
        // Only the action is logged so the credentials stay out of the log
        Log.e("DIRECTLEVELREQUESTTTT", "action=" + param.get("action"));

        if (jobjstr != null) {
            // The task hands its reply to onResult on this fragment, tagged with the service type
            // set here; onResult ignores replies of any other type.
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
                // Status "1" is the success case; any other value shows the server's Message in a
                // popup. A missing key or malformed JSON throws into the outer catch, which shows
                // the generic failure popup instead.
                if (status.equals("1")) {
                    JSONArray downline_details = jObject.getJSONArray("Downline Details");
                    _joiningDate = new String[downline_details.length()];
                    _userid = new String[downline_details.length()];
                    _name = new String[downline_details.length()];
                    _sponsorid = new String[downline_details.length()];
                    _purchase_date = new String[downline_details.length()];
                    _package_amount = new String[downline_details.length()];
                    _primary_key = new String[downline_details.length()];

                    // If reading an entry throws, the loop stops at that index and later slots
                    // stay null; prepareListData still walks the full array length.
                    try {
                        for (int i = 0; i < downline_details.length(); i += 1) {
                            JSONObject oneObject = downline_details.getJSONObject(i);
                            // Keys and arrays differ in name: _joiningDate takes each entry's
                            // Sponsor Id and _sponsorid takes its Position.
                            _joiningDate[i] = oneObject.getString("Sponsor Id");
                            _userid[i] = oneObject.getString("Username");
                            _name[i] = oneObject.getString("Name");
                            _sponsorid[i] = oneObject.getString("Position");
                            _purchase_date[i] = oneObject.getString("Purchase Date");
                            _package_amount[i] = oneObject.getString("Package Amount");
                            // The index as a string becomes the group key, e.g. the third entry
                            // gets "2".
                            _primary_key[i] = i + "";
                        }
                    } catch (Exception e) {
                    }

                    // Must run after the arrays are filled, since it reads them to build the lists
                    // and maps handed to the adapter.
                    prepareListData();
                    listAdapter = new ExpandableTotalDownLineListAdapter(getActivity(), primary_key, userName, joiningDate, name, sponsorid, purchase_date, package_amount);
                    expListView.setAdapter(listAdapter);
                    // Returning false leaves group clicks to ExpandableListView's default expand
                    // and collapse handling.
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
                    // Returning false marks child clicks as unhandled, so nothing happens on them.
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
                    AppUtil.DefaultPopup(getActivity(), message, "DownlineListAlert");
                }
            }
        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "DownlineListAlert");
        }
    }

    /**
     * Rebuilds every collection on each call, so a new reply replaces the list rather than
     * extending it. With two entries, primary_key becomes ["0","1"], userName and joiningDate get
     * the two Username and Sponsor Id values, and name maps "0" to [Name0] and "1" to [Name1]; the
     * other three maps follow the same pattern.
     */
    private void prepareListData() {
        primary_key = new ArrayList<>();
        userName = new ArrayList<>();
        joiningDate = new ArrayList<>();

        name = new HashMap<>();
        sponsorid = new HashMap<>();
        purchase_date = new HashMap<>();
        package_amount = new HashMap<>();

        // All arrays share one length, so _userid.length bounds every index read here.
        for (int i = 0; i < _userid.length; i++) {
            primary_key.add(_primary_key[i]);
            userName.add(_userid[i]);
            joiningDate.add(_joiningDate[i]);

            // This local list shadows the name field, which is why the map is reached through
            // this.name.
            List<String> name = new ArrayList<>();
            name.add(_name[i]);
            this.name.put(primary_key.get(i), name);

            List<String> position = new ArrayList<>();
            position.add(_sponsorid[i]);
            this.sponsorid.put(primary_key.get(i), position);

            List<String> purchase = new ArrayList<>();
            purchase.add(_purchase_date[i]);
            this.purchase_date.put(primary_key.get(i), purchase);

            List<String> amount = new ArrayList<>();
            amount.add(_package_amount[i]);
            this.package_amount.put(primary_key.get(i), amount);
        }
    }
}
