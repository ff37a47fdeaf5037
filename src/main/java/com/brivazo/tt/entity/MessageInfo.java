/*
 * Extends the wire message with client-only state: a process-wide local id, the image's local path
 * and uploaded url, and a load state that sending and acking update. Broadcasts name a message by
 * its local id, since msgId is only known after the server's ack.
 */
package com.brivazo.tt.entity;

import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.proto.MessageEntity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A message as the screens show it: the wire message plus the local id, the local file of an image
 * being sent, its url once uploaded, and the load state.
 */
public class MessageInfo extends MessageEntity {
	public static final int MSG_LOAD_STATE_LOADING = 1;
	public static final int MSG_LOAD_STATE_OK = 2;
	public static final int MSG_LOAD_STATE_FAILED = 3;

	private static final AtomicInteger LOCAL_ID = new AtomicInteger();

	/**
	 * Taken from a shared atomic counter at construction, starting at 1, so even a copy made by
	 * the copying constructor gets a new id, and 0 never names a message.
	 */
	private final int localId = LOCAL_ID.incrementAndGet();
	private String savePath;
	private String url;
	private int msgLoadState = MSG_LOAD_STATE_OK;

	public MessageInfo() {
	}

	public MessageInfo(MessageEntity entity) {
		super(entity);
		// Only a MessageInfo source carries the client fields; a plain wire message leaves them at
		// their defaults, with load state OK.
		if (entity instanceof MessageInfo) {
			MessageInfo info = (MessageInfo) entity;
			savePath = info.savePath;
			url = info.url;
			msgLoadState = info.msgLoadState;
		}
	}

	public int getLocalId() {
		return localId;
	}

	public String getContent() {
		return content;
	}

	public String getText() {
		return content;
	}

	public String getMsgFromUserId() {
		return fromId;
	}

	public int getDisplayType() {
		return displayType;
	}

	public boolean isMyMsg() {
		return fromId != null && fromId.equals(CacheHub.getInstance().getLoginUserId());
	}

	/** The peer: the receiver of my messages, the sender of the others. */
	public String getTargetId() {
		return isMyMsg() ? toId : fromId;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/** The image's url (upload key) once uploaded; sent as the content. */
	public String getUrl() {
		// With no url set, an image falls back to its content.
		return url != null ? url : (displayType == DISPLAY_TYPE_IMAGE ? content : null);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMsgLoadState() {
		return msgLoadState;
	}

	public void setMsgLoadState(int msgLoadState) {
		this.msgLoadState = msgLoadState;
	}
}
