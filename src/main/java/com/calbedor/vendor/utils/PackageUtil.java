/*
 * Checks whether an app is installed, by its package name, and opens that app's launch activity.
 */
package com.calbedor.vendor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 已安装应用
 */
public class PackageUtil {

    /**
     * 包名为packageName的应用是否已安装
     */
    public static boolean isPackageInstall(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; flag 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开包名为packageName的应用的启动页；没有启动页时不做处理
     */
    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets the app start from any context, not only from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
