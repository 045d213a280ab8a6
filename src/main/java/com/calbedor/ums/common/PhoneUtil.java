/*
 * Collects device facts for reporting: IMEI, model, OS release, screen size, connection type and
 * last known location. The network methods share getActiveNetworkInfo, which turns any failure
 * into null, so each of them reports "no network" instead of throwing.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calbedor.ums.objects.LatitudeAndLongitude;

import java.util.List;

/**
 * 手机信息工具类：设备标识、系统、屏幕、网络和位置
 */
public class PhoneUtil {

	/**
	 * 获取IMEI，取不到时返回""
	 */
	public static String getDeviceId(Context context) {
		// Starts as "" so a null context, an exception or a null IMEI all return an empty string,
		// never null.
		String deviceId = "";
		if (context == null) {
			return deviceId;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// Without READ_PHONE_STATE, or on systems that no longer give out the IMEI.
			LogUtil.printError("UMS_PhoneUtil_getDeviceId", "Exception: " + e.getMessage(), e);
		}
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getOsVersion(Context context) {
		// context is not used; the value comes from Build alone.
		return Build.VERSION.RELEASE;
	}

	/**
	 * 屏幕分辨率，如 "480x800"
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first and reflects the current orientation, so a portrait 480×800 screen
		// gives "480x800".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtil.printError("UMS_PhoneUtil_getActiveNetworkInfo", "Exception: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否使用WIFI
	 */
	public static boolean isNetworkTypeWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 网络类型："WIFI"、"2G"、"3G"、"4G"，其它移动网络为其子类型名，无网络为""
	 */
	public static String getNetworkTypeWIFI2G3G(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Disconnected or absent networks give "", the same as "no network".
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Only mobile connections reach here; the subtype picks the generation. For example,
		// NETWORK_TYPE_LTE gives "4G". A subtype not listed falls back to the system's subtype
		// name.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return info.getSubtypeName();
		}
	}

	/**
	 * 获取最近一次的经纬度，最多尝试retry次；取不到时经纬度均为null
	 */
	public static LatitudeAndLongitude getLatitudeAndLongitudeWithRetry(Context context, int retry) {
		// Each attempt asks every enabled provider in list order, and the first non-null last
		// known location wins. No fresh fix is requested. A retry of 0 or less skips the loop and
		// returns nulls.
		for (int i = 0; i < retry; i++) {
			try {
				LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				List<String> providers = lm.getProviders(true);
				for (String provider : providers) {
					Location location = lm.getLastKnownLocation(provider);
					if (location != null) {
						return new LatitudeAndLongitude(String.valueOf(location.getLatitude()),
								String.valueOf(location.getLongitude()));
					}
				}
				// Sleeps 500 ms between attempts but not after the last, so the calling thread
				// blocks up to (retry-1)*500 ms. For example, retry 3 waits at most 1 s.
				if (i < retry - 1) {
					Thread.sleep(500);
				}
			} catch (Exception e) {
				LogUtil.printError("UMS_PhoneUtil_getLatitudeAndLongitude", "Exception: " + e.getMessage(), e);
			}
		}
		return new LatitudeAndLongitude(null, null);
	}
}
