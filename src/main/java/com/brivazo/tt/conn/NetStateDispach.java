/*
 * A lazily created singleton whose register and unregister take a screen class and a handler but
 * do nothing, so callers may call them in any order.
 */
package com.brivazo.tt.conn;

import android.os.Handler;

/**
 * Where screens register a handler for network-state changes. No registered handler reads such a
 * message (HomeActivity's reads only the unread count), so none is sent and none is kept.
 */
public class NetStateDispach {
	private static NetStateDispach inst;

	public static synchronized NetStateDispach getInstance() {
		if (inst == null) {
			inst = new NetStateDispach();
		}
		return inst;
	}

	public void register(Class<?> cls, Handler handler) {
	}

	public void unregister(Class<?> cls) {
	}
}
