package com.fenterel.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the date changes while the game runs, the new day's launch is counted as onResume counts
 * it.
 */
public class DateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is the same entry as onResume, so an open is counted on a date change as on a
        // resume.
        Tracker.onResume(context);
    }
}
