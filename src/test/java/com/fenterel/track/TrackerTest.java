/*
 * Checks Tracker and its helpers in the launched game by looking at AppInfo's saved strings and at
 * what the analytics server recorded. Each test launches through GameTest and then polls with
 * waitFor, because saves and uploads land off the test thread. The server's received list is
 * static and this class never clears it, so tests count against a baseline or filter by event id
 * and path. Install time is backdated by a day so that a later launch or a date-change broadcast
 * counts as a new day.
 */
package com.fenterel.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.fenterel.track.common.AppInfo;
import com.fenterel.track.service.impl.TrackServiceImpl;
import com.fenterel.track.util.CrashHandler;
import com.ralvitec.advancingdino.GameTest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TrackerTest extends GameTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first recorded request whose eventid matches, or null. The list outlives each
     * test, so a match may come from an earlier test that used the same id.
     */
    private static Map<String, String> lastEvent(String eventId) {
        return analytics.received.stream().filter(r -> eventId.equals(r.get("eventid"))).findFirst().orElse(null);
    }

    private void installedYesterday() {
        // Saves installtime as now minus 86400000 ms, which is exactly 24 hours, so the tracker
        // sees the install as one day old.
        AppInfo.saveString("installtime", String.valueOf(System.currentTimeMillis() - 86400000L), app);
    }

    @Test
    public void firstLaunchRecordsTheInstallAndLaterDaysOneOpenEach() {
        // Takes a baseline first, because /open reports from earlier tests stay in the shared
        // list.
        long opens = reports("/open");
        launch();
        assertTrue(AppInfo.getString("installtime", null, app) != null);
        // The first launch must record the install and mark it reported ("1"). It must leave
        // retentcount unset, since no day has passed yet.
        waitFor(() -> "1".equals(AppInfo.getString("installreported", null, app)));
        assertNull(AppInfo.getString("retentcount", null, app));

        installedYesterday();
        // Two launches on the following day must add just one /open report (opens + 1) and set
        // retentcount to "1".
        launch();
        launch();
        waitFor(() -> reports("/open") == opens + 1);
        assertEquals("1", AppInfo.getString("retentcount", null, app));
    }

    @Test
    public void eventsAndPurchasesReachTheServerSigned() {
        // Events 101 to 106 cover the appEvent overloads. Event 107 has an empty object and the
        // second purchase has an empty product id, and neither may be sent. Event 108 goes last,
        // and the test expects the earlier ones to have arrived once it shows up.
        launch();
        Tracker.appEvent(app, 101);
        Tracker.appEvent(app, 102, 3);
        Tracker.appEvent(app, 103, 2.5f);
        Tracker.appEvent(app, 104, "boss");
        Tracker.appEvent(app, 105, 2.5f, "boss");
        Tracker.appEvent(app, 106, 4, "boss");
        Tracker.appPurchase(app, "IAP", "gems", "0.99", "usd");
        Tracker.appEvent(app, 107, "");
        Tracker.appPurchase(app, "IAP", "", "0.99", "usd");
        Tracker.appEvent(app, 108);
        waitFor(() -> lastEvent("108") != null);

        // Each row is event id, expected val, expected objectid. For example, appEvent(app, 104,
        // "boss") has no number, so val is "1". The float 2.5f is sent as "2.5", and a call with
        // no object sends "".
        String[][] sent = {{"101", "1", ""}, {"102", "3", ""}, {"103", "2.5", ""}, {"104", "1", "boss"},
                {"105", "2.5", "boss"}, {"106", "4", "boss"}};
        for (String[] event : sent) {
            Map<String, String> report = lastEvent(event[0]);
            assertEquals(event[1], report.get("val"));
            assertEquals(event[2], report.get("objectid"));
            // The server's recorded answer for each event must be {"code":0}.
            assertEquals("{\"code\":0}", report.get("answer"));
        }
        assertNull(lastEvent("107"));
        // Exactly one accepted purchase carries objectid gems. No purchase with an empty objectid
        // may reach the server.
        assertEquals(1, analytics.received.stream().filter(r -> "/purchase".equals(r.get("path"))
                && "{\"code\":0}".equals(r.get("answer")) && "gems".equals(r.get("objectid"))).count());
        assertEquals(0, analytics.received.stream().filter(r -> "".equals(r.get("objectid"))
                && "/purchase".equals(r.get("path"))).count());
    }

    @Test
    public void savedAppVersionOnlyMovesUpward() {
        launch();
        // The first launch saves apkver "1". After it is raised to "5" by hand, a relaunch must
        // keep "5" and not lower it.
        assertEquals("1", AppInfo.getString("apkver", null, app));
        AppInfo.saveString("apkver", "5", app);
        launch();
        assertEquals("5", AppInfo.getString("apkver", null, app));
    }

    @Test
    public void trackerCrashIsSavedAndUploaded() {
        launch();
        try {
            // Passing null makes parseKeyAndValueToMap throw inside TrackServiceImpl. The saved
            // trace then names that class, which the upload check below looks for.
            TrackServiceImpl.parseKeyAndValueToMap(null);
        } catch (NullPointerException e) {
            CrashHandler.getInstance().saveExInfo(e, "crashlog.txt");
        }
        waitFor(() -> reports("/getcrash.php") == 1);
        // Exactly one file must sit in files/analytics, named with the crashlog.txt prefix.
        File[] saved = new File(app.getFilesDir(), "analytics").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("crashlog.txt"));
        assertTrue(analytics.received.stream().anyMatch(r -> "/getcrash.php".equals(r.get("path"))
                && r.get("crash").contains("TrackServiceImpl") && "{\"code\":0}".equals(r.get("answer"))));

        // This exception has an empty stack trace, so it has no frame from the tracker's code.
        // Saving it must leave the file count at one.
        IllegalStateException notOurs = new IllegalStateException("not ours");
        notOurs.setStackTrace(new StackTraceElement[0]);
        CrashHandler.getInstance().saveExInfo(notOurs, "crashlog.txt");
        assertEquals(1, new File(app.getFilesDir(), "analytics").listFiles().length);
    }

    @Test
    public void crashGoesOnToTheHandlerThatWasThere() {
        List<Throwable> taken = new CopyOnWriteArrayList<>();
        // Installed before Tracker.init so that init finds it as the existing handler. The
        // equality check shows the crash was passed on once, as the same object.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> taken.add(ex));
        Tracker.init(app);
        RuntimeException crash = new RuntimeException("boom");
        crash.setStackTrace(new StackTraceElement[0]);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), taken);
    }

    @Test
    public void dateChangeCountsTheNewDay() {
        launch();
        // Uses a default of "0" so that an unset count passes.
        assertFalse(AppInfo.getString("retentcount", "0", app).equals("1"));
        installedYesterday();
        // With the install backdated, a date-change broadcast alone must raise retentcount to "1",
        // without another launch.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        waitFor(() -> "1".equals(AppInfo.getString("retentcount", null, app)));
    }
}
