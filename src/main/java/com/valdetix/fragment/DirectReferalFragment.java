/*
 * Fetches the signed-in user's direct referrals from the server and shows them in an expandable
 * list, one group per referral. onCreateView checks the network, shows a spinner and calls
 * callDirectReferalApi, which runs the DIRECT_LIST request on AllInOneAsyncTask with this fragment
 * as the listener. onResult parses the reply into parallel per-field arrays. prepareListData turns
 * those arrays into group lists and per-group maps keyed by row index, which
 * ExpandableDirectReferalListAdapter then renders. When the service type matches, every branch of
 * onResult dismisses the spinner: success, a server message, or a parse failure.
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
import com.valdetix.helper.ExpandableDirectReferalListAdapter;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectReferalFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    /**
     * Assigned only on the online path of onCreateView; onResult writes to it, which works because
     * the request is sent only on that same path.
     */
    ExpandableListView expListView;
    private View view;
    private ProgressDialog progressBar;
    private AppSharedPreference appSharedPreference;

    /**
     * Adapter inputs built by prepareListData: the three lists hold one entry per referral in
     * reply order, and each map links the index string stored in primary_key to a one-item child
     * list.
     */
    private List<String> primary_key;
    private List<String> userID;
    private List<String> joiningDate;
    private HashMap<String, List<String>> name;
    private HashMap<String, List<String>> mobile;
    private HashMap<String, List<String>> city;
    private HashMap<String, List<String>> side;
    private HashMap<String, List<String>> total_topup;
    private HashMap<String, List<String>> topup_date;

    /**
     * Raw field values from the reply, kept as parallel arrays indexed by position in the JSON
     * array; onResult fills them and prepareListData reads them.
     */
    private String _joiningDate[], _userid[], _name[], _mobile[], _city[], _side[], _total_topup[], _topup_date[], _primary_key[];

    ExpandableDirectReferalListAdapter listAdapter;

    public DirectReferalFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_direct_referal, container, false);

        // Without network, no dialog, preference or list view is set up and no request is sent;
        // only the popup appears.
        if (AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            // Cancelling only closes the dialog; nothing here ties the dialog to the task, so
            // onResult still arrives and calls dismiss.
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();

            appSharedPreference = AppSharedPreference.getInstance(getActivity());

            expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
            // A null indicator hides the default expand arrow drawn beside each group.
            expListView.setGroupIndicator(null);
            // Must run after appSharedPreference and expListView are set, because the request
            // reads the stored credentials and the reply fills the list view.
            callDirectReferalApi();
        } else
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");

        return view;
    }

    /**
     * Builds a parameter map from the stored username and password plus the DIRECT_LIST action and
     * runs it on AllInOneAsyncTask; the reply arrives later through onResult.
     */
    private void callDirectReferalApi() {
        Map<String, String> params = null;
        try {
            params = new HashMap<>();
            params.put("u_username", appSharedPreference.getUserName());
            params.put("u_password", appSharedPreference.getPassword());
            params.put("action", "DIRECT_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = params.toString();
        // The request holds the password, so only the action is logged
        Log.e("DIRECTLISTREQUESTTTT", "action=" + params.get("action"));

        if (jobjstr != null) {
            AllInOneAsyncTask task = new AllInOneAsyncTask(getActivity());
            task.setServiceResultListener(this);
            // onResult accepts only SERVICE_TYPE_GET_PROFILE, so this tag and that check must
            // change together or the reply is ignored.
            task.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            task.execute(params);

        }
    }

    /**
     * Callback from AllInOneAsyncTask with the raw reply text; it parses the reply, builds the
     * adapter and wires the list listeners.
     */
    @Override
    public void onResult(String data, int serviceType) {
        if (serviceType == Constants.SERVICE_TYPE_GET_PROFILE) {
            try {
                JSONObject jObject = new JSONObject(data);
                // Status is compared as the string "1"; any other value takes the else branch and
                // shows the server's Message text.
                if (jObject.getString("Status").equals("1")) {

                    // The key, space included, must match the reply exactly; if it is missing, an
                    // exception jumps to the outer catch and the request-failed popup is shown.
                    JSONArray directRefferal = jObject.getJSONArray("Direct Refferal");

                    // All nine arrays get the reply length so index i lines up across fields; an
                    // empty array yields zero-length arrays and an empty list.
                    _joiningDate = new String[directRefferal.length()];
                    _userid = new String[directRefferal.length()];
                    _name = new String[directRefferal.length()];
                    _mobile = new String[directRefferal.length()];
                    _city = new String[directRefferal.length()];
                    _side = new String[directRefferal.length()];
                    _total_topup = new String[directRefferal.length()];
                    _topup_date = new String[directRefferal.length()];
                    _primary_key = new String[directRefferal.length()];

                    // If any item lacks a field, the loop stops there; earlier items are kept, the
                    // remaining slots stay null, and all of them still pass to prepareListData.
                    try {

                        for (int i = 0; i < directRefferal.length(); i++) {
                            JSONObject oneObject = directRefferal.getJSONObject(i);

                            _joiningDate[i] = oneObject.getString("Joining Date");
                            _userid[i] = oneObject.getString("username");
                            _name[i] = oneObject.getString("Name");
                            _mobile[i] = oneObject.getString("Mobile");
                            _city[i] = oneObject.getString("City");
                            _side[i] = oneObject.getString("Side");
                            _total_topup[i] = oneObject.getString("Total Topup");
                            _topup_date[i] = oneObject.getString("Topup Date");

                            // The key is just the position, so the third referral gets "2"; keys
                            // stay unique within a reply even if usernames repeat.
                            _primary_key[i] = i + "";
                        }

                    } catch (Exception e) {
                    }

                    // Reads the arrays filled above, so it must run after the loop and before the
                    // adapter is built.
                    prepareListData();
                    listAdapter = new ExpandableDirectReferalListAdapter(getActivity(), primary_key, userID, joiningDate, name, mobile, city, side, total_topup, topup_date);
                    expListView.setAdapter(listAdapter);
                    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // Returning false leaves the click to the list, so tapping a group
                            // expands or collapses it as usual.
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

                            // false leaves child clicks to the list's default handling.
                            return false;
                        }
                    });

                    // Dismissed only after the adapter is attached, so the spinner covers the
                    // whole parse and setup.
                    progressBar.dismiss();
                } else {
                    progressBar.dismiss();
                    String message = jObject.getString("Message");
                    AppUtil.DefaultPopup(getActivity(), message, "DirectReferralAlert");
                }
            } catch (Exception e) {
                // Reached on malformed JSON, a missing top-level key, or any exception thrown
                // while the view is being set up above.
                progressBar.dismiss();
                AppUtil.RequestFailedPopup(getActivity(), "DirectReferralAlert");
            }
        }
    }

    /*
         * Preparing the list data
         */
    private void prepareListData() {
        // New collections on each call, so a later reply replaces the previous data instead of
        // adding to it.
        primary_key = new ArrayList<String>();
        userID = new ArrayList<String>();
        joiningDate = new ArrayList<String>();
        name = new HashMap<String, List<String>>();
        city = new HashMap<String, List<String>>();
        mobile = new HashMap<String, List<String>>();
        side = new HashMap<String, List<String>>();
        total_topup = new HashMap<String, List<String>>();
        topup_date = new HashMap<String, List<String>>();

        // The bound is _userid's length, which equals every other array's length because onResult
        // sized them all together.
        for (int i = 0; i < _userid.length; i++) {

            primary_key.add(_primary_key[i]);
            userID.add(_userid[i]);
            joiningDate.add(_joiningDate[i]);

            List<String> full_name = new ArrayList<String>();
            full_name.add(_name[i]);
            // Each map links a group key to a one-item child list; for example, key "0" maps to a
            // list holding the first referral's name.
            name.put(primary_key.get(i), full_name); // Header, Child data

            List<String> mobile_no = new ArrayList<String>();
            mobile_no.add(_mobile[i]);
            mobile.put(primary_key.get(i), mobile_no); // Header, Child data

            List<String> city_name = new ArrayList<String>();
            city_name.add(_city[i]);
            city.put(primary_key.get(i), city_name); // Header, Child data

            List<String> side_name = new ArrayList<String>();
            side_name.add(_side[i]);
            side.put(primary_key.get(i), side_name); // Header, Child data

            List<String> total_topup_name = new ArrayList<String>();
            total_topup_name.add(_total_topup[i]);
            total_topup.put(primary_key.get(i), total_topup_name); // Header, Child data

            List<String> topup_date_name = new ArrayList<String>();
            topup_date_name.add(_topup_date[i]);
            topup_date.put(primary_key.get(i), topup_date_name); // Header, Child data

        }
    }

}
