/*
 * Displays an ad URL passed in the launching Intent inside a WebView and reports the view to the
 * server. onCreate loads the page and posts callAdsDayApi on a Handler, and onDestroy removes that
 * post. callAdsDayApi sends the credentials and ad id through AllInOneAsyncTask. onResult then
 * either stores the status and opens MainActivity, or shows a popup.
 */
package com.valdetix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valdetix.helper.AllInOneAsyncTask;
import com.valdetix.helper.Constants;
import com.valdetix.preferences.AppSharedPreference;
import com.valdetix.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows an ad page and, 20 seconds after creation, reports the ad as viewed if the screen is still there.
 */
public class VisitPageActivity extends AppCompatActivity implements AllInOneAsyncTask.ServiceResultListener {

    private AppSharedPreference appSharedPreference;
    private WebView webView;
    private String ads_url, ads_id;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_page);
        appSharedPreference = AppSharedPreference.getInstance(this);
        Bundle extra = getIntent().getExtras();
        // Without extras both fields stay null, so nothing loads and adu_id is sent as null.
        if (extra != null) {
            ads_url = extra.getString("ads_url");
            ads_id = extra.getString("ads_id");
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        if (URLUtil.isNetworkUrl(ads_url)) {
            webView.loadUrl(ads_url);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from opening non-http(s) links, while http(s)
                // links keep loading inside it.
                return !URLUtil.isNetworkUrl(url);
            }
        });

        // Runs on the main thread 20000 ms (20 s) after onCreate, whether or not the page has
        // finished loading, unless the screen is destroyed first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                callAdsDayApi();
            }
        }, 20000L);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post of this handler, so callAdsDayApi cannot fire
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void callAdsDayApi() {
        Map<String, String> param = null;
        try {
            param = new HashMap<String, String>();
            param.put("u_username", appSharedPreference.getUserName());
            param.put("u_password", appSharedPreference.getPassword());
            param.put("adu_id", ads_id);
            param.put("action", "USER_VIEWED_ADS_STATUS_UPDATE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jobjstr = param.toString();
        // Only the action is logged so the password stays out of the log
        Log.e("VISITPAGEREQUEST", String.valueOf(param.get("action")));
        if (jobjstr != null) {
            AllInOneAsyncTask asyncTask = new AllInOneAsyncTask(VisitPageActivity.this);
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
                // Message is read before the status check, so a reply without it ends in the
                // catch in both outcomes.
                String message = jObject.getString("Message");
                if (status.equals("1")) {
                    // On success the stored status becomes "yes" before MainActivity starts, and
                    // finish removes this screen from the back stack.
                    appSharedPreference.setStatus("yes");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    // On failure the screen stays open and no further report is scheduled, because
                    // the delayed post runs only once.
                    AppUtil.DefaultPopup(this, message, "VisitPageAlert");
                }
            }
        } catch (Exception e) {
            AppUtil.RequestFailedPopup(this, "VisitPageAlert");
        }
    }
}
