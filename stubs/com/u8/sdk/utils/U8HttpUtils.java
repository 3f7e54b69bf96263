// Stand-in for the U8SDK framework (not served): a real HTTP GET on a worker thread; the callback
// runs on that thread.
package com.u8.sdk.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class U8HttpUtils {
    public static void get(final String url, final Map<String, String> params, final U8HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.append(query.length() == 0 ? "?" : "&")
                            .append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
                    connection.disconnect();
                    callback.onResponse(body, status);
                } catch (Exception e) {
                    callback.onError(e, -1);
                }
            }
        }).start();
    }
}
