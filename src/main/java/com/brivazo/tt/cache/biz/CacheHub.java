/*
 * A process-wide singleton the screens read: the IM login sets the login user and resetAll clears
 * it, while the unread count is not stored here but summed on each call by the recent-session
 * manager.
 */
package com.brivazo.tt.cache.biz;

import com.brivazo.tt.entity.LoginUser;
import com.brivazo.tt.imlib.IMRecentSessionManager;

/**
 * The IM login user and the total unread count, for the screens.
 */
public class CacheHub {
	private static CacheHub inst;
	private LoginUser loginUser;

	public static synchronized CacheHub getInstance() {
		if (inst == null) {
			inst = new CacheHub();
		}
		return inst;
	}

	public LoginUser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}

	/** The login user's user_id, or null before an IM login. */
	public String getLoginUserId() {
		return loginUser == null ? null : loginUser.getUserId();
	}

	public int getUnreadCount() {
		return IMRecentSessionManager.instance().getTotalUnreadMsgCnt();
	}
}
