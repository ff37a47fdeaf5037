package com.brivazo.tt.imlib;

import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;

/**
 * A chat with one peer (type 0) as a screen holds it; sends through the bound IM service.
 */
public class IMSession {
	private final IMServiceHelper imServiceHelper;
	private int type;
	private String sessionId;

	public IMSession(IMServiceHelper imServiceHelper) {
		this.imServiceHelper = imServiceHelper;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSessionType() {
		return type;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	private IMMessageManager messageManager() {
		IMService imService = imServiceHelper.getIMService();
		return imService != null ? imService.getMessageManager() : IMMessageManager.instance();
	}

	/** Sends text (also packaged business messages) to the peer. */
	public MessageInfo sendText(String content) {
		return messageManager().sendText(sessionId, content);
	}
}
