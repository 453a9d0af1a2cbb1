/*
 * Holds the version string that report signatures include as sdk_ver.
 */
package com.fenterel.track.common;

public class SDKVersion {
  public static final String VERSION_CODE = "2.4";
}
