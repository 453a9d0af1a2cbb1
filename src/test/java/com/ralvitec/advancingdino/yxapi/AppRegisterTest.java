/*
 * Checks the Yixin SDK handshake: an ACTION_START broadcast to the app's package must be answered
 * by an ACTION_REGISTER broadcast carrying the configured app id. It runs without GameTest, so
 * there is no launch and no servers.
 */
package com.ralvitec.advancingdino.yxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void yixinStartIsAnsweredWithTheAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers, and idling the main looper lets the
        // receiver run.
        app.sendBroadcast(new Intent(YXAPIBaseBroadcastReceiver.ACTION_START).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no register broadcast was sent, which fails the test.
        Intent answer = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> YXAPIBaseBroadcastReceiver.ACTION_REGISTER.equals(intent.getAction()))
                .findFirst().get();
        assertEquals("YOUR_YIXIN_APP_ID", answer.getStringExtra(YXAPIBaseBroadcastReceiver.EXTRA_APP_ID));
    }
}
