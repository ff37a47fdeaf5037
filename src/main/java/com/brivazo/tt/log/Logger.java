/*
 * Each call formats its message first and then hands the tag and text to the common Logger's d, w
 * or e. Instances come only from getLogger and keep one fixed tag.
 */
package com.brivazo.tt.log;

/**
 * printf-style logger of the IM library; writes through the app's common Logger under the class's
 * simple name.
 */
public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	private static String format(String fmt, Object... args) {
		if (fmt == null) {
			return "null";
		}
		// With no arguments the format is logged as it stands, so d("50% done") prints that text
		// literally rather than passing it through String.format.
		return args == null || args.length == 0 ? fmt : String.format(fmt, args);
	}

	public void d(String fmt, Object... args) {
		com.cydalin.client.common.util.Logger.d(tag, format(fmt, args));
	}

	public void w(String fmt, Object... args) {
		com.cydalin.client.common.util.Logger.w(tag, format(fmt, args));
	}

	public void e(String fmt, Object... args) {
		com.cydalin.client.common.util.Logger.e(tag, format(fmt, args));
	}
}
