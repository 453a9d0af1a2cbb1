// Stand-in for the UniSDK host's login listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
    void loginDone(int code);
}
