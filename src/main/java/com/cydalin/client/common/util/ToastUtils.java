/*
 * One-call helper over Toast.makeText for a brief message.
 */
package com.cydalin.client.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Shows text as a short toast.
	 */
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
