// Stand-in for the UniSDK host's init listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
