/*
 * Keeps a list of (type, Handler, what) registrations; notify posts an empty message with each
 * matching entry's what code, so the work runs later on that handler's thread. Every method locks
 * the instance, so calls may come from any thread.
 */
package com.brivazo.tt.biz;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered handlers about IM events by type: each gets its own message code.
 * {@link #NOTIFY_TYPE_SERVICE}: the unread count changed.
 */
public class MessageNotifyCenter {
	public static final int NOTIFY_TYPE_SERVICE = 1;

	private static MessageNotifyCenter inst;

	private static class Entry {
		int type;
		Handler handler;
		int what;
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public static synchronized MessageNotifyCenter getInstance() {
		if (inst == null) {
			inst = new MessageNotifyCenter();
		}
		return inst;
	}

	public synchronized void register(int type, Handler handler, int what) {
		if (handler == null) {
			return;
		}
		Entry e = new Entry();
		e.type = type;
		e.handler = handler;
		e.what = what;
		entries.add(e);
	}

	public synchronized void unregister(int type, Handler handler, int what) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			Entry e = entries.get(i);
			// A match needs the same handler object and both codes, and every matching entry goes,
			// so a registration made twice is removed by one call.
			if (e.type == type && e.handler == handler && e.what == what) {
				entries.remove(i);
			}
		}
	}

	public synchronized void notify(int type) {
		for (Entry e : entries) {
			if (e.type == type) {
				e.handler.sendEmptyMessage(e.what);
			}
		}
	}
}
