// Stand-in for the UniSDK host's share listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void onShareFinished(boolean success);
}
