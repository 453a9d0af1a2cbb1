// Stand-in for the UniSDK host's account record (the host is not served); see README.
package com.netease.ntunisdk.base;

public class AccountInfo {
}
