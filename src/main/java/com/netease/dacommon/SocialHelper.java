/*
 * Keeps one activity in a package-visible static field for other code.
 */
package com.netease.dacommon;

import android.app.Activity;

public class SocialHelper {
    static Activity m_activity;

    public static void init(Activity activity) {
        m_activity = activity;
    }
}
