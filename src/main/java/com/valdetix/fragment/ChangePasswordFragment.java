/*
 * Lets the user change the login password. A click shows a progress dialog and runs local checks
 * against the stored password. It then posts a CHANGE_PASS request whose reply comes back to
 * onResult. On success the new password replaces the stored one and the app returns to
 * MainActivity.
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

public class ChangePasswordFragment extends Fragment implements View.OnClickListener,AllInOneAsyncTask.ServiceResultListener {
    private View view;
    private EditText et_old_password,et_new_password,et_confirm_password;
    private Button btn_change_pass_submit;
    private AppSharedPreference appSharedPreference;
    private ProgressDialog progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_change_password,container,false);
        // Without a network, initView is skipped, so the submit button has no listener and the
        // preferences stay unset.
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
        et_old_password=(EditText)view.findViewById(R.id.et_old_password);
        et_new_password=(EditText)view.findViewById(R.id.et_new_password);
        et_confirm_password=(EditText)view.findViewById(R.id.et_confirm_password);
        btn_change_pass_submit=(Button)view.findViewById(R.id.btn_change_pass_submit);
        btn_change_pass_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change_pass_submit:
                // The dialog is shown before validation; each failing check dismisses it, and a
                // passing one leaves it up until onResult.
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
     * Sends the stored login credentials with the old and new passwords typed in the form.
     */
    private void callChangePasswordApi() {
        String string_oldPassword,string_newPassword;
        string_oldPassword=et_old_password.getText().toString();
        string_newPassword=et_new_password.getText().toString();
        Map<String, String> param = null;
        try {

            param = new HashMap<String, String>();

            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("oldpassword", string_oldPassword);
            param.put("newpassword", string_newPassword);
            param.put("action", "CHANGE_PASS");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        Log.e("CHANGEPASSREQUESTTTTTTT", "action=" + param.get("action"));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(getActivity());
            asyncTask.setServiceResultListener(this);
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }

    }

    /**
     * Checks run in order and stop at the first failure. Example: stored "abc123", old "abc123",
     * new "abc12" passes the first check, then fails the length check because 5 < 6.
     */
    private void checkValidation() {
        String string_oldPassword,string_newPassword,string_confirmPassword;
        string_oldPassword=et_old_password.getText().toString();
        string_newPassword=et_new_password.getText().toString();
        string_confirmPassword=et_confirm_password.getText().toString();
        // matches("") is true only for empty input; the old password must also equal the stored
        // one exactly.
        if (string_oldPassword.matches("") || !string_oldPassword.equals(appSharedPreference.getPassword())) {

            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.correct_password),"ChangePasswordAlert");
        } else if (string_newPassword.length()<6) {
            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.wrong_password),"ChangePasswordAlert");
        }
        else if (string_newPassword.equals(string_oldPassword)) {

            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.password_match),"ChangePasswordAlert");
        }
        else if (string_confirmPassword.length()<6 || !string_confirmPassword.equals(string_newPassword)) {

            progressBar.dismiss();
            AppUtil.DefaultPopup(getActivity(), getResources().getString(R.string.password_not_match),"ChangePasswordAlert");
        }
        else {
            callChangePasswordApi();
    }
    }

    @Override
    public void onResult(String resultData, int requestType) {
        // Status "1" means success; any other value shows the server's Message. Missing keys or
        // bad JSON go to the catch.
        if (requestType == Constants.SERVICE_TYPE_GET_PROFILE){
            try {
                JSONObject obj = new JSONObject(resultData);
                String status = obj.getString("Status");
                String message=obj.getString("Message");
                if (status.equals("1")) {
                    // The new password is read from the field again at reply time, so it is
                    // whatever the field holds when the reply arrives.
                    String string_newPassword=et_new_password.getText().toString();
                    appSharedPreference.setPassword(string_newPassword);
                    progressBar.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host activity removes this screen from the back stack
                        // behind the new MainActivity.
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
