/*
 * The event and purchase methods each start a report task. checkInstall and trackAppOpen update
 * the tracker's saved values and start a report thread. That thread rebuilds its fields from the
 * saved "data" string, adds a time and a sign, sends a GET, and on a code 0 answer stores a done
 * flag so the install is not reported again.
 */
package com.fenterel.track.service.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenterel.track.common.AppInfo;
import com.fenterel.track.common.DeviceInfo;
import com.fenterel.track.common.SDKVersion;
import com.fenterel.track.net.GetDaoApi;
import com.fenterel.track.util.LogUtil;
import com.fenterel.track.util.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts the report tasks, and records the install and each day's open in the tracker's saved
 * values.
 */
public class TrackServiceImpl {
    /**
     * The context is used for every saved-value read and write.
     */
    Context context;

    public TrackServiceImpl(Context context) {
        this.context = context;
    }

    public void trackAppEvents(int eventId, String value) {
        new EventReportTask(this, eventId, value).execute();
    }

    public void trackAppEvents(int eventId, String value, String tag) {
        new EventWithObjectTask(this, tag, eventId, value).execute();
    }

    public void trackAppPurchase(String type, String objectId, String amount, String currency) {
        new PurchaseReportTask(this, type, objectId, amount, currency).execute();
    }

    // "k=v&k=v" to a map
    public static Map<String, String> parseKeyAndValueToMap(String param) {
        // For example, "a=1&b=x=y&=z&c" gives {a=1, b=x=y}. Only the first '=' splits a pair,
        // pairs with no key or no '=' are dropped, and a repeated key keeps its last value.
        Map<String, String> map = new HashMap<>();
        for (String pair : param.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    // The install time and basic fields are recorded once; the install is reported until the
    // server has taken it.
    public void checkInstall() {
        // installtime is written only when empty, so these first-run fields are snapshotted once
        // and resent by every later report.
        if (TextUtils.isEmpty(AppInfo.getString("installtime", null, context))) {
            AppInfo.saveString("installtime", String.valueOf(System.currentTimeMillis()), context);
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String> entry : GetDaoApi.getBasicParams(context).entrySet()) {
                data.append(data.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
            AppInfo.saveString("data", data.toString(), context);
        }
        // The install report is tried again on each call until report stores "1" under
        // installreported.
        if (!"1".equals(AppInfo.getString("installreported", null, context))) {
            report("https://lb.analytics.example/install", "installreported");
        }
    }

    // Marks today as retained, counts it, and reports the open.
    public void trackAppOpen() {
        // The key uses the local date, so each day gets its own marker.
        String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
        AppInfo.saveString("dataretent_" + dateStr, "1", context);
        // The count rises on every call, even several on one day; e.g. a saved "4" becomes "5".
        int retentCount = Integer.parseInt(AppInfo.getString("retentcount", "0", context)) + 1;
        AppInfo.saveString("retentcount", String.valueOf(retentCount), context);
        report("https://lb.analytics.example/open", null);
    }

    // Sends a signed report on its own thread; doneKey, when given, is saved once the server
    // answers code 0.
    private void report(final String url, final String doneKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The saved snapshot is what is sent, while the sign below is built from freshly
                // read device values.
                Map<String, String> requestMap = parseKeyAndValueToMap(AppInfo.getString("data", "", context));
                // The time is sent in seconds and is also passed into the sign.
                long timestamp = System.currentTimeMillis() / 1000L;
                requestMap.put("time", String.valueOf(timestamp));
                requestMap.put("sign", MD5.cryptStrings(context, timestamp, "appid=" + AppInfo.getAppId(context),
                        "device=" + Build.MODEL, "devid=" + DeviceInfo.getAndroidId(context), "ip=" + DeviceInfo.getIP(),
                        "os=" + Build.VERSION.RELEASE, "pl=android", "sdk_ver=" + SDKVersion.VERSION_CODE));
                String response = GetDaoApi.getRequestMap(url, requestMap, context);
                LogUtil.i("mytest", url + " response-->" + response);
                try {
                    // A missing code reads as -999, and a null or non-JSON answer leaves the flag
                    // unset, so the install is retried later.
                    if (doneKey != null && response != null && new JSONObject(response).optInt("code", -999) == 0) {
                        AppInfo.saveString(doneKey, "1", context);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
