/*
 * Adapts the RalvitecSDK payment library to the SdkBase channel interface. init reads four
 * merchant properties, passes them to RalvitecSDK, and then reports success. login stores fixed
 * credentials, and the session and uid getters return them once hasLogin holds. checkOrder routes
 * each order on its orderEtc tag to a wallet or a direct payment request. Both callbacks fill in
 * the same OrderInfo, replace orderEtc with the merchant code property they used, and hand the
 * order back through checkOrderDone.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.evvinex.playparksdk.framework.RalvitecSDK;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;

public class SdkRalvitec extends SdkBase {
    private static final String TAG = "UniSDK";
    private static final String DirectPayment = "DirectPayment";
    private static final String WalletPayment = "WalletPayment";
    public SdkRalvitec(Context ctx) {
        super(ctx);
    }

    @Override
    public void init(OnFinishInitListener initListner) {
        // APPID and APP_KEY set up direct payment, while CPID and APP_SECRET set up wallet
        // payment. The matching callbacks later copy APPID or CPID back into orderEtc.
        String PAYMENT_MERCHANT_CODE = getPropStr("APPID");
        String PAYMENT_MERCHANT_KEY = getPropStr("APP_KEY");
        String WALLET_PAYMENT_MERCHANT_CODE = getPropStr("CPID");
        String WALLET_PAYMENT_MERCHANT_KEY = getPropStr("APP_SECRET");
        RalvitecSDK.initPaymentAndWalletPayment(myCtx, PAYMENT_MERCHANT_CODE, PAYMENT_MERCHANT_KEY, WALLET_PAYMENT_MERCHANT_CODE, WALLET_PAYMENT_MERCHANT_KEY);
        // Called with 0 straight after the init call returns, so the listener sees success
        // whatever RalvitecSDK did with the credentials.
        initListner.finishInit(0);
        Log.d(TAG, "OnFinishInitListener.OK");

    }

    @Override
    public void login() {
        // No real account login: fixed placeholder credentials are reported as logged in
        setPropStr("UIN", "ralvitecUid");
        setPropStr("SESSION", "ralvitecSession");
        setPropInt("LOGIN_STAT", 1);
        // The properties are set before loginDone, so any listener reading UIN or SESSION during
        // the callback already sees them.
        loginDone(0);
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getLoginSession() {
        // Before login the session reads "not_login" and the uid reads as an empty string.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public String getChannel() {
        return "ralvitec";
    }

    @Override
    public void setDebugMode(boolean v) {
        // Debug mode maps directly onto the sandbox switch.
        RalvitecSDK.useSandbox(v);
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getSDKVersion() {
        return "1.3";
    }

    @Override
    public void checkOrder(OrderInfo order) {
        // Only the exact tag "WalletPayment" picks the wallet. Any other value, including
        // "DirectPayment" or null, falls through to direct payment.
        if (WalletPayment.equals(order.getOrderEtc())) {
            requestWalletPayment(order);
        } else {
            requestPayment(order);
        }
    }

    private void requestWalletPayment(final OrderInfo orderInfo) {
        // The wallet request also sends the description, the currency and the price as text via
        // String.valueOf. The direct request sends only the order and product ids.
        RalvitecSDK.requestWalletPayment(myCtx, orderInfo.getOrderId(), orderInfo.getProductId(),
                orderInfo.getOrderDesc(), String.valueOf(orderInfo.getProductPrice()), orderInfo.getOrderCurrency(),
                new RalvitecSDKInternal.RequestWalletPaymentCallback() {
                    @Override
                    public void onSuccess(String token) {
                        Log.d(TAG, "RequestWalletPayment.onSuccess");

                        // The token is passed on as the order signature
                        orderInfo.setSignature(token);
                        // Status 2 marks success. orderEtc is overwritten with CPID, so the
                        // routing tag is gone once the order is returned.
                        orderInfo.setOrderStatus(2);
                        orderInfo.setOrderEtc(getPropStr("CPID"));
                        checkOrderDone(orderInfo);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        Log.d(TAG, "RequestWalletPayment.onFailure ==> message: " + message);
                        // Status 3 marks failure, and the SDK's message becomes the error reason.
                        orderInfo.setOrderStatus(3);
                        orderInfo.setOrderErrReason(message);
                        orderInfo.setOrderEtc(getPropStr("CPID"));
                        checkOrderDone(orderInfo);
                    }
                });
    }

    private void requestPayment(final OrderInfo orderInfo) {
        RalvitecSDK.requestPayment(myCtx, orderInfo.getOrderId(), orderInfo.getProductId(), new RalvitecSDKInternal.RequestPaymentCallback() {
            @Override
            public void onSuccess(String token) {
                Log.d(TAG, "RequestPayment.onSuccess");

                // The token is passed on as the order signature
                orderInfo.setSignature(token);
                orderInfo.setOrderStatus(2);
                // The direct path tags the returned order with APPID instead of CPID.
                orderInfo.setOrderEtc(getPropStr("APPID"));
                checkOrderDone(orderInfo);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.d(TAG, "RequestPayment.onFailure ==> message: " + message);
                orderInfo.setOrderStatus(3);
                orderInfo.setOrderErrReason(message);
                orderInfo.setOrderEtc(getPropStr("APPID"));
                checkOrderDone(orderInfo);
            }
        });
    }
}
