// Stand-in for the push client (a service, not rebuilt): this device never registers, so it has
// no push id. See README.
package com.netease.pushclient;

public class PushManager {
    public static String getDevId() {
        return "";
    }
}
