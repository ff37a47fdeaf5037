/*
 * Keeps one session record per peer in an insertion-ordered map, filled from the server's
 * recent-session reply and updated by every acked or pushed message and by read acks. Each change
 * notifies MessageNotifyCenter listeners of the unread type. The chat-list broadcast goes out only
 * once both this list and the contacts are ready. Screens read a sorted copy built with each
 * peer's contact data.
 */
package com.brivazo.tt.imlib;

import android.text.TextUtils;

import com.brivazo.tt.biz.MessageNotifyCenter;
import com.brivazo.tt.entity.RecentInfo;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.proto.RecentSessionPacket;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The login user's sessions (peer, last message, unread count), newest first; broadcasts
 * add_recent_contact_or_group when they and the contacts are ready or change.
 */
public class IMRecentSessionManager extends IMManager {
	private static IMRecentSessionManager inst;
	private final Logger logger = Logger.getLogger(IMRecentSessionManager.class);
	private final Map<String, RecentSessionPacket.SessionEntity> sessions = new LinkedHashMap<String, RecentSessionPacket.SessionEntity>();
	private boolean sessionsReady;

	public static synchronized IMRecentSessionManager instance() {
		if (inst == null) {
			inst = new IMRecentSessionManager();
		}
		return inst;
	}

	void fetchRecentSessions() {
		IMSocketManager.instance().sendPacket(new RecentSessionPacket(), new IMSocketManager.PacketListener() {
			public void onResponse(Packet packet) {
				RecentSessionPacket.PacketResponse res = (RecentSessionPacket.PacketResponse) packet.getResponse();
				// The reply replaces every record held so far, and the ready flag is set under the
				// same lock.
				synchronized (IMRecentSessionManager.this) {
					sessions.clear();
					for (RecentSessionPacket.SessionEntity s : res.sessions) {
						sessions.put(s.peerId, s);
					}
					sessionsReady = true;
				}
				// Listeners are notified outside this lock; MessageNotifyCenter takes its own.
				MessageNotifyCenter.getInstance().notify(MessageNotifyCenter.NOTIFY_TYPE_SERVICE);
				broadcastIfReady();
			}

			public void onTimeout() {
				logger.w("fetch recent sessions timed out");
			}
		});
	}

	boolean isSessionsReady() {
		return sessionsReady;
	}

	synchronized List<String> getSessionIds() {
		return new ArrayList<String>(sessions.keySet());
	}

	/** A message sent or received: it becomes the session's last one; a received one is unread. */
	void onMessage(String peerId, MessageEntity msg, boolean unread) {
		synchronized (this) {
			RecentSessionPacket.SessionEntity s = sessions.get(peerId);
			// A message with a peer that has no record yet adds one at the end of the map, with
			// unread count 0 before this message counts.
			if (s == null) {
				s = new RecentSessionPacket.SessionEntity();
				s.peerId = peerId;
				sessions.put(peerId, s);
			}
			s.lastContent = msg.content;
			s.lastDisplayType = msg.displayType;
			s.lastTime = msg.createTime;
			if (unread) {
				// Only pushes count, e.g. three pushes from one peer give 3 until clearUnread.
				s.unreadCount++;
			}
		}
		MessageNotifyCenter.getInstance().notify(MessageNotifyCenter.NOTIFY_TYPE_SERVICE);
	}

	void clearUnread(String peerId) {
		synchronized (this) {
			RecentSessionPacket.SessionEntity s = sessions.get(peerId);
			// Nothing is notified when the peer has no record or the count is already 0.
			if (s == null || s.unreadCount == 0) {
				return;
			}
			s.unreadCount = 0;
		}
		MessageNotifyCenter.getInstance().notify(MessageNotifyCenter.NOTIFY_TYPE_SERVICE);
	}

	public synchronized int getTotalUnreadMsgCnt() {
		int total = 0;
		for (RecentSessionPacket.SessionEntity s : sessions.values()) {
			total += s.unreadCount;
		}
		return total;
	}

	/** Newest first; a peer's name, nickname and avatar come from the contacts. */
	public synchronized List<RecentInfo> getRecentSessionList() {
		List<RecentSessionPacket.SessionEntity> list = new ArrayList<RecentSessionPacket.SessionEntity>(sessions.values());
		Collections.sort(list, new Comparator<RecentSessionPacket.SessionEntity>() {
			public int compare(RecentSessionPacket.SessionEntity a, RecentSessionPacket.SessionEntity b) {
				// Descending by lastTime, e.g. times 100, 300, 200 give 300, 200, 100; it compares
				// rather than subtracts. Collections.sort is stable, so equal times keep map
				// order.
				return b.lastTime < a.lastTime ? -1 : (b.lastTime == a.lastTime ? 0 : 1);
			}
		});
		List<RecentInfo> out = new ArrayList<RecentInfo>();
		for (RecentSessionPacket.SessionEntity s : list) {
			ContactEntity c = IMContactManager.instance().findContact(s.peerId);
			// Without a contact the peer id stands in for name and nickname, and an empty nickname
			// also falls back to the name.
			String name = c != null ? c.name : s.peerId;
			String nickname = c != null && !TextUtils.isEmpty(c.nickName) ? c.nickName : name;
			out.add(new RecentInfo(s.peerId, s.type, name, nickname, c != null ? c.avatarUrl : null,
					summary(s.lastDisplayType, s.lastContent), s.lastTime, s.unreadCount));
		}
		return out;
	}

	private static String summary(int displayType, String content) {
		if (displayType == MessageEntity.DISPLAY_TYPE_IMAGE) {
			// Image and audio messages show a fixed placeholder instead of their content; null
			// content shows as empty.
			return "[图片]";
		} else if (displayType == MessageEntity.DISPLAY_TYPE_AUDIO) {
			return "[语音]";
		}
		return content == null ? "" : content;
	}

	/** Position of the first session with unread messages, -1 when none. */
	public int getFirstUnreadPosition() {
		// The index is found in the same sorted list getRecentSessionList gives, so it matches
		// what that list shows at this moment.
		List<RecentInfo> list = getRecentSessionList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUnreadCount() > 0) {
				return i;
			}
		}
		return -1;
	}

	/** Tells the chat list that contacts or sessions changed. */
	public void broadcast() {
		broadcast("add_recent_contact_or_group");
	}

	void broadcastIfReady() {
		if (IMContactManager.instance().recentContactsDataReady()) {
			broadcast();
		}
	}

	@Override
	public synchronized void reset() {
		sessions.clear();
		sessionsReady = false;
	}
}
