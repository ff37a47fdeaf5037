/*
 * Thin wrappers over the default SharedPreferences. Each call looks the store up again through the
 * context, and the put methods write with commit.
 */
package com.cydalin.client.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the application's default SharedPreferences.
 */
public class PreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write reached storage, and that
		// result is passed back to the caller.
		return prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * A key never written reads as false.
	 */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}
}
