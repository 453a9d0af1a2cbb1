/*
 * Sends the CMD-3001 payment request and reports the reply through GetPaymentDataCallback.
 * getPaymentData reads sandbox mode and device details from RalvitecSDKInternal.INSTANCE, and
 * picks the test or live URL and the HTTPS flag from that mode. It then builds the form
 * parameters, logs them with the merchant key masked, and hands them to HttpRequest. The anonymous
 * HttpRequestCallback reads four fields from the JSON reply and forwards them, or turns any read
 * error into a failure message.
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

public class PaymentHttpRequest {
	
	public static final int SUCCESS = 0;

	/**
	 * The callback may be null. Every call on it is guarded, so with a null callback the result is
	 * simply dropped.
	 */
	public void getPaymentData(String merchantCode, String merchantKey, String merchantTransactionId, String merchantCustomerId,
							   final GetPaymentDataCallback callback) {
		String URL = null;
		
		// Sandbox mode selects the test URL here and also switches HTTPS off further down. The
		// live path uses the live URL with HTTPS on.
		if (RalvitecSDKInternal.INSTANCE.isSandbox()) {
			URL = PPSConstants.TEST_PAYMENT_URL;
		} else {
			URL = PPSConstants.LIVE_PAYMENT_URL;
		}
		
		String deviceOSVersion = RalvitecSDKInternal.INSTANCE.getDeviceOSVersion();
		String deviceName = RalvitecSDKInternal.INSTANCE.getDeviceName();
		String deviceID = RalvitecSDKInternal.INSTANCE.getDeviceId();

		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("command", "CMD-3001"));
		params.add(new BasicNameValuePair("merchant_code", merchantCode));
		params.add(new BasicNameValuePair("merchant_key", merchantKey));
		params.add(new BasicNameValuePair("merchant_transaction_id", merchantTransactionId));
		params.add(new BasicNameValuePair("merchant_customer_id", merchantCustomerId));
		params.add(new BasicNameValuePair("device_platform", "Android"));
		params.add(new BasicNameValuePair("device_platform_version", deviceOSVersion));
		params.add(new BasicNameValuePair("device_name", deviceName));
		params.add(new BasicNameValuePair("device_id", deviceID));
		
		// DEBUG
		Log.v(PPSConstants.LOG_TAG, "PaymentHttpRequest.getPaymentData ==> url: " + URL);
		Iterator<NameValuePair> iterator = params.listIterator();
		while (iterator.hasNext()) {
			NameValuePair param = iterator.next();
			// the merchant key is a secret and is not written to the log
			String value = "merchant_key".equals(param.getName()) ? "***" : param.getValue();
			Log.v(PPSConstants.LOG_TAG, "param name: " + param.getName() + " ,value: " + value);
		}
		
		boolean isHttps = true;
		if (RalvitecSDKInternal.INSTANCE.isSandbox()) {
			isHttps = false;
		}
		
		HttpRequest request = new HttpRequest(isHttps);
		request.setTimeout(PPSConstants.REQUEST_TIME_OUT);
		request.sendRequest(URL, params, new HttpRequest.HttpRequestCallback() {
			
			@Override
			public void onSuccess(JsonObject result) {
				// When the result is null, the code falls through without calling either onSuccess
				// or onFailure, so the caller gets no answer in that case.
				if (result != null) {
					try {
						// A missing field makes get return null and the call below throws, which
						// lands in the catch and is reported as failure ERROR_CODE_EXCEPTION.
						int errorCode = result.get("error_code").getAsInt();
						String errorDesc = result.get("error_description").getAsString();
						String token = result.get("token").getAsString();
						String pgwUrl = URLDecoder.decode(result.get("pgw_url").getAsString(), "UTF-8");
						
						// onSuccess is called whatever the value of error_code, so the caller must
						// inspect errorCode to tell a server-side rejection from a success.
						if (callback != null)
							callback.onSuccess(errorCode, errorDesc, token, pgwUrl);
					} catch (Exception ex) {
						Log.e(PPSConstants.LOG_TAG, "Exception error: ", ex);
						
						if (callback != null) {
							String error = RalvitecSDKInternal.INSTANCE.getFailureMessage(PPSConstants.ERROR_CODE_EXCEPTION, ex.getMessage());
							
							callback.onFailure(error);
						}
					}
				}
			}

			@Override
			public void onFailure(String error) {
				if (callback != null) {
					// Transport failures reported by HttpRequest are passed through unchanged.
					callback.onFailure(error);
				}
			}
		});
	}

	public static abstract class GetPaymentDataCallback extends PPSCallback {
		
		public abstract void onSuccess(int errorCode, String errorDesc, String token, String pgwUrl);
	}
}
