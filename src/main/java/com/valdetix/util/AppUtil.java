package com.valdetix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.valdetix.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtil {

    /**
     * True when the ConnectivityManager reports a connected network.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void InternetPopup(Context context, String message) {
        DefaultPopup(context, message, "InternetAlert");
    }

    /**
     * Tells that a request got no readable reply. Shows nothing without a context, as when a
     * fragment's reply arrives after it was replaced.
     */
    public static void RequestFailedPopup(Context context, String tag) {
        if (context != null) {
            DefaultPopup(context, context.getString(R.string.request_failed), tag);
        }
    }

    /**
     * Shows the message in a dialog with an OK button. The tag names the popup in the log.
     */
    public static void DefaultPopup(Context context, String message, String tag) {
        Log.d(tag, message);
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The text of a bundled asset file, or "" when it can't be read.
     */
    public static String loadRTFFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            Log.e("AppUtil", "Could not read " + fileName, e);
            return "";
        }
    }

    /**
     * The whole of the stream, read as UTF-8 text.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
