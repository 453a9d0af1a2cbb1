/*
 * Drives NtUniSdkWrapper as the native side would, and checks that calls reach the payment SDK
 * internals and the Facebook plugin and come back through GameTest's recording shadows. Most tests
 * begin with startGame, which sets the merchant props and waits for onFinishInit 0. A payment test
 * follows an order through ntCheckOrder and an optional choice dialog. It then goes through the
 * WebViewActivity the game starts, the token in the loaded /pgw/ URL, and a page callback or a
 * close, ending with the OrderInfo handed to onOrderCheckDone. The last entry in payment.received
 * is read as the current order's request.
 */
package com.netease.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.evvinex.playparksdk.framework.WebViewActivity;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;
import com.netease.ntunisdk.SdkRalvitec;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.ralvitec.advancingdino.AdvanceDino;
import com.ralvitec.advancingdino.GameTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.telmefen.fbplugin.FacebookConnectPlugin;

public class NtUniSdkWrapperTest extends GameTest {

    @Test
    public void initSetsUpTheChannelAndReachesTheNativeSide() {
        startGame();
        // initState 0 and the payment settings show the props from startGame reached the SDK
        // internals.
        assertEquals(0, NtUniSdkWrapper.initState);
        assertTrue(RalvitecSDKInternal.INSTANCE.isInitPayment());
        assertEquals(DIRECT_KEY, RalvitecSDKInternal.INSTANCE.getPaymentMerchantKey());
        assertEquals(WALLET_CODE, RalvitecSDKInternal.INSTANCE.getWalletPaymentMerchantCode());
    }

