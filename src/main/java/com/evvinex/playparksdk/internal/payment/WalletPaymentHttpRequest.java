/*
 * Sends the CMD-2001 wallet payment request, which adds item name, amount and currency to the ids,
 * and reports the reply through GetWalletPaymentDataCallback. getWalletPaymentData takes sandbox
 * mode and device details from RalvitecSDKInternal.INSTANCE, and sandbox mode decides both the URL
 * and whether HTTPS is used. The parameters are logged with the merchant key masked, then sent
 * through HttpRequest. The anonymous HttpRequestCallback reads error code, description, token and
 * gateway URL from the JSON reply and forwards them, or reports a failure built from any
 * exception.
 */
package com.evvinex.playparksdk.internal.payment;

import android.util.Log;

import com.google.gson.JsonObject;
import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;
import com.evvinex.playparksdk.internal.utils.http.HttpRequest;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WalletPaymentHttpRequest {
	
	public static final int SUCCESS = 0;

	/**
	 * Item amount and currency are sent as the caller's strings with no formatting. For example,
	 * "49.00" and "THB" go out as merchant_item_amount=49.00 and merchant_item_currency=THB. The
	 * callback may be null, and every use of it is guarded.
	 */
	public void getWalletPaymentData(String merchantCode, String merchantKey, String merchantTransactionId, String merchantCustomerId
			, String merchantItemName, String merchantItemAmount, String merchantItemCurrency, final GetWalletPaymentDataCallback callback) {
		String URL = null;
		
		// This uses the same payment URLs as the plain payment request. Only the command value and
		// the extra item parameters differ.
		if (RalvitecSDKInternal.INSTANCE.isSandbox()) {
			URL = PPSConstants.TEST_PAYMENT_URL;
		} else {
			URL = PPSConstants.LIVE_PAYMENT_URL;
		}
		
		String deviceOSVersion = RalvitecSDKInternal.INSTANCE.getDeviceOSVersion();
		String deviceName = RalvitecSDKInternal.INSTANCE.getDeviceName();
		String deviceID = RalvitecSDKInternal.INSTANCE.getDeviceId();

		// The device platform is fixed to "Android". Version, name and id come from the SDK
		// instance and are sent as the values it returns.
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("command", "CMD-2001"));
		params.add(new BasicNameValuePair("merchant_code", merchantCode));
		params.add(new BasicNameValuePair("merchant_key", merchantKey));
		params.add(new BasicNameValuePair("merchant_transaction_id", merchantTransactionId));
		params.add(new BasicNameValuePair("merchant_customer_id", merchantCustomerId));
		params.add(new BasicNameValuePair("merchant_item_name", merchantItemName));
		params.add(new BasicNameValuePair("merchant_item_amount", merchantItemAmount));
		params.add(new BasicNameValuePair("merchant_item_currency", merchantItemCurrency));
		params.add(new BasicNameValuePair("device_platform", "Android"));
		params.add(new BasicNameValuePair("device_platform_version", deviceOSVersion));
		params.add(new BasicNameValuePair("device_name", deviceName));
		params.add(new BasicNameValuePair("device_id", deviceID));
		
		// DEBUG
		Log.v(PPSConstants.LOG_TAG, "WalletPaymentHttpRequest.getWalletPaymentData ==> url: " + URL);
		Iterator<NameValuePair> iterator = params.listIterator();
		while (iterator.hasNext()) {
			NameValuePair param = iterator.next();
			// the merchant key is a secret and is not written to the log
			String value = "merchant_key".equals(param.getName()) ? "***" : param.getValue();
			Log.v(PPSConstants.LOG_TAG, "param name: " + param.getName() + " ,value: " + value);
		}

		// HTTPS is on by default and switched off only in sandbox mode, matching the choice of
		// test URL above.
		boolean isHttps = true;
		if (RalvitecSDKInternal.INSTANCE.isSandbox()) {
			isHttps = false;
		}

		HttpRequest request = new HttpRequest(isHttps);
		request.setTimeout(PPSConstants.REQUEST_TIME_OUT);
		request.sendRequest(URL, params, new HttpRequest.HttpRequestCallback() {
			
			@Override
			public void onSuccess(JsonObject result) {
				// A null result ends here without any callback being invoked, so the caller
				// receives neither success nor failure.
				if (result != null) {
					try {
						// Any missing or wrongly typed field throws and is turned into failure
						// code ERROR_CODE_EXCEPTION by the catch below.
						int errorCode = result.get("error_code").getAsInt();
						String errorDesc = result.get("error_description").getAsString();
						String token = result.get("token").getAsString();
						// The gateway URL is read from the reply key pgw_url and URL-decoded as
						// UTF-8. For example, "%2Fpay" becomes "/pay".
						String wgwUrl = URLDecoder.decode(result.get("pgw_url").getAsString(), "UTF-8"); 
						
						// onSuccess receives error_code as sent, including nonzero values, so the
						// caller decides from errorCode whether the server accepted the request.
						if (callback != null)
							callback.onSuccess(errorCode, errorDesc, token, wgwUrl);
					} catch (Exception ex) {
						Log.e(PPSConstants.LOG_TAG, "Exception error: ", ex);
						
						if (callback != null) {
							// The failure text combines ERROR_CODE_EXCEPTION with the exception's
							// message, and RalvitecSDKInternal decides its format.
							String error = RalvitecSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, ex.getMessage());
							
							callback.onFailure(error);
						}
					}
				}
			}

			@Override
			public void onFailure(String error) {
				// Errors from HttpRequest itself reach the caller unchanged. Only reply-parsing
				// errors are rewrapped with ERROR_CODE_EXCEPTION.
				if (callback != null) {
					callback.onFailure(error);
				}
			}
		});
	}

	public static abstract class GetWalletPaymentDataCallback extends PPSCallback {
		
		/**
		 * Implementers get the decoded gateway URL as wgwUrl, alongside the raw error code,
		 * description and token from the reply.
		 */
		public abstract void onSuccess(int errorCode, String errorDesc, String token, String wgwUrl);
	}
}
