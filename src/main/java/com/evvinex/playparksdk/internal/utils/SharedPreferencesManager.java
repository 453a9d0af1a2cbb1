/*
 * Persists a single app key in the private "userData" preferences file and creates it on first
 * read. getAppKey generates and stores a key through Encryption whenever the stored value is
 * missing or empty. setAppKey is the only writer, and clearAppKey and resetAppKey both go through
 * it. As a result, after clearAppKey the next getAppKey yields a freshly generated key.
 */
package com.evvinex.playparksdk.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinex.playparksdk.internal.utils.security.Encryption;

public class SharedPreferencesManager {

	// Shared Preferences
	private static final String PREFS_USER_DATA = "userData";

	// All SharedPreferences Keys
	private static final String PREF_APP_KEY = "appKey";

	private Context _context;

	public SharedPreferencesManager(Context context) {
		this._context = context;
	}

	// get app key
	public String getAppKey() {
		SharedPreferences settings = _context.getSharedPreferences(PREFS_USER_DATA,
				Context.MODE_PRIVATE);
		String appKey = settings.getString(PREF_APP_KEY, "");
		if (appKey == null || appKey.equals("")) {
			Encryption encrypt = new Encryption();
			appKey = encrypt.generateAppKey();
			setAppKey(appKey);
		}
		return appKey;
	}

	// set app key
	public void setAppKey(String appKey) {
		SharedPreferences settings = _context.getSharedPreferences(PREFS_USER_DATA,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_APP_KEY, appKey);
		// commit writes synchronously and returns only after the write finishes, blocking the
		// calling thread.
		editor.commit();
	}

	// clear app key
	public void clearAppKey() {
		setAppKey("");
	}

	// reset app key
	public String resetAppKey() {
		Encryption encrypt = new Encryption();
		String appKey = encrypt.generateAppKey();
		setAppKey(appKey);
		return appKey;
	}

}
