/*
 * Bridges a web page in a WebView to the SDK: each @JavascriptInterface method takes a JSON string
 * from the page, moves its work onto the UI thread with runOnUiThread, and looks up the pending
 * request that RalvitecSDKInternal.INSTANCE holds to find the caller's callback. The login and
 * both payment methods pull fields out of the JSON, call onSuccess and finish the activity, or
 * call onFailure with a message from getFailureMessage and leave the activity open. resetAppKey
 * instead regenerates the stored app key and hands it back by calling a page function named in the
 * JSON.
 */
package com.evvinex.playparksdk.internal;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evvinex.playparksdk.internal.auth.PPSRequestLoginObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PPSJavaScriptInterface {
    /**
     * Used to switch to the UI thread, to finish the screen after a successful result, and as the
     * Context for SharedPreferencesManager.
     */
    private Activity _activity;
    private WebView _webView;

    public PPSJavaScriptInterface(Activity activity, WebView webView) {
        super();
        _activity = activity;
        _webView = webView;
    }

    /**
     * JavaScript interface methods are called on a WebView background thread, so the work is
     * posted to the UI thread before it touches callbacks or the activity.
     */
    @JavascriptInterface
    public void loginCallback(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request object is null if requestLogin was never called or was cleared; the
                // callback then stays null, results go unreported, and on success the activity
                // still finishes.
                PPSRequestLoginObject requestLoginObj = RalvitecSDKInternal.INSTANCE
                        .getRequestLoginObject();
                RalvitecSDKInternal.RequestLoginCallback callback = null;
                if (requestLoginObj != null) {
                    callback = requestLoginObj.getRequestLoginCallback();
                }
                String userId = "";
                String token = "";
                try {
                    // Example: {"userid":"u1","token":"t9"} leads to onSuccess("u1", "t9"). If
                    // either key is missing, get returns null and getAsString throws
                    // NullPointerException, which the generic catch turns into an
                    // ERROR_CODE_EXCEPTION failure.
                    JsonElement jelement = new JsonParser().parse(result);
                    if (jelement != null) {
                        JsonObject jobject = jelement.getAsJsonObject();
                        if (jobject != null) {
                            userId = jobject.get("userid").getAsString();
                            token = jobject.get("token").getAsString();
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(userId, token);
                    }
                    // Reached only after a successful parse and callback, so on any failure the
                    // web screen remains open.
                    _activity.finish();

                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                    if (callback != null) {
                        String message = RalvitecSDKInternal.INSTANCE
                                .getFailureMessage(
                                        PPSConstants.ERROR_CODE_EXCEPTION,
                                        e.getMessage());
                        // The message has the form {code:-300,description:'...'} with the
                        // exception text as the description.
                        callback.onFailure(message);
                    }
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                    if (callback != null) {
                        String message = RalvitecSDKInternal.INSTANCE
                                .getFailureMessage(
                                        PPSConstants.ERROR_CODE_EXCEPTION,
                                        e.getMessage());
                        callback.onFailure(message);
                    }
                }
            }
        });
    }

    /**
     * Same flow as loginCallback, but for the pending wallet payment request, and only "token" is
     * read from the JSON.
     */
    @JavascriptInterface
    public void paymentCallback(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PPSRequestWalletPaymentObject requestWalletPaymentObj = RalvitecSDKInternal.INSTANCE
                        .getRequestWalletPaymentObject();
                RalvitecSDKInternal.RequestWalletPaymentCallback callback = null;
                if (requestWalletPaymentObj != null) {
                    callback = requestWalletPaymentObj
                            .getRequestWalletPaymentCallback();
                }
                String token = "";
                try {
                    JsonElement jelement = new JsonParser().parse(result);
                    if (jelement != null) {
                        JsonObject jobject = jelement.getAsJsonObject();
                        if (jobject != null) {
                            // A JSON object without "token" throws here and is reported as a
                            // failure instead of a success with an empty token.
                            token = jobject.get("token").getAsString();
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    _activity.finish();

                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                    if (callback != null) {
                        String message = RalvitecSDKInternal.INSTANCE
                                .getFailureMessage(
                                        PPSConstants.ERROR_CODE_EXCEPTION,
                                        e.getMessage());
                        callback.onFailure(message);
                    }
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                    if (callback != null) {
                        String message = RalvitecSDKInternal.INSTANCE
                                .getFailureMessage(
                                        PPSConstants.ERROR_CODE_EXCEPTION,
                                        e.getMessage());
                        callback.onFailure(message);
                    }
                }
            }
        });
    }

    /**
     * Same flow again, paired with the request stored by RalvitecSDKInternal.requestPayment.
     */
    @JavascriptInterface
    public void requestPaymentCallback(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PPSRequestPaymentObject requestPaymentObj = RalvitecSDKInternal.INSTANCE
                        .getRequestPaymentObject();
                RalvitecSDKInternal.RequestPaymentCallback callback = null;
                if (requestPaymentObj != null) {
                    callback = requestPaymentObj.getRequestPaymentCallback();
                }
                String token = "";
                try {
                    JsonElement jelement = new JsonParser().parse(result);
                    if (jelement != null) {
                        JsonObject jobject = jelement.getAsJsonObject();
                        if (jobject != null) {
                            token = jobject.get("token").getAsString();
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    _activity.finish();

                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                    if (callback != null) {
                        String message = RalvitecSDKInternal.INSTANCE
                                .getFailureMessage(
                                        PPSConstants.ERROR_CODE_EXCEPTION,
                                        e.getMessage());
                        callback.onFailure(message);
                    }
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                    if (callback != null) {
                        String message = RalvitecSDKInternal.INSTANCE
                                .getFailureMessage(
                                        PPSConstants.ERROR_CODE_EXCEPTION,
                                        e.getMessage());
                        callback.onFailure(message);
                    }
                }
            }
        });
    }

    /**
     * Expects JSON such as {"callback":"onKey"}, which names the page function that receives the
     * new key.
     */
    @JavascriptInterface
    public void resetAppKey(final String result) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null when parsing fails or the key is absent; the key is still reset
                // below, but nothing is sent back to the page.
                String callback = null;
                try {
                    JsonElement jelement = new JsonParser().parse(result);
                    if (jelement != null) {
                        JsonObject jobject = jelement.getAsJsonObject();
                        if (jobject != null) {
                            callback = jobject.get("callback").getAsString();
                        }
                    }

                } catch (JsonParseException e) {
                    Log.e(PPSConstants.LOG_TAG, "Json parsing error: ", e);
                } catch (Exception e) {
                    Log.e(PPSConstants.LOG_TAG, "Exception error: ", e);
                }

                // The reset does not depend on the parse result; it runs for every call.
                SharedPreferencesManager sm = new SharedPreferencesManager(
                        _activity);
                String appKey = sm.resetAppKey();
                // On API levels below 19 the key is percent-encoded before it goes into the
                // javascript: URL, for example "a b" becomes "a+b"; on 19 and above it is passed
                // unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    try {
                        appKey = URLEncoder.encode(appKey, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(PPSConstants.LOG_TAG, "Url encode error: ", e);
                    }
                }
                if (_webView != null && callback != null) {
                    // Builds a call such as javascript:onKey('abc'), which runs the named function
                    // with the key as a single-quoted string argument.
                    _webView.loadUrl("javascript:" + callback + "('" + appKey
                            + "')");
                }
            }
        });
    }
}
