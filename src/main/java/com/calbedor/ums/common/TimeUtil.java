package com.calbedor.ums.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具类
 * A fixed locale keeps the digits and format the same on every device.
 */
public class TimeUtil {

	/**
	 * 上报数据使用的时间，如 "2015-06-01 08:30:00"
	 */
	public static String getPostFormatTime() {
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return smp.format(new Date());
	}

	/**
	 * 生成sessionID使用的时间，如 "20150601083000"
	 */
	public static String getSessionFormatTime() {
		SimpleDateFormat smp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return smp.format(new Date());
	}
}
