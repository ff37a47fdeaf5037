/*
 * Drives one IM login at a time: it connects to the message server and sends the login packet. On
 * success it stores the login user, starts the heartbeat and fetches unread messages, recent
 * sessions and contacts. Every login, cancel, logout and shutdown raises the attempt counter, and
 * each callback compares the value it captured, so a late answer to an older attempt does nothing.
 * Failures are broadcast and handed to the reconnect manager; logout and shutdown clear every
 * manager through resetAll.
 */
package com.brivazo.tt.imlib;

import android.content.Intent;

import com.brivazo.tt.app.IMEntrance;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.entity.LoginUser;
import com.brivazo.tt.imlib.proto.HeartBeatPacket;
import com.brivazo.tt.imlib.proto.LoginPacket;
import com.brivazo.tt.imlib.proto.LogoutPacket;
import com.brivazo.tt.imlib.proto.ProtocolConstant;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.Packet;

/**
 * IM login with the platform sn and login token. Broadcasts login.result (login_error_code 0 ok; 3
 * the message server cannot be reached, 4 no answer to the login, 7 refused with
 * key_msg_server_error_code), login.logout, login.kickout and server_disconnected.
 */
public class IMLoginManager extends IMManager {
	public static final String ACTION_LOGIN_RESULT = ACTION_PREFIX + "login.result";
	public static final String KEY_LOGIN_ERROR_CODE = "login_error_code";
	public static final String KEY_MSG_SERVER_ERROR_CODE = "key_msg_server_error_code";

	public static final int LOGIN_OK = 0;
	public static final int ERROR_CONNECT_MSG_SERVER = 3;
	public static final int ERROR_LOGIN_MSG_SERVER = 4;
	public static final int ERROR_MSG_SERVER_REFUSED = 7;

	public static final long HEARTBEAT_INTERVAL_MS = 30 * 1000;

	private static IMLoginManager inst;
	private final Logger logger = Logger.getLogger(IMLoginManager.class);

	private String loginSn;
	private String loginToken;
	private LoginUser loginUser;
	private boolean loggined;
	private boolean logoutByUserOrTickOut;
	/** bumped by every login, cancel and logout: answers to an older attempt are dropped */
	private int attempt;

	/**
	 * Runs on the main looper every 30 seconds while logged in; once loggined is false it stops
	 * rescheduling itself, and reset also removes a pending run.
	 */
	private final Runnable heartbeat = new Runnable() {
		public void run() {
			if (loggined) {
				IMSocketManager.instance().sendPacket(new HeartBeatPacket(), null);
				runOnMainDelayed(this, HEARTBEAT_INTERVAL_MS);
			}
		}
	};

	public static synchronized IMLoginManager instance() {
		if (inst == null) {
			inst = new IMLoginManager();
		}
		return inst;
	}

	public boolean isLoggined() {
		return loggined;
	}

	public LoginUser getLoginUser() {
		return loginUser;
	}

	/** Set before a user logout or after a kick-out: no relogin follows a lost connection. */
	public void setLogoutByUserOrTickOut(boolean flag) {
		logoutByUserOrTickOut = flag;
	}

	public boolean isLogoutByUserOrTickOut() {
		return logoutByUserOrTickOut;
	}

	public void login(String sn, String token) {
		logger.d("login sn:%s", sn);
		loginSn = sn;
		loginToken = token;
		// Captured before connecting, so the callbacks below can tell whether a newer login,
		// cancel or logout has happened meanwhile.
		final int current = ++attempt;
		loggined = false;
		broadcast("doing_login");
		IMEntrance entrance = IMEntrance.getInstance();
		IMSocketManager.instance().connect(entrance.getMsgServerHost(), entrance.getMsgServerPort(),
				new IMSocketManager.ConnectListener() {
					public void onConnected() {
						if (current == attempt) {
							sendLogin(current);
						}
					}

					public void onConnectFailed() {
						if (current == attempt) {
							onLoginResult(ERROR_CONNECT_MSG_SERVER, 0);
						}
					}
				});
	}

