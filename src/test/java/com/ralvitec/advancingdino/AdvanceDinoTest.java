/*
 * Launches the game once and checks what launch sets up: the ralvitec channel, a default crash
 * handler, the Facebook session status, the web panel overlay and the saved install time. It also
 * prints the local servers' URLs.
 */
package com.ralvitec.advancingdino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.fenterel.track.common.AppInfo;
import com.netease.ntunisdk.base.SdkMgr;

import da.android.utils.DAWebView;

import org.junit.Test;
import org.telmefen.fbplugin.FacebookConnectPlugin;

// Starts the game: the README's start command runs this.
public class AdvanceDinoTest extends GameTest {

    @Test
    public void launchSetsUpTheGame() {
        AdvanceDino game = launch();
        System.out.println("AdvanceDino started; payment agent at " + payment.url() + ", analytics at "
                + analytics.url() + ", dumps at " + dump.url());

        assertEquals("ralvitec", SdkMgr.getInst().getChannel());
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("CREATED", FacebookConnectPlugin.getStatus(0));
        ViewGroup content = game.findViewById(android.R.id.content);
        ((DAWebView) DAWebView.getDAWebView()).displayWebView(0, 0, 100, 100);
        // displayWebView adds its panel as a second child of the content view.
        waitFor(() -> content.getChildCount() == 2);
        assertNotNull(AppInfo.getString("installtime", null, game));
    }
}
