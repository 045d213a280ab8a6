/*
 * Looks up a running process by name and reports whether its importance is foreground.
 */
package com.android.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程状态
 */
public class ProcessUtil {

    /**
     * 名为processName的进程是否在前台
     */
    public static boolean isProcessInFront(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The first entry with this name decides the result. A name not in the list gives
            // false, as does any importance other than IMPORTANCE_FOREGROUND.
            if (info.processName.equals(processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
