/*
 * Fills a dashboard with the signed-in user's account figures and routes six tiles to other
 * screens. onCreateView checks connectivity, then initView binds the text views and makes this
 * fragment the click listener for every tile. callDashboardApi then sends the stored credentials
 * with the DASHBOARD action through AllInOneAsyncTask. The reply reaches onResult, which writes
 * the returned fields into the text views, while onClick starts one activity per tile.
 */
package com.valdetix.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetix.BrowsingRatingActivity;
import com.valdetix.DailyReturnActivity;
import com.valdetix.DirectIncomeActivity;
import com.valdetix.DirectReferalActivity;
import com.valdetix.MyRewardsActivity;
import com.valdetix.R;
import com.valdetix.TotalDownLineListActivity;
import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DashboardFragment extends Fragment implements View.OnClickListener, AllInOneAsyncTask.ServiceResultListener {
    private View rootView;
    private LinearLayout ll_edit_profile, ll_direct_join_member, ll_unused_pin, ll_used_pin, ll_topup_account, ll_topup_history;
    private TextView tv_username, tv_fullname, tv_sponsor, tv_email, tv_mobile, tv_city;
    private AppSharedPreference appSharedPreference;

    /**
     * The start and stop overrides only call through to the base class and add no behavior.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // With no connection the views are never bound and no request goes out, so the screen
        // shows only what the layout itself holds.
        if (AppUtil.checkNetwork(getActivity())) {
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            initView(rootView);
            callDashboardApi();
        } else {
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        }
        return rootView;
    }

    /**
     * Must run before callDashboardApi, because onResult writes into the text views found here.
     */
    private void initView(View view) {
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_fullname = (TextView) view.findViewById(R.id.tv_fullname);
        tv_sponsor = (TextView) view.findViewById(R.id.tv_sponsor);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        ll_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
        ll_direct_join_member = (LinearLayout) view.findViewById(R.id.ll_direct_join_member);
        ll_unused_pin = (LinearLayout) view.findViewById(R.id.ll_unused_pin);
        ll_used_pin = (LinearLayout) view.findViewById(R.id.ll_used_pin);
        ll_topup_account = (LinearLayout) view.findViewById(R.id.ll_topup_account);
        ll_topup_history = (LinearLayout) view.findViewById(R.id.ll_topup_history);
        ll_edit_profile.setOnClickListener(this);
        ll_direct_join_member.setOnClickListener(this);
        ll_unused_pin.setOnClickListener(this);
        ll_used_pin.setOnClickListener(this);
        ll_topup_account.setOnClickListener(this);
        ll_topup_history.setOnClickListener(this);
    }

    /**
     * Go by the cases, not the id names: ll_unused_pin, for instance, opens DirectIncomeActivity.
     * The pairing lives only in this switch, and an id not listed falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit_profile:
                startActivity(new Intent(getActivity(), DirectReferalActivity.class));
                break;
            case R.id.ll_direct_join_member:
                startActivity(new Intent(getActivity(), TotalDownLineListActivity.class));
                break;
            case R.id.ll_unused_pin:
                startActivity(new Intent(getActivity(), DirectIncomeActivity.class));
                break;
            case R.id.ll_used_pin:
                startActivity(new Intent(getActivity(), BrowsingRatingActivity.class));
                break;
            case R.id.ll_topup_account:
                startActivity(new Intent(getActivity(), DailyReturnActivity.class));
                break;
            case R.id.ll_topup_history:
                startActivity(new Intent(getActivity(), MyRewardsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the stored user name and password with the DASHBOARD action; only a copy without the
     * password is logged. It reuses SERVICE_TYPE_GET_PROFILE, the type onResult checks for.
     */
    private void callDashboardApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("action", "DASHBOARD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // log the request without the password
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("u_password");
        Log.e("DASHBOARDREQUEST", logParam.toString());
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {
            try {
                JSONObject obj = new JSONObject(resultData);
                // All five reads happen before any view is set, so a missing key leaves every view
                // unchanged. The empty catch then drops the error, and a non-"1" status likewise
                // shows nothing, with no popup.
                if (obj.getString("Status").equals("1")) {
                    String name = obj.getString("Name");
                    String package_value = obj.getString("Package");
                    String package_purchase_date = obj.getString("Package Purchase Date");
                    String pair_capping = obj.getString("Pair Capping");
                    String total_bonus = obj.getString("Total Bonus");
                    tv_username.setText(": "+appSharedPreference.getUserName());
                    tv_fullname.setText(": "+name);
                    tv_sponsor.setText(": "+package_value);
                    tv_email.setText(": "+package_purchase_date);
                    tv_mobile.setText(": "+pair_capping);
                    tv_city.setText(": "+total_bonus);
                }
            } catch (Exception ex) {
            }
        }
    }
}
