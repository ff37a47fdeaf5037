/*
 * Converts between date strings, epoch timestamps and Date objects with SimpleDateFormat, and
 * turns a past Date into a short relative label such as 5分钟前. Every method is static and builds a
 * new formatter on each call, so calls share no formatter state. The relative path runs
 * converRelateDate, then formatMillianStr2RelateTime, millisecondsStr2Date and format. Seconds are
 * scaled to milliseconds at the start of that path, and any parse failure yields an empty label.
 */
package com.cydalin.client.common.util;

import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <ul>
 * <li>相对时间格式化</li>
 * </ul>
 * 
 */

public class RelativeDateFormat {

    private static final String TAG = "RelativeDateFormat";

    /**
     * 描述:字符串转date类型转
     * @param str 格式化字符串
     * @param format 格式 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static Date str2Date(String str,String format) {
    	SimpleDateFormat df = new SimpleDateFormat(format);

    	Date date = null;
    	try
    	{
    		// Any exception from parsing is caught, logged at info level and turned into a null
    		// return.
    		date = df.parse(str);
    	} catch (Exception e) {
			Log.i(TAG,"str2Date Ex:"+e.toString());
		}
    	return date;
    }

    public static String strTime(int millians) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The int count of epoch milliseconds is widened to long for the Date, and formatting uses
        // the default time zone.
        Date nowTime = new Date(millians);
        String date = null;
        try {
            date = df.format(nowTime);
        } catch (Exception e) {
            Log.i(TAG, "str2Date Ex:" + e.toString());
        }
        return date;
    }
    
    /**
     * 描述:毫秒转自定义时间格式
     *
     * @param millians 毫秒
     * @return
     */
    public static String formatMilliansTime(long millians) {
       // Formats to minute precision, e.g. 0 ms gives 1970-01-01 00:00 when the default zone is
       // UTC.
       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
       Date nowTime = new Date(millians);
       String date = null;
        try {
            date = df.format(nowTime);
        } catch (Exception e) {
            Log.i(TAG, "str2Date Ex:" + e.toString());
        }
        return date;
    }

    public static String str3Time(String seconds) {
        // Parsing happens outside the try, so non-numeric text throws NumberFormatException to the
        // caller. For example, 90 seconds becomes 90000 ms.
        long millis = Long.parseLong(seconds) * 1000;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowTime = new Date(millis);
        String date = null;
        try {
            date = df.format(nowTime);
        } catch (Exception e) {
            Log.i(TAG, "str2Date Ex:" + e.toString());
        }
        return date;
    }

    /**
     * 描述:字符串转Date类型的时间格式 yyyy-MM-dd HH:mm:ss
     * @param str
     * @return
     */
    public static Date str2Date(String str) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // str must be non-null because contains runs before the try. A slash anywhere selects the
        // slash-separated pattern; otherwise the dashed pattern is tried.
        if (str.contains("/")) {
            df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }
        Date date = null;
        try {
            date = df.parse(str);
        } catch (Exception e) {
            Log.i(TAG, "str2Date Ex:" + e.toString());
        }
        return date;
    }
	
	/**
     * 描述:格式化毫秒字符串成相对时间
     * @param milliansecodes 
     * @return 
     */
    public static String formatMillianStr2RelateTime(String milliansecodes) {
        Date date = millisecondsStr2Date(milliansecodes);
		// Non-numeric input gives null here and so an empty label instead of an exception.
		return date== null?"":format(date);
    }
	
    /**
     * 描述:根据毫秒字符串转换成Date类型的时间
     * @param str
     * @return
     */
    public static Date millisecondsStr2Date(String str) {
        Date date = null;
        try {
            // Null, empty or non-numeric text throws NumberFormatException, which is swallowed so
            // the method returns null.
            long millian = Long.parseLong(str);
            date = new Date(millian);
        } catch (NumberFormatException e) {
        }
        return date;
    }
	
    /**
     * 描述:把时间格式化成 相对时间
     * @param date
     * @return
     */
    public static String format (Date date) {
        // delta is now minus date in milliseconds. A future date gives a negative delta, lands in
        // the first branch and is clamped to 1 second.
        long delta = new Date().getTime() - date.getTime();
        String relateTime = "";
        // Branches are tried in ascending order with exclusive upper bounds, and each <= 0 clamp
        // makes a label show at least 1.
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            relateTime = (seconds <= 0 ? 1 : seconds) +ONE_SECOND_AGO;
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
           relateTime = (minutes <= 0 ? 1 : minutes) +ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            relateTime = (hours <= 0 ? 1 : hours) +ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
           relateTime = "昨天";
        } else if (delta < 30L * 24* ONE_HOUR) {
            long days = toDays(delta);
            relateTime = (days <= 0 ? 1 : days)+ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            relateTime = (months <= 0 ? 1 : months)+ ONE_MONTH_AGO;
        } else {
            // From 336 days on, years = days / 365, so 336 to 364 days give 0, which the clamp
            // turns into 1.
            long years = toYears(delta);
            relateTime = (years <= 0 ? 1 : years)+ ONE_YEAR_AGO;
        }
        return relateTime;
    }

    /**
     * 描述:毫秒转秒
     * @param date
     * @return
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    /**
     * 描述:毫秒转分钟
     * @param date
     * @return
     */
    private static long toMinutes(long date) {
        // Each helper truncates the one before it, e.g. 119999 ms is 119 s and so 1 minute.
        return toSeconds(date) / 60L;
    }

    /**
     * 描述:毫秒转小时
     * @param date
     * @return
     */
    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    /**
     * 描述:毫秒转天
     * @param date
     * @return
     */ 
    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    /**
     * 描述:毫秒转月
     * @param date
     * @return
     */
    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    /**
     * 描述:毫秒转年
     * @param date
     * @return
     */
    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";
    
    /**
	 * 转换时间主调用
	 */
	public static String converRelateDate(TextView tv_time, String strtime) {
		long time = 0;
		String relativeTime = "";
		try {
			// strtime counts seconds and is scaled to milliseconds, then passed on as text, e.g.
			// 60 becomes 60000. Non-numeric input leaves relativeTime empty.
			time = Long.parseLong(strtime);
			relativeTime = formatMillianStr2RelateTime((time * 1000) + "");// 获取时间

		} catch (Exception e) {
		}
		// The text is set outside the try, so a failed conversion clears the view to an empty
		// string; tv_time must be non-null.
		tv_time.setText(relativeTime);
		return relativeTime;
	}
	
	
}
