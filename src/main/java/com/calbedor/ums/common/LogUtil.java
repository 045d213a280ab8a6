package com.calbedor.ums.common;

import android.util.Log;

/**
 * 日志工具类
 * Ordinary messages are written only in debug mode (UmsConstants.DebugMode); errors are always
 * written.
 */
public class LogUtil {

	public static void printLog(String tag, String msg) {
		if (UmsConstants.DebugMode) {
			Log.d(tag, "" + msg);
		}
	}

	public static void printError(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void printError(String tag, String msg, Throwable tr) {
		Log.e(tag, "" + msg, tr);
	}
}
