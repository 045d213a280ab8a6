/*
 * Static helpers that query this app's own package through PackageManager, Environment and
 * ActivityManager. They cover permission checks, whether external storage is writable, the version
 * name, the package and class of the foreground task's top activity, and values from the manifest
 * meta-data. Many lookup failures come back as an empty string or false rather than an exception.
 * checkPermissions is also used by the storage check and by both top-activity lookups, and the
 * private getMetaData supplies both meta-data readers.
 */
package com.calbedor.ums.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

/**
 * 程序包工具类
 *
 */
public class PackageUtil {

	/**
	 * 检测设备权限
	 * 
	 * @param context
	 * @param permission
	 * @return
	 */
	public static boolean checkPermissions(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		// The permission is checked against this app's own package name, so the result reflects
		// what this app holds.
		if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * 检测外部存储是否已挂载且app有写权限
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkExternalWritable(Context context) {
		String state = Environment.getExternalStorageState();
		boolean isWriteStore = checkPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Both conditions must hold: storage is in the MEDIA_MOUNTED state, which means mounted
		// with read/write access rather than read-only, and WRITE_EXTERNAL_STORAGE is granted.
		if (Environment.MEDIA_MOUNTED.equals(state) && isWriteStore)
			return true;
		else
			return false;
	}

	/**
	 * 获得Android程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		if (null == context) {
			return version;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
			// A missing or empty versionName gives the empty string. If the lookup throws, version
			// keeps its initial empty value.
			if (null == version || version.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_PackageUtil_getVersion", "Exception: " + e.getMessage(), e);
		}
		return version;
	}

	/**
	 * 获得当前活跃的Activity所在的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		if (null == context) {
			return "";
		}
		String activityName = "";
		// Without GET_TASKS the task query is skipped and the empty string is returned after
		// logging.
		if (checkPermissions(context, "android.permission.GET_TASKS")) {
			try {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the single foreground task is requested. An empty list or a null
				// topActivity throws, and the empty catch leaves the result as the empty string.
				ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
				ComponentName cn = task.topActivity;
				activityName = cn.getPackageName();
			} catch (Exception e) {
			}
		} else {
			LogUtil.printError("UMS_PackageUtil_getPackageName", "permission denied android.permission.GET_TASKS");
		}
		return activityName;
	}

	/**
	 * 获得当前活跃的Activity
	 * 
	 * @param context
	 * @param defaultName
	 * @return
	 */
	public static String getActivityName(Context context, String defaultName) {
		String className = getActivityName(context);
		// An empty lookup result, which covers a null context, a missing permission or a failed
		// query, is replaced by defaultName.
		if (("").equals(className) || className == null) {
			className = defaultName;
		}
		return className;
	}

	/*
	 * 获得当前的Activity name
	 * @param context
	 * @return
	 */
	public static String getActivityName(Context context) {
		if (null == context) {
			return "";
		}
		String activityName = "";
		if (checkPermissions(context, "android.permission.GET_TASKS")) {
			try {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
				ComponentName cn = task.topActivity;
				// When the activity class lies inside the package, getShortClassName returns it
				// with the package prefix dropped, such as ".MainActivity".
				activityName = cn.getShortClassName();
			} catch (Exception e) {
			}
		} else {
			LogUtil.printError("UMS_PackageUtil_getActivityName", "permission denied android.permission.GET_TASKS");
		}
		return activityName;
	}

	/**
	 * 从配置中获得app key
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKeyFromMeta(Context context) {
		String appKey = "";
		Bundle b = getMetaData(context);
		if (null != b) {
			// getString returns null for a missing key or a value that is not a String, so both
			// cases leave the app key empty.
			appKey = b.getString("UMS_APPKEY");
			if (null == appKey) {
				appKey = "";
			}
		}
		return appKey;
	}

	/**
	 * 从配置中获得渠道ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelIdFromMeta(Context context) {
		// This is held as an Object because a numeric meta-data value such as 123 is stored in the
		// Bundle as an Integer, and toString turns it into "123".
		Object channelid = "";
		Bundle b = getMetaData(context);
		if (null != b) {
			channelid = b.get("UMS_CHANNELID");
			if (null == channelid) {
				channelid = "";
			}
		}
		return channelid.toString();
	}

	/**
	 * This returns null when the manifest has no meta-data or the package is not found, and both
	 * callers treat null as "nothing configured".
	 */
	private static Bundle getMetaData(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai && null != ai.metaData) {
				return ai.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.printError("UMS_PackageUtil_getMetaData", "NameNotFoundException: " + e.getMessage(), e);
		}
		return null;
	}
}
