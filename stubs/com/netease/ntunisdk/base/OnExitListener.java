// Stand-in for the UniSDK host's exit listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnExitListener {
    void exitDone();
}
