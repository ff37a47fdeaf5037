/*
 * Keeps each session's messages in memory, keyed by the peer id, and moves them through sending,
 * server ack, push and history. A sent message goes into its session and the unacked set, and the
 * server's reply either fills in msgId and time or marks it failed. A pushed one goes into the
 * sender's session, the unread set and the recent sessions, and is broadcast once its sender is
 * known. History replaces a session's list with the server's messages plus local ones the server
 * did not return. All list access locks this instance.
 */
package com.brivazo.tt.imlib;

import android.content.Intent;

import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.proto.MsgDataPacket;
import com.brivazo.tt.imlib.proto.MsgListPacket;
import com.brivazo.tt.imlib.proto.ReadAckPacket;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.DataBuffer;
import com.brivazo.tt.packet.base.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends messages (acked by the server), receives pushed ones, keeps each session's messages and
 * sends read-acks. Broadcasts msg.recv (session_id = the sender, session_type 0), msg.ack and
 * msg.history (session_id, local_id) and msg.unack_timeout for a refused message.
 */
public class IMMessageManager extends IMManager {
	public static final String ACTION_MSG_RECV = ACTION_PREFIX + "msg.recv";
	public static final String ACTION_MSG_ACK = ACTION_PREFIX + "msg.ack";
	public static final String ACTION_MSG_HISTORY = ACTION_PREFIX + "msg.history";
	public static final String KEY_SESSION_ID = "session_id";
	public static final String KEY_SESSION_TYPE = "session_type";
	public static final String KEY_LOCAL_ID = "local_id";
	public static final int SESSION_TYPE_SINGLE = 0;
	public static final int HISTORY_COUNT = 50;

	private static IMMessageManager inst;
	private final Logger logger = Logger.getLogger(IMMessageManager.class);
	private final Map<String, List<MessageInfo>> sessionMsgs = new HashMap<String, List<MessageInfo>>();

	public static synchronized IMMessageManager instance() {
		if (inst == null) {
			inst = new IMMessageManager();
		}
		return inst;
	}

	/** The session's messages, oldest first. */
	public synchronized List<MessageInfo> getMessages(String sessionId) {
		List<MessageInfo> list = sessionMsgs.get(sessionId);
		// Returns a copy, so callers may iterate while pushes and acks change the stored list; an
		// unknown session gives an empty list.
		return list == null ? new ArrayList<MessageInfo>() : new ArrayList<MessageInfo>(list);
	}

	/** Shows a message of mine in its session before it is sent (an image being uploaded). */
	public void addSessionMessage(MessageInfo msg) {
		addMessage(msg.toId, msg);
	}

	private synchronized void addMessage(String sessionId, MessageInfo msg) {
		List<MessageInfo> list = sessionMsgs.get(sessionId);
		if (list == null) {
			list = new ArrayList<MessageInfo>();
			sessionMsgs.put(sessionId, list);
		}
		// Keeps one entry when the same message is added again, as when an image shown through
		// addSessionMessage is later sent with sendMessage.
		if (!list.contains(msg)) {
			list.add(msg);
		}
	}

	/** A new message of mine to the peer (not sent yet). */
	public MessageInfo createMessage(String toId, int displayType, String content) {
		MessageInfo msg = new MessageInfo();
		msg.fromId = CacheHub.getInstance().getLoginUserId();
		msg.toId = toId;
		msg.displayType = displayType;
		msg.content = content;
		// Seconds since the epoch, replaced by the server's time on ack; fromId is null when no
		// one is logged in.
		msg.createTime = (int) (System.currentTimeMillis() / 1000);
		return msg;
	}

	public MessageInfo sendText(String toId, String content) {
		MessageInfo msg = createMessage(toId, MessageEntity.DISPLAY_TYPE_TEXT, content);
		sendMessage(msg);
		return msg;
	}

	/** Sends an uploaded image: its url is the content. */
	public void sendImage(MessageInfo msg) {
		// Takes the url set after upload; with none set, an image keeps its current content.
		msg.content = msg.getUrl();
		sendMessage(msg);
	}

