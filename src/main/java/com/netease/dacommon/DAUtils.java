/*
 * Initializes the shared helpers in one call: AppParams, the crash reporter, notifications and
 * then SocialHelper, in that order. The context must be an Activity, or the cast throws
 * ClassCastException.
 */
package com.netease.dacommon;

import android.app.Activity;
import android.content.Context;

public class DAUtils {
    private Activity m_activity;
    private Context m_context;
    private DANotification m_danotification;

    public void init(Context ctx) {
        this.m_context = ctx;
        this.m_activity = (Activity) ctx;
        AppParams.init(this.m_context);
        AppErrorReport appErrorReport = AppErrorReport.getInstance();
        appErrorReport.init(this.m_context);
        this.m_danotification = new DANotification();
        DANotification.init(ctx);
        SocialHelper.init(this.m_activity);
    }
}
