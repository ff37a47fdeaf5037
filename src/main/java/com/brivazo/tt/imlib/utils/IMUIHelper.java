package com.brivazo.tt.imlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMMessageManager;
import com.brivazo.tt.imlib.IMSession;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.service.IMService;

/**
 * Screen helpers of the IM library.
 */
public class IMUIHelper {

	public static class SessionInfo {
		private final String sessionId;
		private final int sessionType;

		public SessionInfo(String sessionId, int sessionType) {
			this.sessionId = sessionId;
			this.sessionType = sessionType;
		}

		public String getSessionId() {
			return sessionId;
		}

		public int getSessionType() {
			return sessionType;
		}
	}

	/** The session a msg.* broadcast is about. */
	public static SessionInfo getSessionInfoFromIntent(Intent intent) {
		return new SessionInfo(intent.getStringExtra(IMMessageManager.KEY_SESSION_ID),
				intent.getIntExtra(IMMessageManager.KEY_SESSION_TYPE, IMMessageManager.SESSION_TYPE_SINGLE));
	}

	/** Opens the chat screen (MessageActivity, by name) with session_id and session_type. */
	public static void openSessionChatActivity(Activity act, String sessionId, int sessionType, IMService imService) {
		Intent intent = new Intent();
		intent.setClassName(act, "com.brivazo.tt.ui.activity.MessageActivity");
		intent.putExtra(IMMessageManager.KEY_SESSION_ID, sessionId);
		intent.putExtra(IMMessageManager.KEY_SESSION_TYPE, sessionType);
		act.startActivity(intent);
	}

	/** The sender's nickname (mine for my messages). */
	public static void setMessageOwnerName(IMSession session, MessageInfo msg, TextView tv) {
		String name = null;
		if (msg.isMyMsg() && CacheHub.getInstance().getLoginUser() != null) {
			name = CacheHub.getInstance().getLoginUser().getNickName();
		} else {
			ContactEntity contact = IMContactManager.instance().findContact(msg.fromId);
			if (contact != null) {
				name = TextUtils.isEmpty(contact.nickName) ? contact.name : contact.nickName;
			}
		}
		tv.setText(name == null ? msg.fromId : name);
	}
}
