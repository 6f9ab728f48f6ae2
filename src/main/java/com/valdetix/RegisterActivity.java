/*
 * Collects a new member's details, validates them on the device and submits them to the server as
 * a REGISTER request. Pressing the register button shows a progress dialog and runs
 * checkValidation, which checks fields in a fixed order and either shows the message for the first
 * failing field or calls callRegisterApi. That method reads the fields again, maps the chosen side
 * to a letter and starts the async task, whose response reaches onResult. The dialog stays visible
 * from the click until a validation failure or onResult dismisses it. On success the user is sent
 * to the login screen and this activity finishes.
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
import android.widget.RadioButton;
import android.widget.Toast;

import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, AllInOneAsyncTask.ServiceResultListener {

    private EditText et_referal_user_name, et_password, et_password2, et_fullname, et_email_id, et_mobileno, et_city, et_state, et_panno;
    private RadioButton leftRadioButton, rightRadioButton;
    private Button btn_register;
    /**
     * The side sent as u_ref_side: "A" for the left radio button and "B" for the right. It is set
     * only in callRegisterApi.
     */
    private String position;

    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#01458E\">WEB  </font>" + "<font color=\"#0193DD\">WORK</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a network the views are not bound and no click listener is set, so the form
        // cannot be submitted.
        if (AppUtil.checkNetwork(RegisterActivity.this)) {
            /*
             * Bind the layout component
			 */
            initView();
        } else {
            AppUtil.InternetPopup(RegisterActivity.this, "Please Check your Internet Connection !");
        }
    }

    /*
     * Bind the layout component
     */
    private void initView() {
        et_referal_user_name = (EditText) findViewById(R.id.et_referal_user_name);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        et_fullname = (EditText) findViewById(R.id.et_fullname);
        et_email_id = (EditText) findViewById(R.id.et_email_id);
        et_mobileno = (EditText) findViewById(R.id.et_mobileno);
        et_city = (EditText) findViewById(R.id.et_city);
        et_state = (EditText) findViewById(R.id.et_state);
        et_panno = (EditText) findViewById(R.id.et_panno);
        leftRadioButton = (RadioButton) findViewById(R.id.radio_left);
        rightRadioButton = (RadioButton) findViewById(R.id.radio_right);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_register:
                if (AppUtil.checkNetwork(RegisterActivity.this)) {
                    // A new dialog is created on each press and stored in the field, which
                    // checkValidation and onResult later dismiss.
                    progressBar = new ProgressDialog(this);
                    progressBar.setCancelable(true);
                    progressBar.setMessage("Please Wait ...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();
                    // Validation runs after the dialog is shown, so each of its failure branches
                    // has to dismiss it.
                    checkValidation();
                } else {
                    AppUtil.InternetPopup(RegisterActivity.this,
                            "Please Check your Internet Connection !");
                }
                break;
        }
    }

    /**
     * Called only after checkValidation has passed, so every field is non-empty and one side is
     * checked.
     */
    private void callRegisterApi() {

        String string_referalusername = et_referal_user_name.getText()
                .toString();
        String string_password = et_password
                .getText().toString();
        String string_password2 = et_password2.getText().toString();
        String string_fullname = et_fullname.getText().toString();
        String string_emailid = et_email_id.getText().toString();
        String string_mobileno = et_mobileno.getText().toString();
        String string_city = et_city.getText().toString();
        String string_state = et_state.getText().toString();
        String string_panno = et_panno.getText().toString();

        if (leftRadioButton.isChecked()) {
            position = "A";
        }

        // This is checked after the left button, so if both were checked the value sent would be
        // B.
        if (rightRadioButton.isChecked()) {
            position = "B";
        }

        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();

            param.put("u_ref_userid", string_referalusername);
            param.put("u_ref_side", position);
            param.put("u_password", string_password);
            param.put("u_password2", string_password2);
            param.put("u_fname", string_fullname);
            param.put("u_email", string_emailid);
            param.put("u_mobile", string_mobileno);
            param.put("u_city", string_city);
            param.put("u_state", string_state);
            param.put("u_panno", string_panno);
            param.put("action", "REGISTER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Only the parameter names are logged, never the passwords or personal data
        Log.e("REGISTERREQUESTTTTTTT", param.keySet().toString());
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(RegisterActivity.this);
            asyncTask.setServiceResultListener(this);
            // onResult matches this service type; a response tagged with any other type is not
            // handled and leaves the dialog open.
            asyncTask.setServiceType(Constants.SERVICE_TYPE_GET_PROFILE);
            asyncTask.execute(param);
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which shows that field's string
     * resource. For example, an empty referral name reports wrong_referal even if every other
     * field is also empty.
     */
    private void checkValidation() {

        String string_referalusername = et_referal_user_name.getText()
                .toString();
        String string_password = et_password
                .getText().toString();
        String string_password2 = et_password2.getText().toString();
        String string_fullname = et_fullname.getText().toString();
        String string_emailid = et_email_id.getText().toString();
        String string_mobileno = et_mobileno.getText().toString();
        String string_city = et_city.getText().toString();
        String string_state = et_state.getText().toString();
        String string_panno = et_panno.getText().toString();

        // matches("") is true only for the empty string, so a value made only of spaces counts as
        // filled.
        if (!string_referalusername.matches("")) {
            // Each password needs at least 6 characters. The two passwords are checked separately
            // here and are not compared with each other.
            if (!string_password.matches("") && string_password.length() >= 6) {

                if (!string_password2.matches("") && string_password2.length() >= 6) {
                    if (!string_fullname.matches("")) {
                        if (AppUtil.isValidEmail(string_emailid)) {
                            // Only the length is checked: any 10 characters pass, while 9 or 11
                            // fail.
                            if (string_mobileno.length() == 10) {
                                if (!string_city.matches("")) {
                                    if (!string_state.matches("")) {
                                        if (!string_panno.matches("")) {
                                            // A side is required here so that callRegisterApi
                                            // finds one of the two buttons checked.
                                            if (leftRadioButton.isChecked() || rightRadioButton.isChecked()) {
                                                callRegisterApi();
                                            } else {
                                                progressBar.dismiss();
                                                AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_position), "RegisterAlert");
                                            }
                                        } else {
                                            progressBar.dismiss();
                                            AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_panno), "RegisterAlert");
                                        }
                                    } else {
                                        progressBar.dismiss();
                                        AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_state), "RegisterAlert");
                                    }
                                } else {
                                    progressBar.dismiss();
                                    AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_city), "RegisterAlert");
                                }
                            } else {
                                progressBar.dismiss();
                                AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_mobile), "RegisterAlert");
                            }
                        } else {
                            progressBar.dismiss();
                            AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_email), "RegisterAlert");
                        }
                    } else {
                        progressBar.dismiss();
                        AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_name), "RegisterAlert");
                    }
                } else {
                    progressBar.dismiss();
                    AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_password2), "RegisterAlert");
                }
            } else {
                progressBar.dismiss();
                AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_password), "RegisterAlert");
            }
        } else {
            progressBar.dismiss();
            AppUtil.DefaultPopup(RegisterActivity.this, getResources().getString(R.string.wrong_referal), "RegisterAlert");
        }

    }

    @Override
    public void onResult(String resultData, int requestType) {
        try {
            if (requestType == Constants.SERVICE_TYPE_GET_PROFILE) {

                JSONObject obj = new JSONObject(resultData);

                // Status and Message are both read before branching, so a response missing Message
                // fails even when Status is 1.
                String status = obj.getString("Status");

                String message = obj.getString("Message");


                if (status.equals("1")) {

                    progressBar.dismiss();

                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();

                    // finish removes the registration screen, so going back from login does not
                    // return here.
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    finish();

                } else {
                    progressBar.dismiss();

                    AppUtil.DefaultPopup(RegisterActivity.this, message, "RegisterAlert");

                }

            }
        } catch (Exception e) {
            // Reached on unparsable JSON or on a missing Status or Message key.
            progressBar.dismiss();
            AppUtil.RequestFailedPopup(RegisterActivity.this, "RegisterAlert");
        }
    }
}
