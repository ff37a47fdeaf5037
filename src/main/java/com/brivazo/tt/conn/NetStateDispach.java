package com.brivazo.tt.conn;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes network-state changes (IMService watches connectivity) to the handler registered per
 * screen class: message what = {@link #NET_STATE_CONNECTED} or {@link #NET_STATE_DISCONNECTED}.
 */
public class NetStateDispach {
	public static final int NET_STATE_CONNECTED = 1001;
	public static final int NET_STATE_DISCONNECTED = 1002;

	private static NetStateDispach inst;
	private final Map<Class<?>, Handler> handlers = new LinkedHashMap<Class<?>, Handler>();

	public static synchronized NetStateDispach getInstance() {
		if (inst == null) {
			inst = new NetStateDispach();
		}
		return inst;
	}

	public synchronized void register(Class<?> cls, Handler handler) {
		if (handler != null) {
			handlers.put(cls, handler);
		}
	}

	public synchronized void unregister(Class<?> cls) {
		handlers.remove(cls);
	}

	public synchronized void dispatch(boolean connected) {
		for (Handler h : handlers.values()) {
			h.sendEmptyMessage(connected ? NET_STATE_CONNECTED : NET_STATE_DISCONNECTED);
		}
	}
}
