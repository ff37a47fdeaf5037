/*
 * Shared by all IM managers: a static application context, a Handler on the main looper, and a
 * queue that sends the managers' broadcasts as ordered broadcasts, one at a time. broadcast adds
 * to the queue and starts it if idle. The result receiver runs after every receiver, clears the
 * busy flag and posts the next send to the looper. The queue and flag are plain static fields, so
 * callers keep to the main looper.
 */
package com.brivazo.tt.imlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Base of the IM managers: the application context they broadcast with (set by IMService) and the
 * main looper every packet is handled on.
 */
public abstract class IMManager {
	public static final String ACTION_PREFIX = "com.brivazo.tt.imlib.action.";

	protected static Context ctx;

	public static void setContext(Context context) {
		// Keeps the application context, not the one passed, so a passed Activity is not held by
		// these static fields.
		ctx = context.getApplicationContext();
	}

	protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected static void runOnMainDelayed(Runnable r, long delayMillis) {
		// Removing first means a runnable is never queued twice; a second call moves its time
		// instead of adding a run.
		mainHandler.removeCallbacks(r);
		mainHandler.postDelayed(r, delayMillis);
	}

	private static final LinkedList<Intent> pendingBroadcasts = new LinkedList<Intent>();
	protected static boolean broadcasting;

	/**
	 * Runs after every receiver of an ordered broadcast: the next one may go, from the looper, not
	 * from inside this receiver (it is the result receiver of that next broadcast too).
	 */
	private static final BroadcastReceiver broadcastDone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcasting = false;
			mainHandler.post(new Runnable() {
				public void run() {
					sendNextBroadcast();
				}
			});
		}
	};

	/**
	 * Ordered, so a receiver of higher priority may abort it (IMServiceHelper listeners); one at a
	 * time, in the order sent. Call on the main looper.
	 */
	protected static void broadcast(Intent intent) {
		// Before setContext nothing is queued, so broadcasts made then are lost.
		if (ctx == null) {
			return;
		}
		intent.setPackage(ctx.getPackageName());
		pendingBroadcasts.add(intent);
		sendNextBroadcast();
	}

	/**
	 * Drops the broadcasts not sent yet (the login they were about has ended). One still being
	 * delivered goes on, and the next (a logout's) waits for it.
	 */
	protected static void clearBroadcasts() {
		pendingBroadcasts.clear();
	}

	private static void sendNextBroadcast() {
		if (broadcasting || pendingBroadcasts.isEmpty()) {
			return;
		}
		broadcasting = true;
		ctx.sendOrderedBroadcast(pendingBroadcasts.removeFirst(), null, broadcastDone, mainHandler, 0, null, null);
	}

	protected static void broadcast(String name) {
		broadcast(new Intent(ACTION_PREFIX + name));
	}

	/** Drops what belongs to the current login. */
	public abstract void reset();
}
