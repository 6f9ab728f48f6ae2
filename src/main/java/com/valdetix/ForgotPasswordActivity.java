/*
 * Lets a user request a password reset by username. Tapping submit rechecks the network, shows a
 * spinner and runs checkValidation, which shows a popup for an empty username or otherwise calls
 * callForgotPasswordApi to send a FORGOT request. onResult shows the server's message; on success
 * it opens LoginActivity and finishes this screen.
 */
package com.valdetix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener,AllInOneAsyncTask.ServiceResultListener {

    private EditText et_forgot_username;
    private Button btn_forgot_submit;
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The submit button is wired only when a network is present at creation.
        if (AppUtil.checkNetwork(this) ) {
            initView();
        } else {
            AppUtil.InternetPopup(this, "Please Check your Internet Connection !");
        }
    }
    private void initView() {
        et_forgot_username = (EditText) findViewById(R.id.et_forgot_username);
        btn_forgot_submit = (Button) findViewById(R.id.btn_forgot_submit);
        btn_forgot_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgot_submit: {
                // The network is checked again at tap time, since it may have dropped since
                // onCreate.
                if (AppUtil.checkNetwork(this)){
                    progressBar = new ProgressDialog(this);
                    progressBar.setCancelable(true);
                    progressBar.setMessage("Please Wait ...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();
                    // The spinner is already showing here, so each branch of checkValidation and
                    // onResult has to dismiss it.
                    checkValidation();
                }else {
                    AppUtil.InternetPopup(this, "Please Check your Internet Connection !");
                }

            }
            break;
            default:
                break;
        }
    }

        private void callForgotPasswordApi(){
        String string_forgotUsername = et_forgot_username.getText().toString();
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", string_forgotUsername);
            param.put("action", "FORGOT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Logs the whole map, including the entered username.
        Log.e("FORGOTPASSREQUESTTTTTTT", jobjstr);
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(this);
            asyncTask.setServiceResultListener(this);
            // onResult filters on this same service type.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }

    private void checkValidation() {
        // matches("") is true only for an empty string, so input of spaces still goes to the
        // server.
        if (!(et_forgot_username.getText()
                .toString()).matches("")) {
            callForgotPasswordApi();
        } else {
            progressBar.dismiss();
            AppUtil.DefaultPopup(this, getResources().getString(R.string.wrong_usrId),"ForgotPasswordAlert");
        }

    }

    @Override
    public void onResult(String resultData, int requestType) {
        if (requestType == Constants.SERVICE_TYPE_GET_PROFILE ) {
            try {
                JSONObject obj = new JSONObject(resultData);
                String status = obj.getString("Status");
                // Read before the status check so both branches can show it; a reply without
                // "Message" goes to the catch even when Status is "1".
                String message = obj.getString("Message");
                if (status.equals("1")) {
                    progressBar.dismiss();
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    // Finishing removes this screen, so back from the login screen does not return
                    // here.
                    finish();

                } else {
                    progressBar.dismiss();
                    AppUtil.DefaultPopup(this, message,"ForgotPasswordAlert");
                }
            } catch (Exception exception) {
                progressBar.dismiss();
                // Covers a non-JSON reply or one missing "Status" or "Message".
                AppUtil.RequestFailedPopup(this, "ForgotPasswordAlert");
            }
        }
    }
}
