/*
 * Covers the device-info, crash-report, notification and voice helpers in this package, each after
 * a GameTest launch. Device values are set on Robolectric shadows of the telephony and
 * connectivity services before launch, so AppParams reads them. Crash reports go to the local dump
 * server, whose received list is inspected. Notifications appear by firing the scheduled alarms'
 * PendingIntents by hand. The voice test reads the natives list that GameTest's VoiceManager
 * shadow fills in call order.
 */
package com.netease.dacommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralvitec.advancingdino.GameTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

public class DACommonTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceParamsAnswerAsTheGameAsks() {
        // Granting READ_PHONE_STATE lets the ids be read. getIdentifier must return the device id
        // and getISP the subscriber id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("358240051111110");
        shadowOf(tm).setSubscriberId("310260000000000");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written by reflection so that getNetType has the name "WIFI" to report.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        launch();

        assertEquals("358240051111110", AppParams.getIdentifier());
        assertEquals("310260000000000", AppParams.getISP());
        assertEquals("02:00:00:00:00:00", AppParams.getMacAddress());
        assertEquals("WIFI", AppParams.getNetType());
        assertEquals(0, AppParams.isRooted());
        assertEquals("default", AppParams.getPushDevId());
    }

    @Test
    public void onlyTheFirstCrashReportIsUploaded() throws Exception {
        List<Throwable> taken = new CopyOnWriteArrayList<>();
        // A handler set before launch must still get the crash after AppErrorReport uploads it,
        // and waitFor detects this through taken.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> taken.add(ex));
        launch();
        // Points uploads at the local dump server under its /upload/ path.
        AppErrorReport.setReportURL(dump.url() + "/upload/");
        RuntimeException crash = new RuntimeException("");
        AppErrorReport.getInstance().uncaughtException(Thread.currentThread(), crash);
        waitFor(() -> taken.contains(crash));
        // Reads the first upload the dump server received, so this expects no earlier upload in
        // the same run.
        Map<String, String> report = dump.received.get(0);
        assertEquals("h1", report.get("game"));
        // With an empty message, basicinfo must carry dump_indentify:unknown_exception and
        // dump_type:2.
        assertTrue(report.get("basicinfo"), report.get("basicinfo").contains("dump_indentify:unknown_exception"));
        assertTrue(report.get("basicinfo").contains("dump_type:2"));
        // file1 holds the stack trace, which includes this test method because the exception was
        // created here.
        assertTrue(report.get("file1"), report.get("file1").contains("at com.netease.dacommon.DACommonTest."));
        assertEquals("ok", report.get("answer"));

        // A second error after the first upload must not be sent, so the server's count stays at
        // 1.
        AppErrorReport.handleError("Bad value: x", "trace");
        assertEquals(1, dump.received.size());
    }

    @Test
    public void scheduledNotificationIsShownAndCancelled() throws Exception {
        launch();
        // Schedules two notifications with delays of 600 and 1200. The loop below fires each alarm
        // directly and idles the main looper so the receiver can post its notification.
        DANotification.scheduleNotification("1", 600, 0, "Your dino is rested", "", "", "");
        DANotification.scheduleNotification("2", 1200, 0, "Your egg hatched", "", "", "");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        // The title is AdvanceDino even though the schedule call passes no title, while the text
        // comes from the call.
        assertEquals("AdvanceDino", shadowOf(shown.get(0)).getContentTitle().toString());
        assertTrue(shown.stream().anyMatch(n -> "Your dino is rested".equals(shadowOf(n).getContentText().toString())));
        assertTrue(shown.stream().anyMatch(n -> "Your egg hatched".equals(shadowOf(n).getContentText().toString())));

        // Cancelling must clear every pending alarm.
        DANotification.cancelAllNotifications();
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void voiceIsRecordedAndPlayed() throws Exception {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Records every data source a MediaPlayer is handed and reports a 1000 ms duration. That
        // is how played.get(1) shows which source the second playback used.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        launch();
        // VoiceManager records into audio/audiorecorder.amr under the Cocos2dx writable path. The
        // test writes three bytes there as the recording's content.
        File take = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "audio/audiorecorder.amr");
        take.getParentFile().mkdirs();
        File mine = new File(app.getCacheDir(), "mine.amr");

        VoiceManager.startRecording(mine.getPath());
        Files.write(take.toPath(), new byte[] {1, 2, 3});
        // Lets 600 ms of looper time pass, so stopping copies the recording to mine.amr and
        // reports onAudioFinished. The second recording is stopped at once and must fail as too
        // short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        VoiceManager.stopRecording();
        assertEquals(List.of("onAudioFinished " + mine.getPath()), natives);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(mine.toPath()));

        VoiceManager.startRecording(mine.getPath());
        VoiceManager.stopRecording();
        assertEquals("onAudioFailed voice time is too short", natives.get(1));

        // The local file exists, so playback plays it, and within 2 s of looper time it reports
        // onPlayAudioFinished.
        VoiceManager.playAudio(mine.getPath(), "http://voice.example/mine.amr");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("onPlayAudioFinished", natives.get(2));
        // With the local file missing, playback must use the URL, shown as the second data source.
        VoiceManager.playAudio(new File(app.getCacheDir(), "missing.amr").getPath(), "http://voice.example/mine.amr");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(DataSource.toDataSource("http://voice.example/mine.amr"), played.get(1));
        // Stopping playback must not report a finish, so natives stays at three entries.
        VoiceManager.stopAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, natives.size());
    }
}
