/*
 * Schedules one-shot alarms that broadcast a message to this app's own package. It keeps their
 * PendingIntents so that all of them can be cancelled together. init must run first because it
 * sets the shared Context and list.
 */
package com.netease.dacommon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

public class DANotification {
    /**
     * A receiver in this package has to listen for this action to get the alarms.
     */
    static final String ALARM_ACTION = "com.netease.H1.AdvanceDino.yo.ALARM";
    static Vector<PendingIntent> alarmIntents;
    static Context m_Context;

    public static void init(Context ctx) {
        m_Context = ctx;
        alarmIntents = new Vector<>();
    }

    /**
     * Each call takes the next request code, so every scheduled notification has a PendingIntent
     * of its own.
     */
    public static void scheduleNotification(String notifIDStr, int secondsLater, int repeatType, String alertBody, String alertAction, String primaryKey, String userInfo) {
        // at most three days ahead
        if (secondsLater > 259200) {
            secondsLater = 259200;
        }
        AlarmManager am = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(ALARM_ACTION);
        intent.setPackage(m_Context.getPackageName());
        intent.putExtra("msg", alertBody);
        // The request code is the current list size, so the third call uses code 2. After
        // cancelAllNotifications clears the list, codes start again at 0.
        PendingIntent pi = PendingIntent.getBroadcast(m_Context, alarmIntents.size(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // At the cap, 259200 * 1000 = 259,200,000, which fits in an int, so the multiplication
        // cannot overflow.
        long when = System.currentTimeMillis() + (secondsLater * 1000);
        am.set(AlarmManager.RTC_WAKEUP, when, pi);
        alarmIntents.add(pi);
    }

    public static void cancelAllNotifications() {
        AlarmManager am = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < alarmIntents.size(); i++) {
            am.cancel(alarmIntents.get(i));
        }
        // Clearing the list lets request codes restart at 0 for the next schedule.
        alarmIntents.clear();
    }
}
