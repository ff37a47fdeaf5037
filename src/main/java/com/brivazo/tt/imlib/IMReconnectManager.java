package com.brivazo.tt.imlib;

/**
 * Logs in again after a lost connection (unless the user logged out or was kicked out), and again
 * after each failed automatic attempt that could not reach the server.
 */
public class IMReconnectManager extends IMManager {
	public static final long RECONNECT_DELAY_MS = 5 * 1000;

	private static IMReconnectManager inst;
	private boolean autoRelogin;

	private final Runnable relogin = new Runnable() {
		public void run() {
			IMLoginManager loginMgr = IMLoginManager.instance();
			if (!loginMgr.isLoggined() && !loginMgr.isLogoutByUserOrTickOut()) {
				autoRelogin = true;
				loginMgr.reloginFromStart();
			}
		}
	};

	public static synchronized IMReconnectManager instance() {
		if (inst == null) {
			inst = new IMReconnectManager();
		}
		return inst;
	}

	/** Logs in again now (the user asked for it). */
	public void reconnect() {
		autoRelogin = false;
		mainHandler.removeCallbacks(relogin);
		IMLoginManager.instance().reloginFromStart();
	}

	void onDisconnected() {
		if (!IMLoginManager.instance().isLogoutByUserOrTickOut()) {
			runOnMainDelayed(relogin, RECONNECT_DELAY_MS);
		}
	}

	void onLoginFailed(int code) {
		if (autoRelogin && code != IMLoginManager.ERROR_MSG_SERVER_REFUSED) {
			runOnMainDelayed(relogin, RECONNECT_DELAY_MS);
		} else {
			autoRelogin = false;
		}
	}

	@Override
	public void reset() {
		autoRelogin = false;
		mainHandler.removeCallbacks(relogin);
	}
}
