/*
 * Sends one form-encoded POST to the address given at construction and returns the reply body,
 * read whole as UTF-8 text. Each call opens and then disconnects its own connection. A connect or
 * read timeout, a network failure, or an HTTP error status (which makes getInputStream throw)
 * reaches the caller as an IOException.
 */
package com.valdetix.helper;

import android.content.Context;

import com.valdetix.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form fields to the service's address and returns the reply's body.
 */
public class NetworkClass {

    private final Context context;
    private final String url;

    public NetworkClass(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public String fetchPostData(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields go out in the map's iteration order; a null value is sent as empty, so
        // user=VD1001 with a null note becomes "user=VD1001&note=".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            // URLEncoder turns spaces into '+', so "Tamil Nadu" is sent as "Tamil+Nadu"; a null
            // key throws NullPointerException.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] data = body.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting may take up to 15 seconds, and each read may wait up to 30 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is the count of encoded bytes, not characters, and the written body must
            // match it exactly.
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            try (InputStream in = connection.getInputStream()) {
                return AppUtil.readText(in);
            }
        } finally {
            // Runs after the body is read and also when any step above throws.
            connection.disconnect();
        }
    }
}
