// Stand-in for the UniSDK host's order listener (the host is not served); see README.
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo order);
}
