/*
 * Forwards info-level messages to the Android log under the caller's tag.
 */
package com.fenterel.track.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
