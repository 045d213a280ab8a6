/*
 * Forwards debug and error logging to android.util.Log unchanged.
 */
package com.android.common.utils;

import android.util.Log;

/**
 * 日志输出，转交android.util.Log
 */
public class VLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
