// Stand-in for the UniSDK host's continue listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnContinueListener {
    void continueDone();
}
