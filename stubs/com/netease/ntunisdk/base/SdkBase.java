// Stand-in for the UniSDK host's channel base (the host is not served): it keeps the channel's
// props and hands what the channel reports to the listeners that SdkMgr set. See README.
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {
    protected Context myCtx;
    private final Map<String, String> props = new HashMap<>();
    OnLoginDoneListener loginListener;
    OnLogoutDoneListener logoutListener;
    OnOrderCheckListener orderListener;
    OnContinueListener continueListener;
    OnExitListener exitListener;
    OnShareListener shareListener;
    QueryFriendListener queryFriendListener;
    QueryRankListener queryRankListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener initListener);

    public abstract void login();

    public abstract void logout();

    public abstract void openManager();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract String getChannel();

    public abstract void setDebugMode(boolean debug);

    public abstract void upLoadUserInfo();

    public abstract String getSDKVersion();

    public abstract void checkOrder(OrderInfo order);

    // This host has nowhere else to share to: the share is handed on as done.
    public void share(ShareInfo info) {
        if (shareListener != null) {
            shareListener.onShareFinished(true);
        }
    }

    public void setFloatBtnVisible(boolean visible) {
    }

    // Without a pause view of the channel's own, the game simply continues.
    public void openPauseView() {
        if (continueListener != null) {
            continueListener.continueDone();
        }
    }

    // Without an exit view of the channel's own, the exit is confirmed at once.
    public void openExitView() {
        if (exitListener != null) {
            exitListener.exitDone();
        }
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void loginDone(int code) {
        if (loginListener != null) {
            loginListener.loginDone(code);
        }
    }

    public void checkOrderDone(OrderInfo order) {
        if (orderListener != null) {
            orderListener.orderCheckDone(order);
        }
    }
}
