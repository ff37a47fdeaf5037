package com.brivazo.tt.imlib;

import android.content.Intent;

import com.brivazo.tt.entity.MessageInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Messages on their way (uploading or sent) that the server has not acked. One not acked within
 * {@link #TIMEOUT_MS} fails (load state 3) and msg.unack_timeout is broadcast.
 */
public class IMUnAckMsgManager extends IMManager {
	public static final String ACTION_MSG_UNACK_TIMEOUT = ACTION_PREFIX + "msg.unack_timeout";
	public static final long TIMEOUT_MS = 60 * 1000;
	private static final long CHECK_INTERVAL_MS = 5 * 1000;

	private static IMUnAckMsgManager inst;
	private final Map<MessageInfo, Long> unacked = new LinkedHashMap<MessageInfo, Long>();

	private final Runnable check = new Runnable() {
		public void run() {
			checkTimeouts();
		}
	};

	public static synchronized IMUnAckMsgManager instance() {
		if (inst == null) {
			inst = new IMUnAckMsgManager();
		}
		return inst;
	}

	public void add(MessageInfo msg) {
		msg.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_LOADING);
		synchronized (this) {
			if (!unacked.containsKey(msg)) {
				unacked.put(msg, System.currentTimeMillis());
			}
		}
		runOnMainDelayed(check, CHECK_INTERVAL_MS);
	}

	public synchronized void remove(MessageInfo msg) {
		unacked.remove(msg);
	}

	private void checkTimeouts() {
		long now = System.currentTimeMillis();
		boolean more;
		synchronized (this) {
			for (Iterator<Map.Entry<MessageInfo, Long>> it = unacked.entrySet().iterator(); it.hasNext();) {
				Map.Entry<MessageInfo, Long> e = it.next();
				if (now - e.getValue() >= TIMEOUT_MS) {
					it.remove();
					timeout(e.getKey());
				}
			}
			more = !unacked.isEmpty();
		}
		if (more) {
			runOnMainDelayed(check, CHECK_INTERVAL_MS);
		}
	}

	private void timeout(MessageInfo msg) {
		msg.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_FAILED);
		Intent intent = new Intent(ACTION_MSG_UNACK_TIMEOUT);
		intent.putExtra(IMMessageManager.KEY_SESSION_ID, msg.toId);
		intent.putExtra(IMMessageManager.KEY_LOCAL_ID, msg.getLocalId());
		broadcast(intent);
	}

	@Override
	public synchronized void reset() {
		unacked.clear();
		mainHandler.removeCallbacks(check);
	}
}
