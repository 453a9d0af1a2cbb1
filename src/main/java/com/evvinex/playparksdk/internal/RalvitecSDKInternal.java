/*
 * Process-wide SDK state kept in a single enum constant. The init methods record partner code and
 * merchant credentials and, on the first call only, keep the Context and read device details; the
 * request methods each store one pending request per flow, which PPSJavaScriptInterface reads back
 * when the page reports a result. getLoginUrl joins this state, the sandbox flag and the saved app
 * key into the login page URL, so an init method must run before it, because _context and the
 * device fields are set only there.
 */
package com.evvinex.playparksdk.internal;

import android.content.Context;

import com.evvinex.playparksdk.internal.auth.PPSRequestLoginObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.utils.InfoManager;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public enum RalvitecSDKInternal {
    INSTANCE;

    /**
     * onFailure, which the bridge calls on these callbacks, comes from PPSCallback; each subclass
     * adds the onSuccess signature for its flow.
     */
    public static abstract class RequestLoginCallback extends PPSCallback {
        public abstract void onSuccess(String userId, String token);
    }

    public static abstract class RequestWalletPaymentCallback extends
            PPSCallback {
        public abstract void onSuccess(String token);
    }

    public static abstract class RequestPaymentCallback extends PPSCallback {
        public abstract void onSuccess(String token);
    }

    private Context _context;
    private String _partnerCode;
    private String _walletPaymentMerchantCode;
    private String _walletPaymentMerchantKey;
    private String _paymentMerchantCode;
    private String _paymentMerchantKey;
    private String _deviceOSVersion;
    private String _deviceName;
    private String _deviceId;
    /**
     * Guards init so that the Context and device details are captured only once.
     */
    private boolean _isInit = false;
    private boolean _isInitLogin = false;
    private boolean _isInitWalletPayment = false;
    private boolean _isInitPayment = false;
    private boolean _isSandbox = false;
    private PPSRequestLoginObject _requestLoginObject;
    private PPSRequestWalletPaymentObject _requestWalletPaymentObject;
    private PPSRequestPaymentObject _requestPaymentObject;

    /**
     * Later calls with a different Context are ignored; the first Context passed to any init
     * method is the one kept.
     */
    private void init(Context context) {
        if (!_isInit) {
            _context = context;
            InfoManager im = new InfoManager(context);
            _deviceOSVersion = im.getOSVersion();
            _deviceName = im.getDeviceName();
            _deviceId = im.getDeviceId();
            _isInit = true;
        }
    }

    /**
     * The partner code is overwritten on every call, so the most recent value wins.
     */
    public void initLogin(Context context, String partnerCode) {
        init(context);
        _partnerCode = partnerCode;
        _isInitLogin = true;
    }

    public void initWalletPayment(Context context, String merchantCode,
                                  String merchantKey) {
        init(context);
        _walletPaymentMerchantCode = merchantCode;
        _walletPaymentMerchantKey = merchantKey;
        _isInitWalletPayment = true;
    }

    public void initPayment(Context context, String merchantCode,
                            String merchantKey) {
        init(context);
        _paymentMerchantCode = merchantCode;
        _paymentMerchantKey = merchantKey;
        _isInitPayment = true;
    }

    /**
     * Calls both payment inits in turn; the shared init body runs at most once because of _isInit.
     */
    public void initPaymentAndWalletPayment(Context context,
                                            String paymentMerchantCode, String paymentMerchantKey,
                                            String walletPaymentMerchantCode,
                                            String walletPaymentMerchantKey) {
        initPayment(context, paymentMerchantCode, paymentMerchantKey);
        initWalletPayment(context, walletPaymentMerchantCode,
                walletPaymentMerchantKey);
    }

    /**
     * Once set, these flags are never cleared by this class.
     */
    public boolean isInitLogin() {
        return _isInitLogin;
    }

    public boolean isInitWalletPayment() {
        return _isInitWalletPayment;
    }

    public boolean isInitPayment() {
        return _isInitPayment;
    }

    public String getPartnerCode() {
        return _partnerCode;
    }

    public String getWalletPaymentMerchantCode() {
        return _walletPaymentMerchantCode;
    }

    public String getWalletPaymentMerchantKey() {
        return _walletPaymentMerchantKey;
    }

    public String getPaymentMerchantCode() {
        return _paymentMerchantCode;
    }

    public String getPaymentMerchantKey() {
        return _paymentMerchantKey;
    }

    public String getDeviceOSVersion() {
        return _deviceOSVersion;
    }

    public String getDeviceName() {
        return _deviceName;
    }

    public String getDeviceId() {
        return _deviceId;
    }

    /**
     * Replaces any pending login request; requests made here use NONE, so getLoginUrl adds no
     * domain parameter for them.
     */
    public void requestLogin(RequestLoginCallback callback) {
        _requestLoginObject = new PPSRequestLoginObject(
                PPSConstants.RequestLoginType.NONE, callback);
    }

    public void clearRequestLoginObject() {
        _requestLoginObject = null;
    }

    public PPSRequestLoginObject getRequestLoginObject() {
        return _requestLoginObject;
    }

    /**
     * Parameters are appended in a fixed order, each value UTF-8 URL-encoded; for example the
     * partner code "ab c" becomes partner_code=ab+c. URLEncoder.encode throws NullPointerException
     * on null, and only UnsupportedEncodingException is caught, so all five encoded values must be
     * non-null.
     */
    public String getLoginUrl() {
        SharedPreferencesManager sm = new SharedPreferencesManager(_context);
        String partnerCode = getPartnerCode();
        String deviceOSVersion = getDeviceOSVersion();
        String deviceName = getDeviceName();
        String deviceId = getDeviceId();
        String appKey = sm.getAppKey();
        String url = _isSandbox ? PPSConstants.TEST_LOGIN_URL : PPSConstants.LIVE_LOGIN_URL;
        try {
            url += ("?partner_code=" + URLEncoder.encode(partnerCode, "UTF-8"));
            url += ("&device_platform=Android");
            url += ("&device_platform_version=" + URLEncoder.encode(
                    deviceOSVersion, "UTF-8"));
            url += ("&device_name=" + URLEncoder.encode(deviceName, "UTF-8"));
            url += ("&device_id=" + URLEncoder.encode(deviceId, "UTF-8"));
            url += ("&app_key=" + URLEncoder.encode(appKey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PPSConstants.RequestLoginType loginType = null;
        if (_requestLoginObject != null) {
            loginType = _requestLoginObject.getRequestLoginType();
        }
        // The domain parameter goes after all the others and only when a pending login request
        // names PLAY_ID or FACEBOOK.
        if (loginType == PPSConstants.RequestLoginType.PLAY_ID) {
            url += ("&domain=playid");

        } else if (loginType == PPSConstants.RequestLoginType.FACEBOOK) {
            url += ("&domain=facebook");
        }
        return url;
    }

    /**
     * Replaces any pending wallet payment request; PPSJavaScriptInterface.paymentCallback reads it
     * back.
     */
    public void requestWalletPayment(String transactionId, String customerId,
                                     String itemName, String itemAmount, String itemCurrency,
                                     RequestWalletPaymentCallback callback) {
        _requestWalletPaymentObject = new PPSRequestWalletPaymentObject(
                transactionId, customerId, itemName, itemAmount, itemCurrency,
                callback);
    }

    public PPSRequestWalletPaymentObject getRequestWalletPaymentObject() {
        return _requestWalletPaymentObject;
    }

    public void clearRequestWalletPaymentObject() {
        _requestWalletPaymentObject = null;
    }

    public void requestPayment(String transactionId, String customerId, RequestPaymentCallback callback) {
        _requestPaymentObject = new PPSRequestPaymentObject(transactionId, customerId, callback);
    }

    public PPSRequestPaymentObject getRequestPaymentObject() {
        return _requestPaymentObject;
    }

    public void clearRequestPaymentObject() {
        _requestPaymentObject = null;
    }

    /**
     * Example: getFailureMessage(-301, "x") returns {code:-301,description:'x'}; keys are unquoted
     * and the description is placed between single quotes as given.
     */
    public String getFailureMessage(int code, String description) {
        return "{code:" + code + ",description:'" + description + "'}";
    }

    Context getContext() {
        return _context;
    }

    /**
     * In this class the flag affects only getLoginUrl, where it chooses between the test and live
     * login base URLs.
     */
    public void useSandbox(boolean isSandbox) {
        _isSandbox = isSandbox;
    }

    public boolean isSandbox() {
        return _isSandbox;
    }
}