    @Test
    public void debugModeFollowsTheGameConfig() {
        // Sandbox mode is on after launch. ntInitDebugMode with a context that serves the system's
        // assets instead of the game's must turn it off.
        AdvanceDino game = launch();
        assertTrue(RalvitecSDKInternal.INSTANCE.isSandbox());
        NtUniSdkWrapper.ntInitDebugMode(new ContextWrapper(game) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertFalse(RalvitecSDKInternal.INSTANCE.isSandbox());
    }

    @Test
    public void loginLogoutAndStatusReachTheGame() {
        AdvanceDino game = startGame();
        assertEquals("not_login", new SdkRalvitec(game).getLoginSession());
        // A login must reach the game as nativeCallback 5 with the uid, and after it the session
        // and channel props are readable.
        FacebookConnectPlugin.login(FacebookConnectPlugin.FACEBOOK_CALLBACK_LOGIN, "");
        awaitNative("nativeCallback 5 ralvitecUid");
        assertTrue(NtUniSdkWrapper.hasLogin());
        assertEquals("ralvitecSession", NtUniSdkWrapper.getPropStr("SESSION"));
        assertEquals("ralvitec", NtUniSdkWrapper.getChannel());
        assertEquals("android", NtUniSdkWrapper.getPlatform());
        assertEquals("1.3", NtUniSdkWrapper.getSdkVersion());

        // After logout(9), a new ntLogin must report through callback type 9 with the same uid.
        FacebookConnectPlugin.logout(9);
        NtUniSdkWrapper.ntLogin(2);
        awaitNative("nativeCallback 9 ralvitecUid");
        assertEquals("CREATED", FacebookConnectPlugin.getStatus(1));
        // loginDone(1) on a fresh plugin reports type 1 with an empty id.
        new FacebookConnectPlugin(game, Cocos2dxGLSurfaceView.getInstance()).loginDone(1);
        awaitNative("nativeCallback 1 ");
    }

    /**
     * The choice dialog is shown on the main looper, so this waits for it and returns the latest
     * one.
     */
    private static AlertDialog purchaseDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void prepaidCardPaysDirect() {
        AdvanceDino game = startGame();
        // This product id goes straight to direct payment with no choice dialog, so openScreen
        // follows at once.
        OrderInfo order = new OrderInfo("com.netease.ralvitec");
        order.setOrderId("order-1");
        NtUniSdkWrapper.ntCheckOrder(order, 2);
        WebViewActivity screen = openScreen(game);
        String token = pageToken(screen);
        assertEquals("order-1", payment.received.get(payment.received.size() - 1).get("merchant_transaction_id"));

        // Calling back with the page's own token completes the order. The token becomes the
        // order's signature, and DIRECT_CODE becomes its etc field.
        page(screen).requestPaymentCallback("{\"token\":\"" + token + "\"}");
        awaitNative("onOrderCheckDone 2");
        assertEquals(token, orders.get(0).getSignature());
        assertEquals(DIRECT_CODE, orders.get(0).getOrderEtc());
    }

    @Test
    public void walletChoicePaysInThb() {
        AdvanceDino game = startGame();
        // Registers a price of 30, so the wallet request must carry amount "30.0" in THB. Item 0
        // of the dialog is the wallet choice.
        NtUniSdkWrapper.regProduct("gems", "Gems", 30f, 1);
        OrderInfo order = new OrderInfo("gems");
        order.setOrderId("order-2");
        NtUniSdkWrapper.ntCheckOrder(order, 2);
        AlertDialog dialog = purchaseDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebViewActivity screen = openScreen(game);
        String token = pageToken(screen);
        assertEquals("THB", payment.received.get(payment.received.size() - 1).get("merchant_item_currency"));
        assertEquals("30.0", payment.received.get(payment.received.size() - 1).get("merchant_item_amount"));

        // The wallet path completes through paymentCallback, not requestPaymentCallback, and tags
        // the order with WALLET_CODE.
        page(screen).paymentCallback("{\"token\":\"" + token + "\"}");
        awaitNative("onOrderCheckDone 2");
        assertEquals(WALLET_CODE, orders.get(0).getOrderEtc());
    }

    @Test
    public void googlePlayAnswersUnpaid() {
        startGame();
        // Confirming without picking an item sends the order to Google Play billing, which returns
        // status 3 with the not-supported reason.
        NtUniSdkWrapper.ntCheckOrder(new OrderInfo("gems"), 2);
        purchaseDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNative("onOrderCheckDone 3");
        assertEquals("Google Play in-app billing is not supported", orders.get(0).getOrderErrReason());
    }

    @Test
    public void declinedAndClosedPaymentsComeBackFailed() {
        AdvanceDino game = startGame();
        // After re-init with a wrong key, the server rejects the order with code 3 before any page
        // loads.
        NtUniSdkWrapper.setPropStr("APP_KEY", "wrong-key");
        NtUniSdkWrapper.ntInit();
        OrderInfo order = new OrderInfo("com.netease.ralvitec");
        order.setOrderId("order-3");
        NtUniSdkWrapper.ntCheckOrder(order, 2);
        openScreen(game);
        awaitNative("onOrderCheckDone 3");
        assertEquals("{code:3,description:'Invalid merchant code or key'}", orders.get(0).getOrderErrReason());

        NtUniSdkWrapper.setPropStr("APP_KEY", DIRECT_KEY);
        NtUniSdkWrapper.ntInit();
        // Re-inits with the right key and reuses the same order. Closing the screen after the page
        // loads must fail the order as cancelled.
        NtUniSdkWrapper.ntCheckOrder(order, 2);
        WebViewActivity screen = openScreen(game);
        pageToken(screen);
        screen.findViewById(com.evvinex.playparksdk.R.id.close_button).performClick();
        // Waits on the list size rather than awaitNative, because "onOrderCheckDone 3" is already
        // in natives from the first half.
        waitFor(() -> orders.size() == 2);
        assertEquals(3, orders.get(1).getOrderStatus());
        assertEquals("{code:-301,description:'User cancelled'}", orders.get(1).getOrderErrReason());
    }

    @Test
    public void shareAsksForLoginFirst() {
        startGame();
        List<Boolean> shared = new CopyOnWriteArrayList<>();
        // Records each share result. A share while logged out must log in first and then share,
        // without sending nativeCallback to the game, and a second share adds another true.
        SdkMgr.getInst().setShareListener(shared::add, 2);
        NtUniSdkWrapper.ntShare("I ran far");
        waitFor(() -> !shared.isEmpty());
        assertTrue(NtUniSdkWrapper.hasLogin());
        assertTrue(natives.toString(), natives.stream().noneMatch(call -> call.startsWith("nativeCallback")));

        NtUniSdkWrapper.ntShare("Again");
        assertEquals(List.of(true, true), shared);
    }

    @Test
    public void hostCallsReachTheHost() {
        AdvanceDino game = startGame();
        // Int props round-trip, and a missing one reads as -1.
        NtUniSdkWrapper.setPropInt("LEVEL", 7);
        assertEquals(7, NtUniSdkWrapper.getPropInt("LEVEL"));
        assertEquals(-1, NtUniSdkWrapper.getPropInt("MISSING"));
        NtUniSdkWrapper.regProduct("coins", "Coins", 0.99f, 100);
        // A registered price is read back through a new OrderInfo for the same product.
        assertEquals(0.99f, new OrderInfo("coins").getProductPrice(), 0);

        NtUniSdkWrapper.ntLogout(2);
        NtUniSdkWrapper.ntOpenManager();
        NtUniSdkWrapper.ntSetFloatBtnVisible(true);
        // The pause view leaves the game running, while the exit view must finish the activity.
        NtUniSdkWrapper.ntOpenPauseView(2);
        assertFalse(game.isFinishing());
        NtUniSdkWrapper.ntOpenExitView(2);
        assertTrue(game.isFinishing());
        NtUniSdkWrapper.exit();
    }
}
