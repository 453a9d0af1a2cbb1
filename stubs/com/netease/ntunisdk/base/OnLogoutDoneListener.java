// Stand-in for the UniSDK host's logout listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
