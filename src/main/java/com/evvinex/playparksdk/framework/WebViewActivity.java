/*
 * The screen is started with an action mode. For login it loads the login URL directly; for the
 * two payment modes it first asks the payment server for a page URL and loads that. Every error
 * path funnels into fail, which hands a message to the stored request's callback and then
 * finishes. The overridden finish clears the stored request of the current mode, so the next
 * request starts without it however the screen closes.
 */
package com.evvinex.playparksdk.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvinex.playparksdk.R;
import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PPSJavaScriptInterface;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.payment.PaymentHttpRequest;
import com.evvinex.playparksdk.internal.payment.WalletPaymentHttpRequest;

/**
 * Shows the login, wallet payment or payment page of the action mode it was started in; the page
 * answers through the JavaScript interface, the close button cancels.
 */
public class WebViewActivity extends Activity {

	public static final String EXTRA_ACTION_MODE = "action_mode";

	private int _actionMode;
	private WebView _webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// With the extra missing the mode is 0. onCreate, getCallback and finish all branch on
		// this one field.
		_actionMode = getIntent().getIntExtra(EXTRA_ACTION_MODE, 0);
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title_text_view);
		_webView = (WebView) findViewById(R.id.web_view);
		// JavaScript and the interface are set up before any loadUrl so the loaded page can answer
		// through them. The WebViewClient keeps link navigation inside this view instead of
		// handing it to a browser.
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(new WebViewClient());
		_webView.addJavascriptInterface(new PPSJavaScriptInterface(this, _webView), PPSConstants.JS_INTERFACE_NAME);
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing by hand reports a user-cancelled failure, code -301 in the tests, before
				// the screen finishes.
				fail(RalvitecSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_USER_CANCELLED,
						getString(R.string.pps_user_cancelled)));
			}
		});

		RalvitecSDKInternal sdk = RalvitecSDKInternal.INSTANCE;
		if (_actionMode == PPSConstants.ACTION_MODE_LOGIN) {
			titleTextView.setText(R.string.pps_action_mode_login);
			_webView.loadUrl(sdk.getLoginUrl());
		} else if (_actionMode == PPSConstants.ACTION_MODE_WALLET_PAYMENT) {
			titleTextView.setText(R.string.pps_action_mode_wallet_payment);
			PPSRequestWalletPaymentObject request = sdk.getRequestWalletPaymentObject();
			// The wallet page URL is not known up front. The server call returns an error code and
			// a URL, and load decides between showing the page and failing; the token is not
			// passed on.
			new WalletPaymentHttpRequest().getWalletPaymentData(sdk.getWalletPaymentMerchantCode(),
					sdk.getWalletPaymentMerchantKey(), request.getTransactionId(), request.getCustomerId(),
					request.getItemName(), request.getItemAmount(), request.getItemCurrency(),
					new WalletPaymentHttpRequest.GetWalletPaymentDataCallback() {
						@Override
						public void onSuccess(int errorCode, String errorDesc, String token, String wgwUrl) {
							load(errorCode, errorDesc, wgwUrl);
						}

						@Override
						public void onFailure(String message) {
							fail(message);
						}
					});
		} else if (_actionMode == PPSConstants.ACTION_MODE_PAYMENT) {
			titleTextView.setText(R.string.pps_action_mode_payment);
			PPSRequestPaymentObject request = sdk.getRequestPaymentObject();
			// This branch follows the same flow as the wallet one, but only the transaction and
			// customer ids go along with the merchant code and key.
			new PaymentHttpRequest().getPaymentData(sdk.getPaymentMerchantCode(), sdk.getPaymentMerchantKey(),
					request.getTransactionId(), request.getCustomerId(),
					new PaymentHttpRequest.GetPaymentDataCallback() {
						@Override
						public void onSuccess(int errorCode, String errorDesc, String token, String pgwUrl) {
							load(errorCode, errorDesc, pgwUrl);
						}

						@Override
						public void onFailure(String message) {
							fail(message);
						}
					});
		}
	}

	// The server's answer: its page on success, else its error code and description as a failure.
	private void load(int errorCode, String errorDesc, String url) {
		// Both flows compare against PaymentHttpRequest.SUCCESS. Any other code, e.g. 3 for a
		// wrong merchant key in the tests, becomes a failure built from the server's own
		// description.
		if (errorCode == PaymentHttpRequest.SUCCESS) {
			_webView.loadUrl(url);
		} else {
			fail(RalvitecSDKInternal.INSTANCE.getFailureMessage(errorCode, errorDesc));
		}
	}

	private void fail(String message) {
		// The callback may be absent once the request has been cleared. finish still runs either
		// way.
		PPSCallback callback = getCallback();
		if (callback != null) {
			callback.onFailure(message);
		}
		finish();
	}

	private PPSCallback getCallback() {
		RalvitecSDKInternal sdk = RalvitecSDKInternal.INSTANCE;
		switch (_actionMode) {
			case PPSConstants.ACTION_MODE_LOGIN:
				return sdk.getRequestLoginObject() == null ? null
						: sdk.getRequestLoginObject().getRequestLoginCallback();
			case PPSConstants.ACTION_MODE_WALLET_PAYMENT:
				return sdk.getRequestWalletPaymentObject() == null ? null
						: sdk.getRequestWalletPaymentObject().getRequestWalletPaymentCallback();
			case PPSConstants.ACTION_MODE_PAYMENT:
				return sdk.getRequestPaymentObject() == null ? null
						: sdk.getRequestPaymentObject().getRequestPaymentCallback();
			default:
				return null;
		}
	}

	/**
	 * Every close passes through here, including the close button, fail and the default back
	 * press, which calls finish.
	 */
	@Override
	public void finish() {
		if (_actionMode == PPSConstants.ACTION_MODE_LOGIN) {
			RalvitecSDKInternal.INSTANCE.clearRequestLoginObject();
		} else if (_actionMode == PPSConstants.ACTION_MODE_WALLET_PAYMENT) {
			RalvitecSDKInternal.INSTANCE.clearRequestWalletPaymentObject();
		} else if (_actionMode == PPSConstants.ACTION_MODE_PAYMENT) {
			RalvitecSDKInternal.INSTANCE.clearRequestPaymentObject();
		}
		super.finish();
	}
}
