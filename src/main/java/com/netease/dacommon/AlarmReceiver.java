/*
 * A broadcast builds an auto-cancelling notification. The title is the app name and the text is
 * the intent's "msg" extra.
 */
package com.netease.dacommon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the notification that DANotification scheduled, with its message as the text.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Channel id used on Android O and later, where a notification needs a channel.
     */
    static final String CHANNEL_ID = "da_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra("msg"))
                .setAutoCancel(true);
        // Creating the channel on every broadcast is allowed; the call returns without error when
        // the channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // The id comes from the current time cast to int, so a new alarm does not replace a
        // notification that is still showing.
        nm.notify((int) System.currentTimeMillis(), builder.build());
    }
}
