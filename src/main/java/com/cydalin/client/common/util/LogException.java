/*
 * Logs an exception at error level as one line naming the class and line of its top stack frame,
 * plus its text, through Logger.e.
 */
package com.cydalin.client.common.util;

public class LogException extends Logger {
    private static final String TAG = "LogException";

    public static void log(String tag, Exception ex) {
        if (ex != null) {
            StackTraceElement ste = ex.getStackTrace()[0];
            String msg = "异常于" + ste.getClassName() + "的第" + ste.getLineNumber() + "行，详细信息:" + ex.toString();
            e(tag, "" + msg);
        }
    }

    public static void log(Exception ex) {
        log(TAG, ex);
    }

}
