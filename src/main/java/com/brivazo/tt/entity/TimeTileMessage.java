/*
 * Holds a time in epoch seconds and formats it on each call as year-month-day hours:minutes in the
 * default time zone.
 */
package com.brivazo.tt.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time row of the chat, shown above the first message and above a message that comes long after
 * the one before.
 */
public class TimeTileMessage {
	private final int time;

	public TimeTileMessage(int time) {
		this.time = time;
	}

	public String getTimeText() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000L));
	}
}
