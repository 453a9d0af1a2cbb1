/*
 * Static helpers that report device, network and app details as strings or flags. init stores the
 * Context shared by every method that queries a system service. It must therefore run before
 * getIdentifier, getMacAddress, getNetType or getISP. Several getters return fixed text instead of
 * querying anything.
 */
package com.netease.dacommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.pushclient.PushManager;

import java.io.File;
import java.net.SocketException;
import java.util.Locale;

public class AppParams {
    public static Context m_Context;

    public static void init(Context ctx) {
        m_Context = ctx;
    }

    public static String getSystemName() {
        return "android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getLocation() {
        String nation = Locale.getDefault().getCountry();
        // Locale.getCountry returns an empty string rather than null when no country is set, so ""
        // can be returned.
        return nation == null ? "unknown" : nation;
    }

    public static String getAppVersion() {
        return "android";
    }

    public static String getIdentifier() {
        // When no telephony service or no device id is available, the result is "unknown".
        TelephonyManager tm = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);
        String identifier = "unknown";
        if (tm != null) {
            identifier = tm.getDeviceId();
        }
        return (identifier == "null" || identifier == null) ? "unknown" : identifier;
    }

    /**
     * Always returns fixed text; no network interface is inspected.
     */
    public static String getIPAddress() throws SocketException {
        return "unkown";
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) m_Context.getSystemService(Context.WIFI_SERVICE);
        String mac = "unkown";
        // A missing Wi-Fi service or connection info leaves the placeholder value.
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }
        return mac;
    }

    public static String getMachineVersion() {
        return "android";
    }

    public static String getNetType() {
        ConnectivityManager conManager = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which gives the
        // placeholder. The manager itself is used without a null check.
        NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
        String netType = "unkown";
        if (networkinfo != null) {
            netType = networkinfo.getTypeName();
        }
        return netType;
    }

    // Maps the IMSI prefix to a carrier name; unknown prefixes return the IMSI itself.
    public static String getISP() {
        TelephonyManager telManager = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSubscriberId();
        String netState = "unknown";
        // A missing or empty subscriber id gives "unknown" before any prefix check is made.
        if (operator == null || operator.length() == 0) {
            return "unknown";
        }
        // The prefixes 46000 and 46002 share one fixed name. Each of the other two known prefixes
        // has its own name.
        if (operator.startsWith("46000") || operator.startsWith("46002")) {
            netState = "\ufffd\u0439\ufffd\ufffd\u01b6\ufffd";
        } else if (operator.startsWith("46001")) {
            netState = "\ufffd\u0439\ufffd\ufffd\ufffd\u0368";
        } else if (operator.startsWith("46003")) {
            netState = "\ufffd\u0439\ufffd\ufffd\ufffd\ufffd";
        } else {
            netState = operator;
        }
        return netState;
    }

    private static boolean hasSuperuserApk() {
        File file = new File("/system/app/Superuser.apk");
        return file.exists();
    }

    private static boolean isTestKeyBuild() {
        String str = Build.TAGS;
        return str != null && str.contains("test-keys");
    }

    /**
     * Returns 1 when either check passes: the Superuser package file exists at that path, or the
     * build tags contain "test-keys". Otherwise it returns 0.
     */
    public static int isRooted() {
        return (hasSuperuserApk() || isTestKeyBuild()) ? 1 : 0;
    }

    public static String getPushDevId() {
        String devid = PushManager.getDevId();
        // Only an empty dev id is replaced with "default"; any other value is returned and logged
        // as it is.
        if ("".equals(devid)) {
            devid = "default";
        }
        Log.d("Ngpush", devid);
        return devid;
    }
}
