/*
 * Fetches the user's left and right team values and royalty status from the server and shows each
 * in a text view; the flow runs onCreateView, then initView, then callRoyaltyApi, and the reply
 * comes back through onResult, which fills the views and closes the spinner.
 */
package com.valdetix.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdetix.R;
import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyRoyaltyFragment extends Fragment implements AllInOneAsyncTask.ServiceResultListener {

    private View view;
    private ProgressDialog progressBar;
    private AppSharedPreference appSharedPreference;
    /**
     * Bound by initView and written only by onResult.
     */
    private TextView tv_left_team, tv_right_team, tv_royalty_status;

    public MyRoyaltyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_royalty, container, false);

        // Offline, only the popup is shown; the views stay unbound and no request is made.
        if (AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();

            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            // Runs before the request so the text views exist when the reply arrives.
            initView(view);
            callRoyaltyApi();
        } else
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");

        return view;
    }

    private void initView(View view) {
        tv_left_team = (TextView) view.findViewById(R.id.tv_left_team);
        tv_right_team = (TextView) view.findViewById(R.id.tv_right_team);
        tv_royalty_status = (TextView) view.findViewById(R.id.tv_royalty_status);
    }

    /**
     * Sends the MY_ROYALTY action with the stored credentials on AllInOneAsyncTask; results arrive
     * through onResult.
     */
    private void callRoyaltyApi() {
        Map<String, String> params = null;
        try {
            params = new HashMap<>();
            params.put("u_username", appSharedPreference.getUserName());
            params.put("u_password", appSharedPreference.getPassword());
            params.put("action", "MY_ROYALTY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = params.toString();
        // The request holds the password, so only the action is logged
        Log.e("ROYALTYREQUEST", "action=" + params.get("action"));

        if (jobjstr != null) {
            AllInOneAsyncTask task = new AllInOneAsyncTask(getActivity());
            task.setServiceResultListener(this);
            // Must equal the type checked in onResult, or the reply is ignored.
            task.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            task.execute(params);
        }
    }

    /**
     * Reads three top-level fields from the reply and shows each with ": " in front, so a royalty
     * status of Active is shown as ": Active".
     */
    @Override
    public void onResult(String data, int serviceType) {
        if (serviceType == Constants.SERVICE_TYPE_GET_PROFILE) {

            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.getString("Status").equals("1")) {

                    // If any of these keys is missing, an exception goes to the catch before any
                    // view changes.
                    String left_team_bv = jObject.getString("Left Team BV");
                    String right_team_bv = jObject.getString("Right Team BV");
                    String royalty_status = jObject.getString("Royalty Status");

                    tv_left_team.setText(": " + left_team_bv);
                    tv_right_team.setText(": " + right_team_bv);
                    tv_royalty_status.setText(": " + royalty_status);
                    progressBar.dismiss();

                } else {
                    progressBar.dismiss();
                    // A non-"1" status shows the server's Message; if Message itself is missing,
                    // the catch shows the generic popup instead.
                    AppUtil.DefaultPopup(getActivity(), jObject.getString("Message"), "MyRoyaltyAlert");
                }
            } catch (Exception e) {
                // Covers malformed JSON and any missing key, and always closes the spinner first.
                progressBar.dismiss();
                AppUtil.RequestFailedPopup(getActivity(), "MyRoyaltyAlert");
            }

        }
    }


}
