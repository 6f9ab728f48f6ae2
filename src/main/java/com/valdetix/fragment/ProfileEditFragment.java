/*
 * Shows and edits the signed-in user's profile, address and bank details. When online,
 * onCreateView opens a spinner and sends VIEW_PROFILE with the stored credentials, and onResult
 * fills the fields from the reply. Tapping the update button reads every field back and sends it
 * with PROFILE_UPDATE; on success it toasts the server message and starts MainActivity. Both
 * requests share one onResult, told apart by the service type set on each task, and both share the
 * progressBar field that each reply dismisses.
 */
package com.valdetix.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetix.MainActivity;
import com.valdetix.R;
import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the update button's click handler and as the receiver for the replies to both
 * requests.
 */
public class ProfileEditFragment extends Fragment implements View.OnClickListener, AllInOneAsyncTask.ServiceResultListener {

    private View view;
    /**
     * Editable fields that are filled from the profile reply and whose contents are sent on
     * update.
     */
    private EditText et_bank_name,et_acc_holder_name,et_acc_number,et_branch,et_ifsc_code,et_pan_no,et_address_view,et_city_view,et_state_view,et_country_view,et_phone_view,et_postal_code_view;
    /**
     * Display-only views. Name, mobile and email are still read back and sent on update, so they
     * carry whatever the profile reply put there.
     */
    private TextView tv_username_view, tv_fullname_view, tv_mobile_view, tv_email_view;
    private Button btn_update;
    private AppSharedPreference appSharedPreference;
    /**
     * Holds the most recent dialog. onClick replaces it, so onResult dismisses only the latest
     * one.
     */
    private ProgressDialog progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        // When offline, no views are bound and no request is sent; only the popup is shown.
        if(AppUtil.checkNetwork(getActivity())) {
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(true);
            progressBar.setMessage("Please Wait ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            // initView must run before callViewProfileApi so the fields exist when the reply is
            // applied.
            initView(view);
            callViewProfileApi();
        }else
            AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");
        return view;
    }

    private void initView(View view) {

        et_bank_name = (EditText) view.findViewById(R.id.et_bank_name);
        et_acc_holder_name = (EditText) view.findViewById(R.id.et_acc_holder_name);
        et_acc_number = (EditText) view.findViewById(R.id.et_acc_number);
        et_branch = (EditText) view.findViewById(R.id.et_branch);
        et_ifsc_code = (EditText) view.findViewById(R.id.et_ifsc_code);
        et_pan_no = (EditText) view.findViewById(R.id.et_pan_no);

        tv_username_view = (TextView) view.findViewById(R.id.tv_username_view);
        tv_fullname_view = (TextView) view.findViewById(R.id.tv_fullname_view);
        tv_mobile_view = (TextView) view.findViewById(R.id.tv_mobile_view);
        tv_email_view = (TextView) view.findViewById(R.id.tv_email_view);

        et_address_view = (EditText) view.findViewById(R.id.et_address_view);
        et_city_view = (EditText) view.findViewById(R.id.et_city_view);
        et_state_view = (EditText) view.findViewById(R.id.et_state_view);
        et_country_view = (EditText) view.findViewById(R.id.et_country_view);
        et_phone_view = (EditText) view.findViewById(R.id.et_phone_view);
        et_postal_code_view = (EditText) view.findViewById(R.id.et_postal_code_view);

        btn_update = (Button) view.findViewById(R.id.btn_bank_update);
        // The fragment handles the click itself, and onClick matches on this button's id.
        btn_update.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bank_update:
                // Each tap checks the network again. An offline tap only shows the popup and sends
                // nothing.
                if(AppUtil.checkNetwork(getActivity())) {
                    progressBar = new ProgressDialog(view.getContext());
                    progressBar.setCancelable(true);
                    progressBar.setMessage("Please Wait ...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();
                    callProfileEditApi();
            }else
                AppUtil.InternetPopup(getActivity(), "Please Check your Internet Connection !");

            break;
            default:
                break;
        }
    }


