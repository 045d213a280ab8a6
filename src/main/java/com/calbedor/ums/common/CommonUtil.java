/*
 * Supplies the analytics SDK's identifiers and settings, mostly by reading and writing through
 * SharedPrefUtil, with fallbacks to package metadata, PhoneUtil and AutoShare. Device and
 * sub-device IDs are resolved through a chain of sources and cached in static UmsConstants fields,
 * so later calls return without touching storage. A session ID is built from the device ID, a
 * formatted time and System.nanoTime. Each new session ID is stored with its save time, and
 * isCreateNewSessionID compares that time against UmsConstants.kContinueSessionMillis. Most
 * lookups return an empty string for a null context instead of throwing. The members after the
 * block comment forward the older API to the same helpers.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * 获取当前的UserIdentifier
	 * @param context mContext
	 * @return String 当前的UserIdentifier
	 */
	public static String getUserIdentifier(Context context) {
		return SharedPrefUtil.getUserIdentifier(context);
	}

	/**
	 * 绑定UserIdentifier，保存到SharedPreferences
	 * @param context
	 * @param userIdentifier 要绑定的userIdentifier
	 * @return 当前的userIdentifier
	 */
	public static String bindUserIdentifier(Context context, String userIdentifier) {
		return SharedPrefUtil.putUserIdentifer(context, userIdentifier);
	}

	/**
	 * 获取sessionID
	 * @param context
	 * @return String sessionID 
	 */
	public static String getSessionID(Context context) {

		String sessionID = SharedPrefUtil.getSessionId(context);

		// Only an empty stored value triggers regeneration. If generation throws ParseException,
		// the empty string is returned unchanged.
		if ("".equals(sessionID)) {
			LogUtil.printLog("UMS_CommonUtil_getSessoinID", "没有获取到sessionid,重新生成！");
			try {
				sessionID = CommonUtil.generateSessionId(context);
			} catch (ParseException e) {
				LogUtil.printError("UMS_CommonUtil_getSessoinID", "ParseException: " + e.getMessage(), e);
			}
		}
		return sessionID;
	}

	/**
	 * 判断当前应用是否应该新建会话
	 * 
	 * @return boolean true 应该新建会话， false反之
	 */

	public static boolean isCreateNewSessionID(Context context) {

		boolean result = false;

		long currentTime = System.currentTimeMillis();
		// A missing save time reads as 0, which makes the elapsed time the whole current epoch
		// value.
		long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0L);

		// Example: saved at 1,000 ms and now 1,000 + kContinueSessionMillis, the difference equals
		// the limit, so a new session is started.
		if ((currentTime - sessionSaveTime) >= UmsConstants.kContinueSessionMillis) {

			try {

				LogUtil.printLog("UMS_UmsAgent_isCreateNewSessionID", "need to generate new session");

				// generateSessionId stores the new ID and refreshes the save time itself, so this
				// method only reports whether that happened; the ID is just logged.
				String sessionID = CommonUtil.generateSessionId(context);
				LogUtil.printLog("UMS_CommonUtil_isCreateNewSessionID", "sessionId: " + sessionID + " currentTime: " + currentTime + " sessionSaveTime: " + sessionSaveTime);

				// Reached only when generation succeeded; on ParseException the result stays
				// false.
				result = true;
			} catch (ParseException e) {
				LogUtil.printError("UMS_CommonUtil_isCreateNewSessionID", "ParseException: " + e.getMessage(), e);
			}
		}

		return result;
	}

	/**
	 * 获取DeviceID
	 * 
	 * @param context
	 *            当前应用上下文
	 * @return DeviceID
	 */
	public static String getDeviceID(Context context) {

		String deviceID = "";

		if (context == null) {
			return deviceID;
		}

		deviceID = UmsConstants.autoshareDeviceid;

		// A non-empty cached ID short-circuits every later source for the life of the process.
		if (deviceID != null && !"".equals(UmsConstants.autoshareDeviceid)) {
			return deviceID;
		}

		// The phone-provided ID wins when it passes isValidDeviceID; this path only caches it and
		// writes neither SharedPreferences nor AutoShare.
		deviceID = PhoneUtil.getDeviceId(context);
		if (isValidDeviceID(deviceID)) {

			LogUtil.printLog("UMS_CommonUtil_getDeviceID", "deviceId by phone: " + deviceID);
			UmsConstants.autoshareDeviceid = deviceID;
			return deviceID;
		}

		// Otherwise the stored ID is used, then the AutoShare copy, then a fresh UUID. Whichever
		// is chosen is written to the stores that lacked it, so both agree on later runs.
		deviceID = SharedPrefUtil.getDeviceId(context);
		if ("".equals(deviceID)) {
			deviceID = AutoShare.readDeviceId();
			if ("".equals(deviceID)) {
				deviceID = generateDeviceId();
				AutoShare.writeDeviceId(context, deviceID);
			}
			SharedPrefUtil.putDeviceId(context, deviceID);
			UmsConstants.autoshareDeviceid = deviceID;
		} else {
			// The stored ID is kept, and AutoShare is backfilled only when it has none.
			String autoshareDeviceId = AutoShare.readDeviceId();
			if ("".equals(autoshareDeviceId)) {
				AutoShare.writeDeviceId(context, deviceID);
			}
			UmsConstants.autoshareDeviceid = deviceID;
		}

		return deviceID;
	}

	/**
	 * 获取当前subDeviceID
	 * @param context
	 * @return
	 */
	public static String getSubDeviceId(Context context) {

		String subDeviceId = "";

		if (context == null) {
			return subDeviceId;
		}

		// Same chain as getDeviceID, but with no phone-provided source: cache, then
		// SharedPreferences, then AutoShare, then a generated value.
		subDeviceId = UmsConstants.autoshareSubDeviceId;

		if (subDeviceId != null && !"".equals(subDeviceId)) {
			return subDeviceId;
		}

		subDeviceId = SharedPrefUtil.getSubDeviceId(context);
		if ("".equals(subDeviceId)) {
			subDeviceId = AutoShare.readSubDeviceId();
			if ("".equals(subDeviceId)) {
				subDeviceId = generateSubDeviceId();
				AutoShare.writeSubDeviceId(context, subDeviceId);
			}
			SharedPrefUtil.putSubDeviceId(context, subDeviceId);
			UmsConstants.autoshareSubDeviceId = subDeviceId;
		} else {
			String autoshareSubDeviceId = AutoShare.readSubDeviceId();
			if ("".equals(autoshareSubDeviceId)) {
				AutoShare.writeSubDeviceId(context, subDeviceId);
			}
			UmsConstants.autoshareSubDeviceId = subDeviceId;
		}

		return subDeviceId;
	}

	/**
	 * 保存会话时间
	 */
	public static void saveSessionTime(Context context, long timestamp) {
		SharedPrefUtil.putSessionSaveTime(context, timestamp);
	}

	/**
	 * 获取应用的AppKey 
	 * @param context 上下文
	 * @return 应用的AppKey
	 */
	public static String getAppKey(Context context) {

		String appKey = "";

		if (context == null) {
			return appKey;
		}

		try {
			// A null metadata value or any exception falls through to the empty string below.
			appKey = PackageUtil.getAppKeyFromMeta(context);
			if (appKey != null) {
				return appKey;
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_CommonUtil_getAppKey", "Exception: " + e.getMessage(), e);
		}
		appKey = "";
		return appKey;
	}

	/**
	 * 获取应用的ChannelId
	 * @param context 上下文
	 * @return 应用的ChannelId
	 */
	public static String getChannelId(Context context) {

		String channelId = "";

		if (context == null) {
			return channelId;
		}

		try {

			channelId = SharedPrefUtil.getChannelId(context);
			// A stored channel of "0" is treated like null, as unset, and falls back to the
			// manifest metadata value.
			if (channelId != null && !("0".equals(channelId))) {
				return channelId;
			} else {
				channelId = PackageUtil.getChannelIdFromMeta(context);
				if (channelId != null) {
					return channelId;
				}
			}

		} catch (Exception e) {
			LogUtil.printError("UMS_CommonUtil_getChannelId", "Exception: " + e.getMessage(), e);
		}

		channelId = "";
		return channelId;
	}

	/**
	 * 绑定channelId
	 * @param context 上下文
	 * @param channelId 值
	 * @return 值
	 */
	public static String bindChannelId(Context context, String channelId) {

		return SharedPrefUtil.putChannelId(context, channelId);
	}

	/**
	 * 获取上次本地存储数据上传策略模式
	 * @param context 上下文
	 * @return 模式
	 */
	public static int getReportPolicyMode(Context context) {
		return SharedPrefUtil.getReportPolicyMode(context);
	}

	/**
	 * 设置本地存储数据上传模式
	 * @param context 上下文 
	 * @param reportMode 模式
	 */
	public static void setReportPolicyMode(Context context, int reportMode) {
		SharedPrefUtil.putReportPolicyMode(context, reportMode);
	}

	/**
	 * 获取当前SDK的版本号
	 * @param context 上下文
	 * @return 版本号
	 */
	public static String getSdkVersion(Context context) {

		if (context == null) {
			return "";
		}

		// A fixed literal is returned for any non-null context.
		return "2.4.1";
	}

	/**
	 * 获取当前应用的版本号
	 * @param context 上下文
	 * @return 版本号
	 */
	public static String getAppVersion(Context context) {

		if (context == null) {
			return "";
		}

		String appVersion = PackageUtil.getAppVersion(context);
		return appVersion;
	}

	/**
	 * 检查给定的deviceID是否有效
	 * @param deviceID 待检查的deviceID
	 * @return boolean 有效返回true, 否则false
	 */
	public static boolean isValidDeviceID(String deviceID) {

		boolean result = false;

		// Null and anything under six characters are rejected before any pattern checks.
		if (deviceID == null || deviceID.length() < 6) {
			return result;
		}

		// Lower-casing lets values such as "Unknown" or "UNDEFINED" match the text checks below.
		String tempDeviceID = deviceID.toLowerCase(Locale.getDefault());

		if (tempDeviceID.startsWith("undefine") || tempDeviceID.equals("unknown")) {
			return result;
		}

		// Each pattern matches a run of at least three of one digit. After the length check,
		// "000000" and "111111" are rejected while "000001" passes.
		Pattern pattern1 = Pattern.compile("^0[0]+0$");
		Matcher matcher1 = pattern1.matcher(deviceID);
		if (matcher1.find()) {
			return result;
		}

		Pattern pattern2 = Pattern.compile("^1[1]+1$");
		Matcher matcher2 = pattern2.matcher(deviceID);
		if (matcher2.find()) {
			return result;
		}

		result = true;

		return result;
	}

	/**
	 * 生成一个用户的deviceID, UUID
	 * 
	 * @return 生成的deviceID
	 */
	private static String generateDeviceId() {

		String deviceID = "";

		try {
			UUID uuid = UUID.randomUUID();
			// Result is a 36-character string of hex groups joined as 8_4_4_4_12.
			deviceID = uuid.toString().replace("-", "_");
			LogUtil.printLog("UMS_CommonUtil_generateRandomDeviceID", "new deviceId: " + deviceID);
		} catch (Exception e) {
			// Fixed fallback value when UUID generation fails.
			deviceID = "UUID";
			LogUtil.printError("UMS_CommonUtil_generateRandomDeviceID", "UUID Exception: " + e.getMessage(), e);
		}

		return deviceID;
	}

	/**
	 * 生成子设备标识
	 * @return 子设备标识
	 */
	private static String generateSubDeviceId() {

		String subDeviceID = "";

		try {
			UUID uuid = UUID.randomUUID();
			subDeviceID = uuid.toString();
			// The shape is uuid_millis_nanos.
			subDeviceID += "_" + System.currentTimeMillis();
			try {
				subDeviceID += "_" + (String.valueOf(System.nanoTime()));
			} catch (Exception e1) {
				subDeviceID += "_" + "nano";
			}
			// The replace runs after the time parts are appended, so a minus sign from a negative
			// nanoTime also becomes an underscore.
			subDeviceID = subDeviceID.replace("-", "_");
			LogUtil.printLog("UMS_CommonUtil_generateRandomSubDeviceID", "new subdeviceId: " + subDeviceID);
		} catch (Exception e) {
			subDeviceID = "UUID";
			LogUtil.printError("UMS_CommonUtil_generateRandomSubDeviceID", "UUID Exception: " + e.getMessage(), e);
		}

		return subDeviceID;
	}

	/**
	 * 生成sessionID， deviceID_当前时间_nano
	 * @param context 上下文
	 * @return sessionID
	 * @throws ParseException
	 */
	private static String generateSessionId(Context context) throws ParseException {

		// Calling getDeviceID here can itself create and persist a device ID on first use.
		String deviceID = getDeviceID(context);
		if (deviceID == null || "".equals(deviceID)) {
			// The literal text "null" stands in when no device ID is available.
			deviceID = "null";
		}

		String time = TimeUtil.getSessionFormatTime();
		String nanoString = String.valueOf(System.nanoTime());

		// Example shape: "<deviceId>_<formatted time>_123456789".
		String sessionID = deviceID + "_" + time + "_" + nanoString;

		// The ID and its save time are stored together; isCreateNewSessionID measures session age
		// from this timestamp.
		SharedPrefUtil.putSessionId(context, sessionID);

		saveSessionTime(context, System.currentTimeMillis());

		LogUtil.printLog("UMS_CommonUtil_generateSession", "new session id: " + sessionID);

		return sessionID;
	}

	/*
	 * The members below are the older API that UmsAgent, PostObjActivity and PostObjEvent call.
	 */

	public static void printLog(String tag, String msg) {
		LogUtil.printLog(tag, msg);
	}

	/**
	 * The form with a Throwable logs at error level through printError.
	 */
	public static void printLog(String tag, String msg, Throwable tr) {
		LogUtil.printError(tag, msg, tr);
	}

	/**
	 * 获取当前Activity名称
	 */
	public static String getActivityName(Context context) {
		return PackageUtil.getActivityName(context);
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		return PhoneUtil.isNetworkAvailable(context);
	}

	/**
	 * 保存会话时间为当前时间；UmsAgent.refreshSession读取该时间判断是否新建会话
	 */
	public static void saveSessionTime(Context context) {
		// Writes its own preferences file directly rather than through SharedPrefUtil. commit()
		// blocks until the write is finished.
		SharedPreferences sp = context.getSharedPreferences("UMS_session_ID_savetime", Context.MODE_PRIVATE);
		sp.edit().putLong("session_save_time", System.currentTimeMillis()).commit();
	}

	/**
	 * 生成并保存新的sessionID
	 */
	public static String generateSession(Context context) throws ParseException {
		// Callers must handle the ParseException this declares; the new ID is already stored when
		// it returns.
		return generateSessionId(context);
	}

	/**
	 * 获取当前应用的版本号
	 */
	public static String getVersion(Context context) {
		return getAppVersion(context);
	}

	/**
	 * 当前时间，如 "2015-06-01 08:30:00"
	 */
	public static String getTime() {
		return TimeUtil.getPostFormatTime();
	}

}
