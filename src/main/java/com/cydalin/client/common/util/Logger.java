/*
 * Wraps android.util.Log with a global threshold: a message prints only when LOG_LEVEL is strictly
 * greater than its level's constant, and setLogState switches between printing everything and
 * printing errors only.
 */
package com.cydalin.client.common.util;

import android.util.Log;

public class Logger {
    public static final int VERBOSE = 0X5;
    public static final int DEBUG = 0X4;
    public static final int INFO = 0X3;
    public static final int WARN = 0X2;
    public static final int ERROR = 0X1;
    /**
     * The default 6 exceeds VERBOSE (5), so every level prints.
     */
    public static int LOG_LEVEL = 6;

    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, "" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, "" + msg);
        }
    }

    public static void setLogState(boolean isOpen) {
        if (isOpen) {
            LOG_LEVEL = 6;
            Log.e("Logger", "调试模式");
        } else {
            // With LOG_LEVEL 2 only e passes, since 2 > ERROR (1) but not > WARN (2).
            LOG_LEVEL = WARN;
            Log.e("Logger", "只打印错误");
        }
    }

}
