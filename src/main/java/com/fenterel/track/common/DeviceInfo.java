/*
 * Gives static reads of the app's version code, the ANDROID_ID and a local IPv4 address; the
 * version and id reads need a context, the IP read does not.
 */
package com.fenterel.track.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceInfo {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the package lookup fails.
            return 0;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The first IPv4 address of this device that is not a loopback one; empty when there is none.
    public static String getIP() {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, so
            // the first match wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A raw address of 4 bytes is IPv4; IPv6 ones have 16 and are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }
}