	private void sendLogin(final int current) {
		IMSocketManager.instance().sendPacket(new LoginPacket(loginSn, loginToken),
				new IMSocketManager.PacketListener() {
					public void onResponse(Packet packet) {
						if (current != attempt) {
							return;
						}
						LoginPacket.PacketResponse res = (LoginPacket.PacketResponse) packet.getResponse();
						// A refusal closes the socket before broadcasting, and the server's own
						// code goes out as key_msg_server_error_code.
						if (res.result != ProtocolConstant.LOGIN_OK) {
							IMSocketManager.instance().close();
							onLoginResult(ERROR_MSG_SERVER_REFUSED, res.serverCode);
							return;
						}
						// loggined and the cached login user are set before the result broadcast
						// and the fetches, since fetchContacts returns at once while isLoggined is
						// false.
						loginUser = new LoginUser(res.user);
						loggined = true;
						CacheHub.getInstance().setLoginUser(loginUser);
						onLoginResult(LOGIN_OK, 0);
						// runOnMainDelayed removes any pending heartbeat first, so repeated logins
						// never run two heartbeat chains.
						runOnMainDelayed(heartbeat, HEARTBEAT_INTERVAL_MS);
						IMUnreadMsgManager.instance().fetchUnreadMsgs();
						IMRecentSessionManager.instance().fetchRecentSessions();
						IMContactManager.instance().fetchContacts();
					}

					public void onTimeout() {
						if (current == attempt) {
							IMSocketManager.instance().close();
							onLoginResult(ERROR_LOGIN_MSG_SERVER, 0);
						}
					}
				});
	}

	private void onLoginResult(int code, int serverCode) {
		logger.d("login result:%d, server code:%d", code, serverCode);
		Intent intent = new Intent(ACTION_LOGIN_RESULT);
		intent.putExtra(KEY_LOGIN_ERROR_CODE, code);
		intent.putExtra(KEY_MSG_SERVER_ERROR_CODE, serverCode);
		broadcast(intent);
		// Only failures reach the reconnect manager, and the code tells it which step failed.
		if (code != LOGIN_OK) {
			IMReconnectManager.instance().onLoginFailed(code);
		}
	}

	/** Logs in again with the last sn and token, whatever the state. */
	public void reloginFromStart() {
		if (loginSn != null) {
			login(loginSn, loginToken);
		}
	}

	/** Stops a login in progress; no result is broadcast for it. */
	public void cancel() {
		// A finished login is left alone; otherwise the attempt is bumped so the pending connect
		// or login answer is ignored, and the socket closes.
		if (!loggined) {
			attempt++;
			IMSocketManager.instance().close();
		}
	}

	public void logOut() {
		logger.d("logOut");
		// Bumped first so a login still in progress is ignored; the logout packet goes out only
		// when logged in, before the socket closes.
		attempt++;
		if (loggined) {
			IMSocketManager.instance().sendPacket(new LogoutPacket(), null);
		}
		IMSocketManager.instance().close();
		loggined = false;
		loginSn = null;
		loginToken = null;
		// resetAll drops the queued broadcasts, so the logout broadcast after it does not wait
		// behind stale ones.
		resetAll();
		broadcast("login.logout");
	}

	/** Closes the connection and drops the login without telling anyone (the service ends). */
	public void shutdown() {
		attempt++;
		IMSocketManager.instance().close();
		loginSn = null;
		loginToken = null;
		resetAll();
		broadcasting = false; // the service ends: a later login does not wait for an old broadcast
	}

	/** The server reports a login of the same account elsewhere. */
	void onKickOut() {
		logger.d("kicked out");
		broadcast("login.kickout");
	}

	/** The connection was lost (not closed by us). */
	void onDisconnected() {
		logger.d("server disconnected");
		// The flag drops before the reconnect manager runs, so the heartbeat stops at its next
		// run.
		loggined = false;
		broadcast("server_disconnected");
		IMReconnectManager.instance().onDisconnected();
	}

	/** Drops the login and everything fetched with it. */
	static void resetAll() {
		// Queued broadcasts are dropped first, so none of the cleared login's news goes out after
		// the reset; then every manager, this one included, and the cached login user are emptied.
		clearBroadcasts();
		IMContactManager.instance().reset();
		IMRecentSessionManager.instance().reset();
		IMUnreadMsgManager.instance().reset();
		IMUnAckMsgManager.instance().reset();
		IMReconnectManager.instance().reset();
		IMMessageManager.instance().reset();
		instance().reset();
		CacheHub.getInstance().setLoginUser(null);
	}

	@Override
	public void reset() {
		mainHandler.removeCallbacks(heartbeat);
		loginUser = null;
		loggined = false;
	}
}
