/*
 * Base for the game's tests. The static block starts the payment, analytics and dump servers once
 * per class load and points HTTPS, payment and trust settings at them through system properties.
 * launch and startGame bring up the activity, and waitFor polls a condition while running the main
 * looper. The shadows record native callbacks into natives and orders, which are cleared before
 * each test. The servers' received lists are never cleared here. The payment helpers locate the
 * screen, page token and JavaScript interface of a started payment.
 */
package com.ralvitec.advancingdino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.evvinex.playparksdk.R;
import com.evvinex.playparksdk.framework.WebViewActivity;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PPSJavaScriptInterface;

import com.netease.dacommon.VoiceManager;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.unisdk.NtUniSdkWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import local.AnalyticsServer;
import local.DumpServer;
import local.PaymentAgentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.telmefen.fbplugin.FacebookConnectPlugin;

/**
 * Runs the game under Robolectric with the local replacements of its servers, the code pointed at
 * them, and the game's C++ side standing in as shadows that record what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Merchant code and key pairs the payment server is built with. startGame passes the direct
     * pair as APPID/APP_KEY and the wallet pair as CPID/APP_SECRET.
     */
    public static final String DIRECT_CODE = "direct-merchant";
    public static final String DIRECT_KEY = "direct-key";
    public static final String WALLET_CODE = "wallet-merchant";
    public static final String WALLET_KEY = "wallet-key";

    // What reached the native side, in order, and the orders it was handed.
    public static final List<String> natives = new CopyOnWriteArrayList<>();
    /**
     * CopyOnWriteArrayList lets callbacks append from any thread while tests search or iterate the
     * lists.
     */
    public static final List<OrderInfo> orders = new CopyOnWriteArrayList<>();

    public static final PaymentAgentServer payment;
    public static final AnalyticsServer analytics;
    public static final DumpServer dump;

    static {
        try {
            // A server that fails to start becomes ExceptionInInitializerError, so every test
            // class loading GameTest fails.
            payment = new PaymentAgentServer(Map.of(DIRECT_CODE, DIRECT_KEY, WALLET_CODE, WALLET_KEY));
            analytics = new AnalyticsServer("YOUR_TRACKER_APP_SECRET");
            dump = new DumpServer();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Set after the servers exist, because the values need their URL, proxy port and key
        // store. The trust store is the analytics server's key store, so its certificate is
        // accepted.
        System.setProperty("pps.sandbox", payment.url());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(analytics.proxyPort()));
        System.setProperty("javax.net.ssl.trustStore", analytics.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", AnalyticsServer.PASSWORD);
    }

    @Before
    public void clearNatives() {
        natives.clear();
        orders.clear();
    }

    @After
    public void keepDefaultHandlerOutOfLaterTests() {
        // Tests install default handlers, and resetting to null keeps one from catching crashes in
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    // Launches the game on a device that has an Android id.
    public static AdvanceDino launch() {
        // Writes a fixed ANDROID_ID before the activity is built, so code that reads it at startup
        // sees it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(AdvanceDino.class).setup().get();
    }

    // Launches the game, sets the channel's props as the native side does, and inits UniSDK.
    public static AdvanceDino startGame() {
        AdvanceDino game = launch();
        NtUniSdkWrapper.setPropStr("APPID", DIRECT_CODE);
        NtUniSdkWrapper.setPropStr("APP_KEY", DIRECT_KEY);
        NtUniSdkWrapper.setPropStr("CPID", WALLET_CODE);
        NtUniSdkWrapper.setPropStr("APP_SECRET", WALLET_KEY);
        NtUniSdkWrapper.ntInit();
        // ntInit reports back asynchronously, so this blocks until the shadowed onFinishInit
        // records code 0.
        awaitNative("onFinishInit 0");
        return game;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Sets a 15000 ms deadline. Each round runs the main looper's pending tasks and then
        // sleeps 20 ms so other threads can progress. On timeout it fails and lists natives to
        // help diagnosis.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; natives: " + natives);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // The requests that the analytics server took on a path.
    public static long reports(String path) {
        return analytics.received.stream().filter(r -> path.equals(r.get("path"))).count();
    }

    // Opens the payment SDK's screen that the game started.
    public static WebViewActivity openScreen(Activity game) {
        // Waits for the game to start an activity, then builds WebViewActivity from that exact
        // intent. getNextStartedActivity consumes it, so a later call waits for a new one.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    public static ShadowWebView webView(WebViewActivity screen) {
        return shadowOf(screen.<WebView>findViewById(R.id.web_view));
    }

    // Waits for the payment page that the screen loads and gives its token.
    public static String pageToken(WebViewActivity screen) {
        waitFor(() -> webView(screen).getLastLoadedUrl() != null);
        Uri page = Uri.parse(webView(screen).getLastLoadedUrl());
        // The loaded page must be /pgw/, and its token query parameter is returned.
        assertEquals("/pgw/", page.getPath());
        return page.getQueryParameter("token");
    }

    // What the page's script calls as "externalcall".
    public static PPSJavaScriptInterface page(WebViewActivity screen) {
        // The page's script object is the interface registered under JS_INTERFACE_NAME.
        return (PPSJavaScriptInterface) webView(screen).getJavascriptInterface(PPSConstants.JS_INTERFACE_NAME);
    }

    public static void awaitNative(String call) {
        waitFor(() -> natives.contains(call));
    }

    @Implements(NtUniSdkWrapper.class)
    public static class ShadowWrapper {
        @Implementation
        protected static void onFinishInit(int code) {
            natives.add("onFinishInit " + code);
        }

        @Implementation
        protected static void onOrderCheckDone(OrderInfo info) {
            orders.add(info);
            natives.add("onOrderCheckDone " + info.getOrderStatus());
        }
    }

    @Implements(FacebookConnectPlugin.class)
    public static class ShadowPlugin {
        @Implementation
        protected static void nativeCallback(int callbackType, String id) {
            natives.add("nativeCallback " + callbackType + " " + id);
        }
    }

    @Implements(VoiceManager.class)
    public static class ShadowVoice {
        @Implementation
        protected static void onAudioFailed(String message) {
            natives.add("onAudioFailed " + message);
        }

        @Implementation
        protected static void onAudioFinished(String file) {
            natives.add("onAudioFinished " + file);
        }

        @Implementation
        protected static void onPlayAudioFinished() {
            natives.add("onPlayAudioFinished");
        }
    }
}
