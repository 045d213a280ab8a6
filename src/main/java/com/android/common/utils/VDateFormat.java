/*
 * Converts between epoch milliseconds and text, and computes a few derived times. parse picks one
 * of two per-thread formatters by its byte type code: COMPLETE uses a millisecond pattern and
 * SIMPLE an hour pattern. The two static formatters for crash file names and standard strings are
 * single instances shared by all callers. The zone offset used by getLocalMulliseconds is read
 * once, when the class loads.
 */
package com.android.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式转换
 */
public abstract class VDateFormat {

	/**
	 * Type codes for both parse overloads; any other value makes them return null without
	 * formatting or parsing.
	 */
	public static final byte COMPLETE = 0;
	public static final byte SIMPLE = 1;

	private static String millisPattern = "yyyy-MM-dd HH:mm:ss.SSS";
	private static String hourPattern = "yyyyMMddHH";

	/**
	 * Read only at class load to capture the offsets below, so a later change of zone does not
	 * alter them.
	 */
	private static final Calendar calendar = Calendar.getInstance();

	/**
	 * 时区偏移量(单位：毫秒)
	 */
	private static final int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);

	/**
	 * 夏令时偏移量(单位：毫秒)
	 */
        private static final int dstOffset = calendar.get(Calendar.DST_OFFSET);

	/**
	 * 精确至毫秒的时间转换
	 */
	private static ThreadLocal<SimpleDateFormat> millisFormatter = new ThreadLocal<SimpleDateFormat>() {
		// Each thread that calls get receives its own formatter, created on that thread's first
		// call.
		@Override
		protected SimpleDateFormat initialValue() {
			return createMillisFormat();
		}

		protected synchronized SimpleDateFormat createMillisFormat() {
			return new SimpleDateFormat(millisPattern);
		}
	};

	/**
	 * 精确至小时的时间转换
	 */
	private static ThreadLocal<SimpleDateFormat> hourFormatter = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createHourFormat();
		}

		protected synchronized SimpleDateFormat createHourFormat() {
			return new SimpleDateFormat(hourPattern);
		}
	};

	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMdd-HHmmss");

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat standardFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 返回指定时间相对于当前时间的描述文字
	 */
	public static CharSequence getRelativeTime(Context context, long time) {
		return DateUtils.getRelativeTimeSpanString(context, time, false);
	}

	public static String fileName4Crash(long times) {
		return yyyyMMddHHmmss.format(new Date(times));
	}

	public static final String standardString(long time) {
		return standardFormat.format(new Date(time));
	}

	public static Date parse(String textDate, byte type) throws ParseException {
		Date d = null;
		// An input that does not match the chosen pattern throws ParseException to the caller.
		if (type == COMPLETE) {
			d = millisFormatter.get().parse(textDate);
		} else if (type == SIMPLE) {
			d = hourFormatter.get().parse(textDate);
		}
		return d;
	}

	public static String parse(long millis, byte type) {
		Calendar c = Calendar.getInstance();
		String s = null;
		c.setTimeInMillis(millis);
		if (type == COMPLETE) {
			s = millisFormatter.get().format(c.getTime());
		} else if (type == SIMPLE) {
			s = hourFormatter.get().format(c.getTime());
		}
		return s;
	}

	/**
	 * 获取当前整点时刻的毫秒时间戳
	 */
	public static long getCurrentMillisInHour() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Drops minutes and seconds in the default zone: a clock reading of 14:37:12.456 becomes
		// 14:00:00.000 once the next line also clears milliseconds.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), 0, 0);
		// The six-argument set leaves milliseconds as they were, so they are cleared here.
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 当前时间的UTC毫秒数
	 */
	public static long getUTCMilliseconds() {
		// currentTimeMillis already counts from the UTC epoch; getLocalMulliseconds adds the zone.
		return System.currentTimeMillis();
	}

	/**
	 * 将UTC毫秒数转为当前时区毫秒数
	 */
	public static long getLocalMulliseconds(long utcTime) {
		// Adds only the standard zone offset captured at class load; with an offset of +8 hours,
		// 28,800,000 ms is added.
		return (long) zoneOffset + utcTime;
	}
}
