/*
 * Shared constants for the SDK: sandbox and live base URLs for login and payment, the log tag, a
 * JavaScript interface name, a request timeout, action-mode codes and negative error codes that
 * end up in failure messages.
 */
package com.evvinex.playparksdk.internal;

public class PPSConstants {
    // The sandbox server; the system property "pps.sandbox" points it at another address.
    public static final String TEST_SERVER = System.getProperty("pps.sandbox", "http://203.0.113.10");
    /**
     * getLoginUrl picks this test URL when useSandbox(true) was called and the live URL below
     * otherwise; both end in a slash so query parameters follow directly.
     */
    public static final String TEST_LOGIN_URL = TEST_SERVER + "/play/mobile/";
    public static final String LIVE_LOGIN_URL = "https://sdk.gameportal.example/play/mobile/";
    public static final String TEST_PAYMENT_URL = TEST_SERVER + "/ewallet_agent_mobile/api/";
    public static final String LIVE_PAYMENT_URL = "https://sdk.gameportal.example/Refill/Agent/api/";

    public static final String LOG_TAG = "RalvitecSDK";
    public static final String JS_INTERFACE_NAME = "externalcall";
    public static final int REQUEST_TIME_OUT = 30000;

    /**
     * getLoginUrl appends "&domain=playid" for PLAY_ID and "&domain=facebook" for FACEBOOK; NONE
     * adds nothing.
     */
    public enum RequestLoginType {
        PLAY_ID, FACEBOOK, NONE
    }

    public static final int ACTION_MODE_LOGIN = 101;
    public static final int ACTION_MODE_WALLET_PAYMENT = 102;
    public static final int ACTION_MODE_PAYMENT = 103;

    public static final int ERROR_CODE_UNINITIALIZED_AUTH_SDK = -101;
    public static final int ERROR_CODE_UNINITIALIZED_WALLET_PAYMENT_SDK = -102;
    public static final int ERROR_CODE_UNINITIALIZED_PAYMENT_SDK = -103;
    /**
     * PPSJavaScriptInterface reports every parse or other failure with this code, passed through
     * RalvitecSDKInternal.getFailureMessage.
     */
    public static final int ERROR_CODE_EXCEPTION = -300;
    public static final int ERROR_CODE_USER_CANCELLED = -301;
    public static final int ERROR_CODE_NO_INTERNET_CONNECTION = -500;
    public static final int ERROR_CODE_HTTP_TIME_OUT = -501;
    public static final int ERROR_CODE_HTTP_ABORT = -502;
}
