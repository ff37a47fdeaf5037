package com.brivazo.tt.imlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the IM managers: the application context they broadcast with (set by IMService) and the
 * main looper every packet is handled on.
 */
public abstract class IMManager {
	public static final String ACTION_PREFIX = "com.brivazo.tt.imlib.action.";

	protected static Context ctx;

	public static void setContext(Context context) {
		ctx = context.getApplicationContext();
	}

	public static Context getContext() {
		return ctx;
	}

	protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected static void runOnMainDelayed(Runnable r, long delayMillis) {
		mainHandler.removeCallbacks(r);
		mainHandler.postDelayed(r, delayMillis);
	}

	/** Ordered, so a receiver of higher priority may abort it (IMServiceHelper listeners). */
	protected static void broadcast(Intent intent) {
		if (ctx == null) {
			return;
		}
		intent.setPackage(ctx.getPackageName());
		ctx.sendOrderedBroadcast(intent, null);
	}

	protected static void broadcast(String name) {
		broadcast(new Intent(ACTION_PREFIX + name));
	}

	/** Drops what belongs to the current login. */
	public abstract void reset();
}