    /**
     * Sends VIEW_PROFILE tagged SERVICE_TYPE_GET_PROFILE, which routes the reply to the branch of
     * onResult that fills the fields.
     */
    private void callViewProfileApi() {
        Map<String, String> param = null;
        try{
            param = new HashMap<String, String>();
            param.put("u_username",appSharedPreference.getUserName());
            param.put("u_password",appSharedPreference.getPassword());
            param.put("action","VIEW_PROFILE");
        }catch (Exception e){
            e.printStackTrace();
        }

        String jobjstr = param.toString();
        Log.e("VIEWPROFILEREQUESTT", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    /**
     * Reads all fields at tap time and sends them with PROFILE_UPDATE. Name, mobile and email come
     * from the display-only views, so they repeat the values from the last profile reply. If the
     * tap comes before that reply arrives, they hold the layout's initial text. The user name is
     * taken from preferences, not from any field.
     */
    private void callProfileEditApi() {

        String string_bank_name = et_bank_name.getText().toString();
        String string_acc_holder_name = et_acc_holder_name.getText().toString();
        String string_acc_number = et_acc_number.getText().toString();
        String string_branch = et_branch.getText().toString();
        String string_ifsc_code = et_ifsc_code.getText().toString();
        String string_pan_no = et_pan_no.getText().toString();

        String string_name = tv_fullname_view.getText().toString();
        String string_mobile = tv_mobile_view.getText().toString();
        String string_email = tv_email_view.getText().toString();

        String string_address = et_address_view.getText().toString();
        String string_city = et_city_view.getText().toString();
        String string_state = et_state_view.getText().toString();
        String string_country = et_country_view.getText().toString();
        String string_phone = et_phone_view.getText().toString();
        String string_postal_code = et_postal_code_view.getText().toString();

        Map<String, String> param = null;
        try{
            param = new HashMap<String, String>();
            param.put("u_username",appSharedPreference.getUserName());
            param.put("u_password",appSharedPreference.getPassword());

            param.put("u_bank_name",string_bank_name);
            param.put("u_bank_acc_holder",string_acc_holder_name);
            param.put("u_bank_acno",string_acc_number);
            param.put("u_bank_branch",string_branch);
            param.put("u_bank_ifsc_code",string_ifsc_code);
            param.put("u_panno",string_pan_no);

            param.put("u_fname",string_name);
            param.put("u_mobile",string_mobile);
            param.put("u_email",string_email);

            param.put("u_address",string_address);
            param.put("u_city",string_city);
            param.put("u_state",string_state);
            param.put("u_country",string_country);
            param.put("u_phone",string_phone);
            param.put("u_postalcode",string_postal_code);

            param.put("action","PROFILE_UPDATE");
        }catch (Exception e){
            e.printStackTrace();
        }

        String jobjstr = param.toString();
        Log.e("VIEWPROFILEREQUESTT", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            // This separate type lets onResult take the branch that toasts and navigates instead
            // of refilling the fields.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_PROFILE_UPDATE);
            asyncTask.execute(param);
        }
    }


    /**
     * Handles both request types. With Status "1", an update reply shows Message and starts
     * MainActivity, while a view reply copies each named key into its field. Any other status
     * shows Message in a popup. A missing key or malformed JSON goes to the catch, which dismisses
     * the spinner and shows the request-failed popup. In the view branch this happens before any
     * field is set, because all keys are read first.
     */
    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if(requestType== Constants.SERVICE_TYPE_GET_PROFILE || requestType== Constants.SERVICE_TYPE_PROFILE_UPDATE){
                JSONObject obj = new JSONObject(resultData);
                String status = obj.getString("Status");

                if(status.equals("1")){

                    if(requestType== Constants.SERVICE_TYPE_PROFILE_UPDATE){

                        String message = obj.getString("Message");
                        progressBar.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        // A new MainActivity is started; this fragment's activity is not finished
                        // here.
                        startActivity(i);

                    }else {
                        String name = obj.getString("Name");
                        String mobile_no = obj.getString("Mobile No");
                        String email = obj.getString("Email");

                        String address = obj.getString("Address");
                        String city = obj.getString("City");
                        String state = obj.getString("State");
                        String country = obj.getString("Country");
                        String phone = obj.getString("Phone");
                        String postal_code = obj.getString("Postal Code");

                        String bank_name = obj.getString("Bank Name");
                        String account_holder_name = obj.getString("Account Holdername");
                        String account_no = obj.getString("Account No");
                        String branch = obj.getString("Branch");
                        String ifsc_code = obj.getString("IFSC Code");
                        String pan_no = obj.getString("Pan No");

                        // The user name shown comes from preferences, not from the reply.
                        tv_username_view.setText(appSharedPreference.getUserName());
                        tv_fullname_view.setText(name);
                        tv_mobile_view.setText(mobile_no);
                        tv_email_view.setText(email);

                        et_address_view.setText(address);
                        et_city_view.setText(city);
                        et_state_view.setText(state);
                        et_country_view.setText(country);
                        et_phone_view.setText(phone);
                        et_postal_code_view.setText(postal_code);

                        et_bank_name.setText(bank_name);
                        et_acc_holder_name.setText(account_holder_name);
                        et_acc_number.setText(account_no);
                        et_branch.setText(branch);
                        et_ifsc_code.setText(ifsc_code);
                        et_pan_no.setText(pan_no);

                        // The spinner is dismissed only after every field has been set.
                        progressBar.dismiss();
                    }

                }else {
                    progressBar.dismiss();
                    AppUtil.DefaultPopup(getActivity(), obj.getString("Message"), "ProfileAlert");
                }
            }
        } catch (Exception e) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(getActivity(), "ProfileAlert");
        }
    }
}
