/*
 * Helpers for screens and bitmaps. getScreenWidth reads the current display width in pixels
 * through the activity's window, and storeImage writes a bitmap to a file as PNG.
 */
package com.cydalin.client.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;

public class ImageViewUtils {

	public static int getScreenWidth(Activity act) {
		// getMetrics fills the object it is given, so a fresh DisplayMetrics is passed in and its
		// widthPixels is read afterwards.
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Writes bitmap to file as PNG. A failure is only logged, and the file may then be missing.
	 */
	public static void storeImage(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Logger.e("ImageViewUtils", "storeImage ex:" + e.toString());
		}
	}
}
