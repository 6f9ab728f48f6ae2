/*
 * Lets the user change the transaction password, which is kept apart from the login password. A
 * click shows a progress dialog and validates the form against the stored transaction password. It
 * then posts a CHANGE_TRANS_PASS request whose reply comes back to onResult. On success the new
 * value is stored and the app returns to MainActivity.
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

public class ChangeTransactionPasswordFragment extends Fragment implements View.OnClickListener,AllInOneAsyncTask.ServiceResultListener {
    private View view;
    private EditText et_old_trans_pass,et_new_trans_pass,et_confirm_trans_pass;
    private Button btn_change_trans_pass_submit;
    private AppSharedPreference appSharedPreference;
    private ProgressDialog progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_change_transaction_password,container,false);
        // Without a network, initView is skipped, so no listener is attached and the preferences
        // stay unset.
        if (AppUtil.checkNetwork(getActivity())) {
            appSharedPreference = AppSharedPreference.getInstance(getActivity());
            initView(view);
        }
        else {
            AppUtil.InternetPopup(getActivity(),"Please Check your Internet Connection !");

        }
        return view;
    }

    private void initView(View view) {
        et_old_trans_pass=(EditText)view.findViewById(R.id.et_old_trans_pass);
        et_new_trans_pass=(EditText)view.findViewById(R.id.et_new_trans_pass);
        et_confirm_trans_pass=(EditText)view.findViewById(R.id.et_confirm_trans_pass);
        btn_change_trans_pass_submit=(Button)view.findViewById(R.id.btn_change_trans_pass_submit);
        btn_change_trans_pass_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change_trans_pass_submit:
                // The dialog opens before validation; each failed check dismisses it, and a
                // passing one keeps it up for the server reply.
                if (AppUtil.checkNetwork(getActivity())) {
                    progressBar = new ProgressDialog(v.getContext());
                    progressBar.setCancelable(true);
                    progressBar.setMessage("Please Wait ...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();
                    checkValidation();
                }
                else {
                    AppUtil.InternetPopup(getActivity(),"Please Check your Internet Connection !");

                }
                break;
            default:
                break;
        }

    }

    /**
     * Authenticates with the stored login username and password, and sends the old and new
     * transaction passwords as separate fields.
     */
    private void callChangeTransPasswordApi() {
        String string_oldTransPass,string_newTransPass;
        string_oldTransPass=et_old_trans_pass.getText().toString();
        string_newTransPass=et_new_trans_pass.getText().toString();
        Map<String, String> param = null;
        try {

            param = new HashMap<String, String>();

            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("oldtranspassword", string_oldTransPass);
            param.put("newtranspassword", string_newTransPass);
            param.put("action", "CHANGE_TRANS_PASS");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        Log.e("CHANGETRANSPASSREQUESTT", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }

    }

    /**
     * Checks stop at the first failure, using the same rules as the login-password form. Example:
     * old "pay999" matching the stored value and new "pay999" fails the check that the new value
     * must differ.
     */
    private void checkValidation() {
        String string_oldTransPass,string_newTransPass,string_confirmTransPass;
        string_oldTransPass=et_old_trans_pass.getText().toString();
        string_newTransPass=et_new_trans_pass.getText().toString();
        string_confirmTransPass=et_confirm_trans_pass.getText().toString();
        // The old value is compared with the stored transaction password, not the login password.
        if (string_oldTransPass.matches("") || !string_oldTransPass.equals(appSharedPreference.getTransPassword())) {

            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.correct_password),"ChangePasswordAlert");
        } else if (string_newTransPass.length()<6) {
            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.wrong_password),"ChangePasswordAlert");
        }
        else if (string_newTransPass.equals(string_oldTransPass)) {

            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.password_match),"ChangePasswordAlert");
        }
        else if (string_confirmTransPass.length()<6 || !string_confirmTransPass.equals(string_newTransPass)) {

            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.password_not_match),"ChangePasswordAlert");
        }
        else {
            callChangeTransPasswordApi();
    }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        if (requestType == Constants.SERVICE_TYPE_GET_PROFILE){
            try {
                // Status "1" means success; any other value shows the server's Message, and bad
                // JSON or missing keys go to the catch.
                JSONObject obj = new JSONObject(resultData);
                String status = obj.getString("Status");
                String message=obj.getString("Message");
                if (status.equals("1")) {
                    // Stores what the field holds when the reply arrives, so later local checks
                    // compare against this value.
                    String string_newTransPass=et_new_trans_pass.getText().toString();
                    appSharedPreference.setTransPassword(string_newTransPass);
                    progressBar.dismiss();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    // Finishing the host activity keeps the back button from returning to this
                    // form.
                    getActivity().finish();
                }
                else {
                    progressBar.dismiss();
                    AppUtil.DefaultPopup(getActivity(), message, "ChangePasswordAlert");
                }

            } catch (Exception e) {
                progressBar.dismiss();
                AppUtil.RequestFailedPopup(getActivity(), "ChangePasswordAlert");
            }

        }
    }
}
