// Stand-in for the UniSDK host (the host is not served): it hosts the one channel the game hands
// it and forwards the game's calls to it; Google Play orders go to the billing stand-in. The
// thread modes are not used: listeners are called on the thread that reports. See README.
package com.netease.ntunisdk.base;

import com.example.googleplaysdk_libproject.GooglePlayBilling;

public class SdkMgr {
    private static final SdkMgr INSTANCE = new SdkMgr();
    private SdkBase sdk;

    public static SdkMgr getInst() {
        return INSTANCE;
    }

    public void setSdk(SdkBase sdk) {
        this.sdk = sdk;
    }

    public void ntInit(OnFinishInitListener listener) {
        sdk.init(listener);
    }

    public void ntLogin() {
        sdk.login();
    }

    public void ntLogout() {
        sdk.logout();
    }

    public void ntCheckOrder(OrderInfo order) {
        if ("google_play".equals(order.getOrderChannel())) {
            GooglePlayBilling.checkOrder(sdk.myCtx, order);
            sdk.checkOrderDone(order);
        } else {
            sdk.checkOrder(order);
        }
    }

    public void ntShare(ShareInfo info) {
        sdk.share(info);
    }

    public void ntOpenManager() {
        sdk.openManager();
    }

    public void ntSetFloatBtnVisible(boolean visible) {
        sdk.setFloatBtnVisible(visible);
    }

    public void ntOpenPauseView() {
        sdk.openPauseView();
    }

    public void ntOpenExitView() {
        sdk.openExitView();
    }

    // Nothing is held outside the channel, so there is nothing to release.
    public void exit() {
    }

    public void setDebugMode(boolean debug) {
        sdk.setDebugMode(debug);
    }

    public void setLoginListener(OnLoginDoneListener listener, int threadMode) {
        sdk.loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener, int threadMode) {
        sdk.logoutListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener, int threadMode) {
        sdk.orderListener = listener;
    }

    public void setContinueListener(OnContinueListener listener, int threadMode) {
        sdk.continueListener = listener;
    }

    public void setExitListener(OnExitListener listener, int threadMode) {
        sdk.exitListener = listener;
    }

    public void setShareListener(OnShareListener listener, int threadMode) {
        sdk.shareListener = listener;
    }

    public void setQueryFriendListener(QueryFriendListener listener, int threadMode) {
        sdk.queryFriendListener = listener;
    }

    public void setQueryRankListener(QueryRankListener listener, int threadMode) {
        sdk.queryRankListener = listener;
    }

    public String getPropStr(String key) {
        return sdk.getPropStr(key);
    }

    public void setPropStr(String key, String value) {
        sdk.setPropStr(key, value);
    }

    public int getPropInt(String key, int defaultValue) {
        return sdk.getPropInt(key, defaultValue);
    }

    public void setPropInt(String key, int value) {
        sdk.setPropInt(key, value);
    }

    public boolean hasLogin() {
        return sdk.hasLogin();
    }

    public String getChannel() {
        return sdk.getChannel();
    }

    public String getPlatform() {
        return "android";
    }

    public String getSDKVersion(String channel) {
        return sdk.getSDKVersion();
    }
}
