package com.valdetix.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Posts the first parameter map to the API on a background thread. The raw response string is then
 * passed to the listener on the UI thread, tagged with serviceType.
 */
public class AllInOneAsyncTask extends AsyncTask<Map<String, String>, String, String> {

	Context context;
	ArrayList<Map<String, String>> subreqsts;
	String error = "0";

	String response = "not null";
	public int serviceType = -1;
	public ServiceResultListener serviceResultListener;

	public AllInOneAsyncTask() {

	}

	public AllInOneAsyncTask(Context mainservice) {
		context = mainservice;
	}

	public AllInOneAsyncTask(Context context, ArrayList<Map<String, String>> subreqsts) {

		this.subreqsts = subreqsts;
		this.context = context;

	}

	public void setServiceResultListener(ServiceResultListener serviceResultListener) {
		this.serviceResultListener = serviceResultListener;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Map<String, String>... param) {
		try {

			// The system property api.url points the app at another address, such as the stand-in.
			NetworkClass networkclass = new NetworkClass(context,
					System.getProperty("api.url", "https://api.service.example/MDDAPI/Mobapp_API.php"));

			// Only param[0] is sent; any further maps passed to execute are ignored. If an
			// IOException is thrown, the listener gets null instead of a reply.
			response = networkclass.fetchPostData(param[0]);
			Log.e("TAG", "NEW ASYNC RESPONSE:- " + response);
			System.out.println("NEW RESPONSE:-" + response);

		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Call setServiceResultListener before execute. serviceType stays -1 unless setServiceType
		// was called first.
		serviceResultListener.onResult(result, serviceType);

	}

	public static interface ServiceResultListener {
		void onResult(String result, int serviceType);
	}

}