	/** Sends the message (kept in its session) and waits for the server's ack. */
	public void sendMessage(final MessageInfo msg) {
		// Stored and counted as unacked before the packet goes, so it shows in the session at
		// once, even if no reply ever comes.
		addMessage(msg.toId, msg);
		IMUnAckMsgManager.instance().add(msg);
		IMSocketManager.instance().sendPacket(new MsgDataPacket(msg.toId, msg.displayType, msg.content),
				new IMSocketManager.PacketListener() {
					public void onResponse(Packet packet) {
						MsgDataPacket.PacketResponse res = (MsgDataPacket.PacketResponse) packet.getResponse();
						// Any reply ends the wait; a nonzero result marks the message failed and
						// reuses the unack-timeout broadcast.
						IMUnAckMsgManager.instance().remove(msg);
						if (res.result != 0) {
							logger.w("message refused, result:%d", res.result);
							msg.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_FAILED);
							broadcastMsg(IMUnAckMsgManager.ACTION_MSG_UNACK_TIMEOUT, msg.toId, msg.getLocalId());
							return;
						}
						// The server's msgId and time replace the local ones, so mergeHistory can
						// later match this message to its server copy.
						msg.msgId = res.msgId;
						msg.createTime = res.createTime;
						msg.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_OK);
						// Recorded as the session's last message without raising the unread count.
						IMRecentSessionManager.instance().onMessage(msg.toId, msg, false);
						broadcastMsg(ACTION_MSG_ACK, msg.toId, msg.getLocalId());
						IMRecentSessionManager.instance().broadcastIfReady();
					}

					public void onTimeout() {
					}
				});
	}

	/** A message pushed by the server (buffer after the header); msg.recv once the sender is known. */
	void onMsgPush(DataBuffer body) {
		final MessageInfo msg = new MessageInfo(MessageEntity.read(body));
		logger.d("recv %s", msg);
		addMessage(msg.fromId, msg);
		IMUnreadMsgManager.instance().add(msg);
		IMRecentSessionManager.instance().onMessage(msg.fromId, msg, true);
		// An unknown sender's user info is fetched first, so screens reading msg.recv can show the
		// name; if that request times out, no msg.recv goes out for the message.
		if (IMContactManager.instance().findContact(msg.fromId) == null) {
			IMContactManager.instance().fetchUserInfo(Collections.singletonList(msg.fromId),
					new IMContactManager.OnContactsListener() {
						public void onContacts(List<ContactEntity> list) {
							broadcastMsg(ACTION_MSG_RECV, msg.fromId, msg.getLocalId());
							IMRecentSessionManager.instance().broadcastIfReady();
						}
					});
		} else {
			broadcastMsg(ACTION_MSG_RECV, msg.fromId, msg.getLocalId());
			IMRecentSessionManager.instance().broadcastIfReady();
		}
	}

	/** Asks for the session's last messages; msg.history follows. */
	public void fetchHistory(final String sessionId) {
		IMSocketManager.instance().sendPacket(MsgListPacket.history(sessionId, HISTORY_COUNT),
				new IMSocketManager.PacketListener() {
					public void onResponse(Packet packet) {
						MsgListPacket.PacketResponse res = (MsgListPacket.PacketResponse) packet.getResponse();
						mergeHistory(sessionId, res.msgList);
						// Local id 0 names no single message, since real local ids start at 1.
						broadcastMsg(ACTION_MSG_HISTORY, sessionId, 0);
					}

					public void onTimeout() {
						logger.w("fetch history timed out");
					}
				});
	}

	/** The server's messages in their order, then mine it has not acked yet. */
	private synchronized void mergeHistory(String sessionId, List<MessageEntity> history) {
		List<MessageInfo> old = sessionMsgs.get(sessionId);
		List<MessageInfo> merged = new ArrayList<MessageInfo>();
		Set<String> ids = new HashSet<String>();
		for (MessageEntity m : history) {
			ids.add(m.msgId);
			merged.add(new MessageInfo(m));
		}
		if (old != null) {
			for (MessageInfo m : old) {
				// Old messages with no msgId (unacked or refused), or with one the server did not
				// return, follow the history, e.g. history [m1, m2] and old [m2, local] give [m1,
				// m2, local], where m2 is the server's copy.
				if (m.msgId == null || !ids.contains(m.msgId)) {
					merged.add(m);
				}
			}
		}
		sessionMsgs.put(sessionId, merged);
	}

	/** Marks the contact's messages read, here and on the server. */
	public void ackContactUnreadMsgs(String contactId) {
		// Local unread counts clear even while offline; the read-ack packet goes out only while
		// logged in.
		IMUnreadMsgManager.instance().clear(contactId);
		IMRecentSessionManager.instance().clearUnread(contactId);
		if (IMLoginManager.instance().isLoggined()) {
			IMSocketManager.instance().sendPacket(new ReadAckPacket(contactId), null);
		}
		IMRecentSessionManager.instance().broadcastIfReady();
	}

	private void broadcastMsg(String action, String sessionId, int localId) {
		Intent intent = new Intent(action);
		intent.putExtra(KEY_SESSION_ID, sessionId);
		// Every session is a single chat, so the type is always 0.
		intent.putExtra(KEY_SESSION_TYPE, SESSION_TYPE_SINGLE);
		intent.putExtra(KEY_LOCAL_ID, localId);
		broadcast(intent);
	}

	@Override
	public synchronized void reset() {
		sessionMsgs.clear();
	}
}
