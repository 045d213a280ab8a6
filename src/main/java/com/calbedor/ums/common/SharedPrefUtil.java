/*
 * Persists the statistics code's small values in Android SharedPreferences files: device and
 * sub-device ids, the session id and its save time, per-activity start times, online settings
 * (report policy, channel, user identifier) and per-event start records. Getters open the named
 * file and return a default when the key is absent. Setters write through an Editor and commit
 * synchronously, so a value can be read back as soon as the call returns. Activity start times
 * share the session-save-time file and are keyed by activity name, while each activity and event
 * id pair gets its own file that is cleared when it is read.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class SharedPrefUtil {

	/**
	 * 获取上一次保存的DeviceId
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// An empty string means no device id has been saved in this file yet.
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Device_ID", Context.MODE_PRIVATE);
		return shared.getString("deviceId", "");
	}

	/**
	 * 保存DeviceId
	 * 
	 * @param context
	 * @param deviceId
	 */
	public static void putDeviceId(Context context, String deviceId) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Device_ID", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString("deviceId", deviceId);
		// commit blocks until the write is done, so a following getDeviceId already sees the new
		// value.
		editor.commit();
	}

	/**
	 * 获取SubDeviceId
	 * 
	 * @param context
	 * @return
	 */
	public static String getSubDeviceId(Context context) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Device_ID", Context.MODE_PRIVATE);
		// The sub-device id lives in the same file as the device id under its own key, and is also
		// empty until saved.
		return shared.getString("subDeviceId", "");
	}

	/**
	 * 保存SubDeviceId
	 * 
	 * @param context
	 * @param subDeviceId
	 */
	public static void putSubDeviceId(Context context, String subDeviceId) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Device_ID", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString("subDeviceId", subDeviceId);
		editor.commit();
	}

	/**
	 * 获取上一次保存的SessionID
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionId(Context context) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID", Context.MODE_PRIVATE);
		// The session id has a file of its own, apart from its save time, so the two are written
		// independently.
		return shared.getString("sessionId", "");
	}

	/**
	 * 保存SessionID
	 * 
	 * @param context
	 * @param sessionId
	 */
	public static void putSessionId(Context context, String sessionId) {
		final SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString("sessionId", sessionId);
		editor.commit();
	}

	/**
	 * 获取SessionId上次保存的时间戳
	 * 
	 * @param context
	 * @param defaultValue
	 * @return
	 */
	public static long getSessionSaveTime(Context context, long defaultValue) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID_Save_Time", Context.MODE_PRIVATE);
		// The caller chooses the fallback; passing 0 gives 0 when no session save time has been
		// stored.
		long sessionSaveTime = shared.getLong("sessionSaveTime", defaultValue);
		return sessionSaveTime;
	}

	/**
	 * 保存SessionId的时间戳
	 * 
	 * @param context
	 * @param value
	 */
	public static void putSessionSaveTime(Context context, long value) {
		final SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID_Save_Time", Context.MODE_PRIVATE);
		final Editor editor = shared.edit();
		editor.putLong("sessionSaveTime", value);
		editor.commit();
	}

	/**
	 * 获取activity统计开始时间
	 * 
	 * @param context
	 * @param activity
	 * @return
	 */
	public static String getActivityStartTime(Context context, String activity) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID_Save_Time", Context.MODE_PRIVATE);
		// The activity name itself is the key, and the string "0" is what comes back for an
		// activity with no recorded start.
		String activityStartTime = shared.getString(activity, "0");
		return activityStartTime;
	}

	/**
	 * 保存activity统计开始时间
	 * 
	 * @param context
	 * @param activity
	 * @param value
	 */
	public static void putActivityStartTime(Context context, String activity,
			String value) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID_Save_Time", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		// A second start for the same activity name overwrites the first, so only the latest start
		// is kept.
		editor.putString(activity, value);
		editor.commit();
	}
	
	/**
	 * 删除activity统计开始时间
	 * 
	 * @param context
	 * @param activity
	 */
	public static void removeActivityStartTime(Context context, String activity) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Session_ID_Save_Time", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		// Only this activity's key goes; the session save time and other activities' starts in the
		// same file remain.
		editor.remove(activity);
		editor.commit();
	}

	public static int getReportPolicyMode(Context context) {
		// -1 is returned only when the read throws, while a missing key yields the default 1, so
		// the two cases stay distinguishable.
		int val = -1;
		try {
			SharedPreferences shared = context.getSharedPreferences(
					"UMS_Online_Setting", Context.MODE_PRIVATE);
			val = shared.getInt("reportPolicy", 1);
		} catch (Exception e) {
			LogUtil.printError("UMS_SharedPrefUtil_getReportPolicyMode", e.getMessage(), e);
		}
		return val;
	}

	/**
	 * Commits while holding UmsConstants.saveOnlineConfigMutex, which orders it against other code
	 * locking the same object; the reader above takes no lock.
	 */
	public static void putReportPolicyMode(Context context,
			int reportPolicyMode) {
		final SharedPreferences shared = context.getSharedPreferences(
				"UMS_Online_Setting", Context.MODE_PRIVATE);
		synchronized (UmsConstants.saveOnlineConfigMutex) {
			shared.edit().putInt("reportPolicy", reportPolicyMode).commit();
		}
	}

	/**
	 * 获取分发渠道号
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Online_Setting", Context.MODE_PRIVATE);
		return shared.getString("channel", "0");
	}

	/**
	 * 保存分发渠道号
	 * 
	 * @param context
	 * @param channelId
	 */
	public static String putChannelId(Context context, String channelId) {
		final SharedPreferences shared = context.getSharedPreferences(
				"UMS_Online_Setting", Context.MODE_PRIVATE);
		shared.edit().putString("channel", channelId).commit();
		// Reads the key back after the commit and returns it; a null channelId removes the key on
		// Android, so the result is then "0".
		return shared.getString("channel", "0");
	}

	/**
	 * 获取用户识别码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserIdentifier(Context context) {
		SharedPreferences shared = context.getSharedPreferences(
				"UMS_Online_Setting", Context.MODE_PRIVATE);
		return shared.getString("identifier", "0");
	}

	/**
	 * 保存用户识别码
	 * 
	 * @param context
	 * @param userIdentiferId
	 */
	public static String putUserIdentifer(Context context,
			String userIdentiferId) {
		final SharedPreferences shared = context.getSharedPreferences(
				"UMS_Online_Setting", Context.MODE_PRIVATE);
		shared.edit().putString("identifier", userIdentiferId).commit();
		// Same read-back as putChannelId: the result is what is now stored, or "0" when the key is
		// absent.
		return shared.getString("identifier", "0");
	}

	/**
	 * Returns every entry of the file named "UMS_" + activity + eventId and then clears that file,
	 * so each record can be fetched once; for activity "Main" and event "buy" the file is
	 * "UMS_Mainbuy", and a second call finds it empty.
	 */
	public static HashMap<String, String> getEventStartTimeMap(Context context,
			String activity, String eventId) {
		SharedPreferences shared = context.getSharedPreferences("UMS_"
				+ activity + eventId, Context.MODE_PRIVATE);
		HashMap<String, String> eventTimesMap = (HashMap<String, String>) shared.getAll();
		Editor editor = shared.edit();
		editor.clear().commit(); // 清除已读取出来的记录
		return eventTimesMap;
	}

	/**
	 * The start value goes under "starttime#0" first and every attribute pair follows in the same
	 * editor, so an attribute keyed "starttime#0" would replace the start because the later put
	 * wins. Entries left from earlier calls stay until getEventStartTimeMap clears the file.
	 */
	public static void putEventStartTimeMap(Context context, String activity,
			String eventId, String startId, HashMap<String, String> eventTimesMap) {
		SharedPreferences shared = context.getSharedPreferences("UMS_"
				+ activity + eventId, Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		String timeKey = "starttime#0";
		String timeValue = startId;
		editor.putString(timeKey, timeValue);

		// A null or empty attribute map stores only the start entry.
		if (eventTimesMap != null && eventTimesMap.size() > 0) {
			Iterator<Entry<String, String>> iter = eventTimesMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				editor.putString(key, val);
			}
		}
		editor.commit();
	}

}
