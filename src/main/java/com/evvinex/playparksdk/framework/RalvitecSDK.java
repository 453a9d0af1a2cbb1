/*
 * Each request is checked against its part of the SDK's init, then its arguments and callback are
 * parked in the shared RalvitecSDKInternal singleton, and only then is WebViewActivity opened.
 * That screen reads the parked request back by action mode, so the singleton is the only link
 * between the caller and the page.
 */
package com.evvinex.playparksdk.framework;

import android.content.Context;
import android.content.Intent;

import com.evvinex.playparksdk.R;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;

/**
 * The SDK's public calls: a request is stored in RalvitecSDKInternal and then served by the web
 * view screen, or fails at once when its part of the SDK was not initialised.
 */
public class RalvitecSDK {

	public static void initPaymentAndWalletPayment(Context context, String paymentMerchantCode, String paymentMerchantKey,
												   String walletPaymentMerchantCode, String walletPaymentMerchantKey) {
		// One init call sets up both parts. isInitPayment and isInitWalletPayment later gate each
		// request.
		RalvitecSDKInternal.INSTANCE.initPaymentAndWalletPayment(context, paymentMerchantCode, paymentMerchantKey,
				walletPaymentMerchantCode, walletPaymentMerchantKey);
	}

	public static void useSandbox(boolean isSandbox) {
		RalvitecSDKInternal.INSTANCE.useSandbox(isSandbox);
	}

	public static void requestWalletPayment(Context context, String transactionId, String customerId, String itemName,
											String itemAmount, String itemCurrency,
											RalvitecSDKInternal.RequestWalletPaymentCallback callback) {
		// The check comes before anything is stored, so an uninitialised call leaves the held
		// request alone and opens no screen. Its failure reaches the callback before this method
		// returns.
		if (!RalvitecSDKInternal.INSTANCE.isInitWalletPayment()) {
			callback.onFailure(RalvitecSDKInternal.INSTANCE.getFailureMessage(
					PPSConstants.ERROR_CODE_UNINITIALIZED_WALLET_PAYMENT_SDK,
					context.getString(R.string.pps_uninitialized_wallet_payment_sdk)));
			return;
		}
		// The request is stored before startWebView because WebViewActivity.onCreate reads it from
		// the singleton.
		RalvitecSDKInternal.INSTANCE.requestWalletPayment(transactionId, customerId, itemName, itemAmount,
				itemCurrency, callback);
		startWebView(context, PPSConstants.ACTION_MODE_WALLET_PAYMENT);
	}

	public static void requestPayment(Context context, String transactionId, String customerId,
									  RalvitecSDKInternal.RequestPaymentCallback callback) {
		if (!RalvitecSDKInternal.INSTANCE.isInitPayment()) {
			callback.onFailure(RalvitecSDKInternal.INSTANCE.getFailureMessage(
					PPSConstants.ERROR_CODE_UNINITIALIZED_PAYMENT_SDK,
					context.getString(R.string.pps_uninitialized_payment_sdk)));
			return;
		}
		RalvitecSDKInternal.INSTANCE.requestPayment(transactionId, customerId, callback);
		startWebView(context, PPSConstants.ACTION_MODE_PAYMENT);
	}

	/**
	 * Only the action mode is passed; the screen picks its page, title and callback from it.
	 */
	private static void startWebView(Context context, int actionMode) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXTRA_ACTION_MODE, actionMode);
		context.startActivity(intent);
	}
}
