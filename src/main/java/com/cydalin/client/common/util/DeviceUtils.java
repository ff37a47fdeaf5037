/*
 * Static helpers answer three device questions: the platform's device ID, whether external storage
 * is mounted, and whether a network is available.
 */
package com.cydalin.client.common.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class DeviceUtils {

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean externalMemoryAvailable() {
		// MEDIA_MOUNTED is the read-write state; read-only storage reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetWorkAvailable(Context context) {
		// The answer comes entirely from NetUtil.hasNetwork.
		return NetUtil.hasNetwork(context);
	}
}
