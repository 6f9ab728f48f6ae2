/*
 * Shows a login form, checks the entered user name and password locally, then sends them to a
 * background service task whose reply comes back through onResult. A tap on the login button opens
 * a spinner dialog, and checkValidation either rejects the input or calls callLoginApi.
 * callLoginApi builds the request map and starts AllInOneAsyncTask with this activity as its
 * listener. onResult parses the JSON reply; on Status "1" it stores the credentials and the
 * returned Tr_pass in AppSharedPreference and switches to MainActivity. The progressBar field is
 * shared: onClick creates it, and the validation and result paths dismiss it.
 */
package com.valdetix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AllInOneAsyncTask.ServiceResultListener {

    private EditText et_username, et_password;
    private Button btn_login;
    private TextView tv_register, tv_forgot_password;
    private ProgressDialog progressBar;
    private AppSharedPreference appSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font><font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The views and preference store are set up only when a network is present; otherwise the
        // fields stay null and no click listeners are attached, so the form does not react.
        if (AppUtil.checkNetwork(LoginActivity.this)) {
            appSharedPreference = AppSharedPreference.getInstance(this);
            initView();
        } else {
            AppUtil.InternetPopup(LoginActivity.this, "Please Check your Internet Connection !");
        }


    }

    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        // This activity is the one click listener for all three views, and onClick tells them
        // apart by view id.
        btn_login.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (AppUtil.checkNetwork(LoginActivity.this)) {
                    // The dialog is created before validation so that checkValidation and onResult
                    // can dismiss it. Cancelling it only closes the dialog; nothing here stops a
                    // request already started.
                    progressBar = new ProgressDialog(view.getContext());
                    progressBar.setCancelable(true);
                    progressBar.setMessage("Please Wait ...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();

                    checkValidation();
                } else {
                    AppUtil.InternetPopup(LoginActivity.this, "Please Check your Internet Connection !");
                }
                break;
            case R.id.tv_register:
                Intent reg = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(reg);
                break;
            case R.id.tv_forgot_password:
                Intent reg1 = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(reg1);
                break;
        }
    }

    private void callLoginApi() {
        String string_loginUserId = et_username.getText().toString();
        String string_loginPassword = et_password.getText().toString();
        Map<String, String> param = null;
        try {
            // These three keys are the request parameters, and the map itself is what gets passed
            // to execute.
            param = new HashMap<>();
            param.put("u_username", string_loginUserId);
            param.put("u_password", string_loginPassword);
            param.put("action", "LOGIN");


        } catch (Exception e) {
            e.printStackTrace();
        }

        String jobjstr = param.toString();

        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(LoginActivity.this);
            asyncTask.setServiceResultListener(LoginActivity.this);
            // onResult only handles replies whose requestType equals SERVICE_TYPE_LOGIN, so this
            // tag must match there.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_LOGIN);
            asyncTask.execute(param);
        }
    }

    private void checkValidation() {
        String string_loginUserId = et_username.getText().toString();
        String string_loginPassword = et_password.getText().toString();

        // matches("") is true only for the empty string, so any non-empty user name passes, even
        // one of spaces. The password needs at least two characters: "a" is rejected, "ab" goes on
        // to the request.
        if (!string_loginUserId.matches("")) {
            if (string_loginPassword.length() >= 2) {
                callLoginApi();
            } else {
                progressBar.dismiss();
                AppUtil.DefaultPopup(LoginActivity.this, getResources().getString(R.string.wrong_password), "LoginAlert");
            }
        } else {
            progressBar.dismiss();
            AppUtil.DefaultPopup(LoginActivity.this, getResources().getString(R.string.wrong_usrId), "LoginAlert");
        }
    }

    @Override
    public void onResult(String result, int requestType) {

        try {
            if (requestType == Constants.SERVICE_TYPE_LOGIN) {
                // The reply must be a JSON object with Status and Message keys. Non-JSON text or a
                // missing key throws, and the catch below shows the request-failed popup.
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("Status");
                String message = obj.getString("Message");
                if (status.equals("1")) {
                    // The stored credentials are read again from the fields when the reply
                    // arrives, not taken from the values that were sent.
                    String string_loginUserId = et_username.getText().toString();
                    String string_loginPassword = et_password.getText().toString();
                    String tr_pass = obj.getString("Tr_pass");
                    appSharedPreference.setUserName(string_loginUserId);
                    appSharedPreference.setPassword(string_loginPassword);
                    appSharedPreference.setTransPassword(tr_pass);
                    progressBar.dismiss();
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent main = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(main);
                    // Finishing removes the login screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();

                } else {
                    progressBar.dismiss();
                    AppUtil.DefaultPopup(LoginActivity.this, message, "LoginAlert");
                }
            }

        } catch (Exception ex) {
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(LoginActivity.this, "LoginAlert");
        }
    }


}
