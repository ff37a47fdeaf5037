package com.brivazo.tt.imlib;

import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.proto.MsgListPacket;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unread messages by session (the sender): fetched at login, grown by pushes, cleared by read-ack.
 */
public class IMUnreadMsgManager extends IMManager {
	private static IMUnreadMsgManager inst;
	private final Logger logger = Logger.getLogger(IMUnreadMsgManager.class);
	private final Map<String, List<MessageEntity>> unread = new HashMap<String, List<MessageEntity>>();

	public static synchronized IMUnreadMsgManager instance() {
		if (inst == null) {
			inst = new IMUnreadMsgManager();
		}
		return inst;
	}

	void fetchUnreadMsgs() {
		IMSocketManager.instance().sendPacket(MsgListPacket.unread(), new IMSocketManager.PacketListener() {
			public void onResponse(Packet packet) {
				MsgListPacket.PacketResponse res = (MsgListPacket.PacketResponse) packet.getResponse();
				synchronized (IMUnreadMsgManager.this) {
					unread.clear();
					for (MessageEntity m : res.msgList) {
						add(m);
					}
				}
			}

			public void onTimeout() {
				logger.w("fetch unread timed out");
			}
		});
	}

	synchronized void add(MessageEntity msg) {
		List<MessageEntity> list = unread.get(msg.fromId);
		if (list == null) {
			list = new ArrayList<MessageEntity>();
			unread.put(msg.fromId, list);
		}
		list.add(msg);
	}

	public synchronized MessageEntity getLatestMessage(String sessionId) {
		List<MessageEntity> list = unread.get(sessionId);
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	synchronized void clear(String sessionId) {
		unread.remove(sessionId);
	}

	@Override
	public synchronized void reset() {
		unread.clear();
	}
}
