/*
 * Reports the OS release, the model and the ANDROID_ID; only the id needs the context given at
 * construction.
 */
package com.evvinex.playparksdk.internal.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Describes the device the SDK runs on.
 */
public class InfoManager {

	private Context _context;

	public InfoManager(Context context) {
		_context = context;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public String getDeviceId() {
		// This is the same secure setting that DeviceInfo.getAndroidId reads.
		return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
