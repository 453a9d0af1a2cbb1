/*
 * Reports are encoded as UTF-8 form fields and sent either as a GET query or as a POST body. Both
 * go through one request routine that treats any status other than 200, and any I/O error, as a
 * null result. getBasicParams gives the shared fields that callers add to.
 */
package com.fenterel.track.net;

import android.content.Context;
import android.os.Build;

import com.fenterel.track.common.AppInfo;
import com.fenterel.track.common.DeviceInfo;
import com.fenterel.track.common.SDKVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the tracker's reports over HTTP; each call returns the response body, or null when the
 * request fails.
 */
public class GetDaoApi {
    /**
     * The timeout is in milliseconds and applies separately to connecting and to reading.
     */
    private static final int TIME_OUT = 15000;

    /**
     * The context is not used. The fields are appended to the URL after "?", and a null form makes
     * request send a GET.
     */
    public static String getRequestMap(String url, Map<String, String> map, Context context) {
        return request(url + "?" + encode(map), null);
    }

    /**
     * The same encoding is sent as the body, which makes request switch to POST.
     */
    public static String postRequestMap(String url, Map<String, String> map, Context context) {
        return request(url, encode(map));
    }

    // The fields that every report carries and that its sign is built from.
    public static Map<String, String> getBasicParams(Context context) {
        // HashMap gives no fixed order, so the fields' order in the query can vary between runs.
        Map<String, String> params = new HashMap<>();
        params.put("appid", AppInfo.getAppId(context));
        params.put("device", Build.MODEL);
        params.put("devid", DeviceInfo.getAndroidId(context));
        params.put("ip", DeviceInfo.getIP());
        params.put("os", Build.VERSION.RELEASE);
        params.put("pl", "android");
        params.put("sdk_ver", SDKVersion.VERSION_CODE);
        return params;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and the pairs are joined with '&'; e.g. {a="x y",
     * b="1"} gives "a=x+y&b=1" in some order. A null value is sent as the text "null".
     */
    private static String encode(Map<String, String> map) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
        }
        return query.toString();
    }

    private static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // Without a form the connection keeps its default GET method.
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Redirects and error statuses both end here with null, just as an I/O error does
            // below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The connection is closed on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
