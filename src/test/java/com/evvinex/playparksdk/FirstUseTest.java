/*
 * Payment calls made before init must fail at once through their callbacks and must open no
 * screen. A login screen must send the partner code, the device id and an app key in its URL, and
 * that key must stay fixed across screens until the page resets it. Login and page answers are
 * driven by hand through the page's JavaScript interface.
 */
package com.evvinex.playparksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evvinex.playparksdk.framework.RalvitecSDK;
import com.evvinex.playparksdk.framework.WebViewActivity;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.unisdk.NtUniSdkWrapper;
import com.ralvitec.advancingdino.AdvanceDino;
import com.ralvitec.advancingdino.GameTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

// The payment SDK's first use in its process: nothing here inits UniSDK or the SDK's payment parts.
public class FirstUseTest extends GameTest {
    /**
     * A plain list is enough because every answer here is delivered synchronously on the test
     * thread.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void nothingIsPaidBeforeInit() {
        AdvanceDino game = launch();
        // Order checks made without an initialised SDK are expected to open no screen and show no
        // dialog.
        NtUniSdkWrapper.ntCheckOrder(new OrderInfo("com.netease.ralvitec"), 2);
        NtUniSdkWrapper.ntCheckOrder(new OrderInfo("gems"), 2);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The callbacks run before each call returns, so the answers can be asserted right after
        // it with no waiting.
        RalvitecSDK.requestWalletPayment(game, "tx-1", "player-1", "Gems", "30.0", "THB",
                new RalvitecSDKInternal.RequestWalletPaymentCallback() {
                    @Override
                    public void onSuccess(String token) {
                    }

                    @Override
                    public void onFailure(String message) {
                        answers.add(message);
                    }
                });
        RalvitecSDK.requestPayment(game, "tx-2", "player-1", new RalvitecSDKInternal.RequestPaymentCallback() {
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onFailure(String message) {
                answers.add(message);
            }
        });
        // The wallet failure is listed first because the calls are made in that order. Each
        // message holds the code and the text from the string resources.
        assertEquals(List.of("{code:-102,description:'Wallet payment SDK is not initialized'}",
                "{code:-103,description:'Payment SDK is not initialized'}"), answers);
        // The early return before startWebView means neither call started an activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void webLoginCarriesTheDeviceAndAppKey() {
        Activity game = launch();
        // Only the login part is initialised, and requestLogin stores the callback that the page's
        // answer will reach.
        RalvitecSDKInternal.INSTANCE.initLogin(game, "partner-1");
        RalvitecSDKInternal.INSTANCE.requestLogin(new RalvitecSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String userId, String token) {
                answers.add(userId + " " + token);
            }
        });
        WebViewActivity screen = loginScreen(game);
        String appKey = Uri.parse(webView(screen).getLastLoadedUrl()).getQueryParameter("app_key");
        // A second, separate screen is built to show that the app key stays the same across
        // screens rather than changing with each one.
        Uri login = Uri.parse(webView(loginScreen(game)).getLastLoadedUrl());
        assertEquals("partner-1", login.getQueryParameter("partner_code"));
        assertEquals("9774d56d682e549c", login.getQueryParameter("device_id"));
        assertEquals(appKey, login.getQueryParameter("app_key"));

        // The page asks for a new key and names its JavaScript callback. The answer is loaded as
        // "javascript:keyChanged('<key>')", and the regex below takes the key out of it.
        page(screen).resetAppKey("{\"callback\":\"keyChanged\"}");
        String newKey = webView(screen).getLastLoadedUrl().replaceAll("javascript:keyChanged\\('(.*)'\\)", "$1");
        assertNotEquals(appKey, newKey);
        // A screen opened after the reset carries the new key, so the reset key is what is kept.
        assertEquals(newKey, Uri.parse(webView(loginScreen(game)).getLastLoadedUrl()).getQueryParameter("app_key"));

        // The page's login answer is turned into onSuccess(userId, token), giving "u-7 t-7".
        page(screen).loginCallback("{\"userid\":\"u-7\",\"token\":\"t-7\"}");
        assertEquals(List.of("u-7 t-7"), answers);
    }

    /**
     * Builds the screen in login mode the way startWebView would start it, and runs it through its
     * lifecycle up to resumed.
     */
    private static WebViewActivity loginScreen(Activity game) {
        Intent intent = new Intent(game, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_ACTION_MODE, PPSConstants.ACTION_MODE_LOGIN);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
