/*
 * Each test initialises both payment parts in sandbox mode, makes a request, opens the started
 * screen and plays the page's answer through the JavaScript interface. The tests cover a direct
 * payment and a wallet payment ending in the page's token, and then failures from a wrong key,
 * from sandbox being off, from a malformed page answer and from the close button. After a success
 * or a close, the stored request must be gone.
 */
package com.evvinex.playparksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvinex.playparksdk.framework.RalvitecSDK;
import com.evvinex.playparksdk.framework.WebViewActivity;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;
import com.ralvitec.advancingdino.GameTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class PlayParkTest extends GameTest {
    /**
     * A copy-on-write list lets waitFor poll the answers while callbacks may add to them.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final RalvitecSDKInternal.RequestPaymentCallback paymentCallback = new RalvitecSDKInternal.RequestPaymentCallback() {
        @Override
        public void onSuccess(String token) {
            answers.add("success " + token);
        }

        @Override
        public void onFailure(String message) {
            answers.add("failure " + message);
        }
    };

    private final RalvitecSDKInternal.RequestWalletPaymentCallback walletCallback = new RalvitecSDKInternal.RequestWalletPaymentCallback() {
        @Override
        public void onSuccess(String token) {
            answers.add("success " + token);
        }

        @Override
        public void onFailure(String message) {
            answers.add("failure " + message);
        }
    };

    /**
     * paymentKey is taken as a parameter so a test can pass a wrong key; the wallet code and key
     * are always the valid ones.
     */
    private Activity initialised(String paymentKey) {
        Activity game = launch();
        RalvitecSDK.initPaymentAndWalletPayment(game, DIRECT_CODE, paymentKey, WALLET_CODE, WALLET_KEY);
        RalvitecSDK.useSandbox(true);
        return game;
    }

    @Test
    public void directPaymentEndsInTheToken() {
        Activity game = initialised(DIRECT_KEY);
        RalvitecSDK.requestPayment(game, "tx-1", "player-1", paymentCallback);
        WebViewActivity screen = openScreen(game);
        String token = pageToken(screen);

        // The token the page was given is passed back through the page's callback and must arrive
        // unchanged in onSuccess.
        page(screen).requestPaymentCallback("{\"token\":\"" + token + "\"}");
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("success " + token), answers);
        // Success finishes the screen, and the overridden finish clears the stored payment
        // request.
        assertTrue(screen.isFinishing());
        assertNull(RalvitecSDKInternal.INSTANCE.getRequestPaymentObject());
    }

    @Test
    public void walletPaymentSendsTheItemAndEndsInTheToken() {
        Activity game = initialised(DIRECT_KEY);
        // The non-ASCII item name checks that the UTF-8 text reaches the server form unchanged.
        RalvitecSDK.requestWalletPayment(game, "tx-2", "player-1", "เพชร", "30.0", "THB", walletCallback);
        WebViewActivity screen = openScreen(game);
        String token = pageToken(screen);
        // The last form the test server received carries the item name under merchant_item_name.
        assertEquals("เพชร", payment.received.get(payment.received.size() - 1).get("merchant_item_name"));

        page(screen).paymentCallback("{\"token\":\"" + token + "\"}");
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("success " + token), answers);
    }

    @Test
    public void failuresReachTheCallback() {
        // The server rejects the wrong key with code 3, and the screen passes that code and
        // description on as a failure.
        Activity game = initialised("wrong-key");
        RalvitecSDK.requestPayment(game, "tx-3", "player-1", paymentCallback);
        openScreen(game);
        waitFor(() -> answers.size() == 1);
        assertEquals("failure {code:3,description:'Invalid merchant code or key'}", answers.get(0));

        // With sandbox off the request fails with code -300; only the code is checked.
        RalvitecSDK.useSandbox(false);
        RalvitecSDK.requestPayment(game, "tx-4", "player-1", paymentCallback);
        openScreen(game);
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(1), answers.get(1).startsWith("failure {code:-300,"));

        // Re-initialising with the valid key also turns sandbox back on for the rest of the test.
        game = initialised(DIRECT_KEY);
        RalvitecSDK.requestPayment(game, "tx-5", "player-1", paymentCallback);
        WebViewActivity screen = openScreen(game);
        pageToken(screen);
        // A page answer that is not JSON fails at once with code -300, so no waitFor is needed.
        page(screen).requestPaymentCallback("not json");
        assertTrue(answers.get(2), answers.get(2).startsWith("failure {code:-300,"));

        // The close button still reaches the callback, with -301, and leaves the stored request
        // cleared.
        screen.findViewById(R.id.close_button).performClick();
        assertEquals("failure {code:-301,description:'User cancelled'}", answers.get(3));
        assertTrue(screen.isFinishing());
        assertNull(RalvitecSDKInternal.INSTANCE.getRequestPaymentObject());
    }
}
