/*
 * An immutable row of the chat list, built by the recent-session manager from a session and its
 * contact; only the last time is formatted, and the other getters return the stored values.
 */
package com.brivazo.tt.entity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the chat list: the peer (id, name = sn, nickname, avatar), the last message and the
 * unread count.
 */
public class RecentInfo {
	private String entityId;
	private int sessionType;
	private String name;
	private String nickname;
	private String userAvatar;
	private String lastContent;
	private int lastTime;
	private int unreadCount;

	public RecentInfo(String entityId, int sessionType, String name, String nickname, String userAvatar,
			String lastContent, int lastTime, int unreadCount) {
		this.entityId = entityId;
		this.sessionType = sessionType;
		this.name = name;
		this.nickname = nickname;
		this.userAvatar = userAvatar;
		this.lastContent = lastContent;
		this.lastTime = lastTime;
		this.unreadCount = unreadCount;
	}

	public String getEntityId() {
		return entityId;
	}

	public int getSessionType() {
		return sessionType;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getLastContent() {
		return lastContent;
	}

	/** "HH:mm" today, "MM-dd" before, "" without a message. */
	public String getLastTimeString() {
		if (lastTime <= 0) {
			return "";
		}
		// lastTime is in seconds; the long multiplier keeps the product from overflowing int,
		// which any value above about 2147483 seconds would do.
		Date date = new Date(lastTime * 1000L);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		// Today means the same calendar year and day in the default time zone; a message from
		// yesterday at 23:59 shows its month and day, not its time.
		boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(date);
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
