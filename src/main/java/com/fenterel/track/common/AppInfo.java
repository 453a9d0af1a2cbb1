/*
 * Saved values go to one private preferences file shared by every caller. The tracker id and
 * secret are read from the application's manifest meta-data on each call.
 */
package com.fenterel.track.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The tracker's own saved values, and the app's tracker id and secret from the manifest's
 * meta-data.
 */
public class AppInfo {
    private static final String PREFS_NAME = "fenterel_track";

    public static String getString(String key, String defValue, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(String key, String value, Context context) {
        // commit writes synchronously, so the value is on disk before this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "TRACKER_APP_ID");
    }

    public static String getAppSecret(Context context) {
        return getMetaData(context, "TRACKER_APP_SECRET");
    }

    /**
     * A missing package gives an empty string. A package without this entry gives the text "null",
     * because String.valueOf turns a null object into that word.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
