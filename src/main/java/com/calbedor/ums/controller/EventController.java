/*
 * Records event starts and reports events, choosing on each call whether to post now or cache to
 * the local log, and holding back uploads over mobile data. postEventInfo posts directly on WiFi.
 * Off WiFi it counts calls in a static counter and posts only once five have accumulated; when
 * that post succeeds it also uploads the whole cached log through ClientController.uploadAllLog.
 * The counter is shared with ClientController, which resets it after a successful batch upload.
 * The Handler overloads build the JSON from a PostObjEvent and post whenever needPost allows,
 * without the WiFi check.
 */
package com.calbedor.ums.controller;

import android.content.Context;
import android.os.Handler;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.EventInfo;
import com.calbedor.ums.objects.MyMessage;
import com.calbedor.ums.objects.PostObjEvent;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONObject;

public class EventController extends BaseController {
	/**
	 * Counts non-WiFi report attempts since the last reset; being static, it lasts for the process
	 * and is shared by every caller.
	 */
	private static int nonWifiCacheCount = 0;

	private static boolean shouldPostOnNonWifi(Context context) {
		if (PhoneUtil.isNetworkTypeWifi(context)) {
			return true;
		}
		// Every non-WiFi call counts, whether or not it ends up posting: from zero, calls one to
		// four return false, and the fifth and any later call return true until resetIRowSave sets
		// the count back to 0.
		nonWifiCacheCount++;
		return nonWifiCacheCount >= 5; // 非WIFI环境下累计到5次才使用流量上传
	}

	/**
	 * After a reset, the next four non-WiFi events are cached again before the fifth triggers a
	 * post.
	 */
	public static void resetIRowSave() {
		nonWifiCacheCount = 0;
	}

	/**
	 * 记录Event事件的开始时间
	 * 
	 * @param context
	 * @param eventId
	 * @param activity
	 * @param attribute
	 * @param startTime
	 */
	public static void recordStartTime(Context context, String eventId,
			String activity, HashMap<String, String> attribute, String startTime) {
		try {
			// Note the argument order: eventId comes before activity here, but after it in
			// putEventStartTimeMap. A storage failure is logged, not thrown.
			SharedPrefUtil.putEventStartTimeMap(context, activity, eventId,
					startTime, attribute);
		} catch (Exception e) {
			LogUtil.printError("UMS_EventController_recordStartTime",
					"Exception: " + e.getMessage(), e);
		}
	}

	/**
	 * 上报Event信息
	 * 
	 * @param context
	 * @param eventInfo
	 * @return
	 */
	public static boolean postEventInfo(Context context, EventInfo eventInfo) {

		if (eventInfo == null) {
			return false;
		}

		if (!eventInfo.isValid()) {
			// 事件不合法，或已发送过
			LogUtil.printLog("UMS_EventController_postEventInfo",
					"event start time is invalid or just send duplicated");
			return false;
		}

		try {
			JSONObject eventJSON = eventInfo.getJSONObject();
			// If needPost fails the event is cached and false is returned; otherwise the path
			// splits on WiFi versus other networks.
			if (needPost(context)) {
				LogUtil.printLog("UMS_EventController_postEventInfo",
						"deal event with internet");
				String url = new StringBuilder(
						String.valueOf(UmsConstants.preUrl)).append(
						UmsConstants.eventUrl).toString();
				MyMessage myMsg;

				if (PhoneUtil.isNetworkTypeWifi(context)) {
					// WIFI下直接上传数据
					LogUtil.printLog("UMS_EventController_postEventInfo",
							"post event in wifi");
					try {
						String jsonStr = !(eventJSON instanceof JSONObject) ? eventJSON
								.toString() : NBSJSONObjectInstrumentation
								.toString(eventJSON);
						myMsg = NetworkUitlity.post(url, jsonStr);
						// A null reply or a failed flag caches the event and returns false;
						// success falls through to return true.
						if (myMsg == null || !myMsg.isFlag()) {
							// 请求发送失败，则缓存至手机，等下次条件符合再上传
							FileUtil.saveInfoToFile("eventInfo", eventJSON,
									context);
							return false;
						}
					} catch (Exception e) {
						LogUtil.printError("UMS_EventController_postEventInfo",
								"Exception: " + e.getMessage(), e);
					}

				} else {
					LogUtil.printLog("UMS_EventController_postEventInfo",
							"cache event in non-wifi");
					// Below the threshold the event is cached in the else branch, and the method
					// still returns true.
					if (shouldPostOnNonWifi(context)) {
						String jsonStr = !(eventJSON instanceof JSONObject) ? eventJSON
								.toString() : NBSJSONObjectInstrumentation
								.toString(eventJSON);
						myMsg = NetworkUitlity.post(url, jsonStr);
						if (myMsg == null || !myMsg.isFlag()) {
							// 请求发送失败，则缓存至手机，等下次条件符合再上传
							FileUtil.saveInfoToFile("eventInfo", eventJSON,
									context);
							return false;
						} else {
							LogUtil.printLog(
									"UMS_EventController_postEventInfo",
									"post cache file in non-wifi");
							// After a successful mobile-data post the whole cached log is uploaded
							// as well; resetIRowSave then zeroes the counter whether or not that
							// batch upload succeeded.
							ClientController.uploadAllLog(context);
							resetIRowSave();
						}
					} else {
						FileUtil.saveInfoToFile("eventInfo", eventJSON,
								context);
					}
				}

			} else {
				// 缓存至手机，等下次条件符合再上传
				LogUtil.printLog("UMS_EventController_postEventInfo",
						"cache file without internet");
				FileUtil.saveInfoToFile("eventInfo", eventJSON, context);
				return false;
			}

			// Reached after a successful WiFi or mobile post, and also after a below-threshold
			// event was only cached.
			return true;
		} catch (Exception e) {
			LogUtil.printError("UMS_EventController_postEventInfo",
					"Exception: " + e.getMessage(), e);
		}

		return false;
	}
	/**
	 * 记录Event事件的开始时间及自定义参数（UmsAgent调用）；PostObjEvent在事件结束时读取并清除
	 * 
	 * @param handler
	 * @param context
	 * @param eventId
	 * @param activity
	 * @param attribute
	 */
	public static void recordStartTime(Handler handler, Context context, String eventId,
			String activity, HashMap<String, String> attribute) {
		// Stamps the start with CommonUtil.getTime() at the moment of the call and delegates to
		// the storing overload.
		recordStartTime(context, eventId, activity, attribute, CommonUtil.getTime());
	}

	/**
	 * 上报Event信息（UmsAgent调用）：满足上传条件时立即上传，上传失败或不满足条件时缓存
	 * 
	 * @param handler
	 * @param context
	 * @param event
	 */
	public static void postEventInfo(Handler handler, Context context, PostObjEvent event) {
		try {
			JSONObject eventJSON = new JSONObject();
			eventJSON.put(UmsConstants.version, event.getVersion());
			eventJSON.put(UmsConstants.eventid, event.getEventid());
			eventJSON.put(UmsConstants.appkey, event.getAppkey());
			eventJSON.put(UmsConstants.activity, event.getActivity());
			eventJSON.put(UmsConstants.sessionid, event.getSessionid());
			eventJSON.put(UmsConstants.deviceid, event.getDeviceid());
			eventJSON.put(UmsConstants.channelid, event.getChannelid());
			// Only an event begun with postEventBegin has a stored start time; any other event is
			// stamped with the time it is handled.
			eventJSON.put(UmsConstants.starttime,
					event.getStarttime() != null ? event.getStarttime() : CommonUtil.getTime());
			eventJSON.put(UmsConstants.endtime, event.getEndtime());
			eventJSON.put(UmsConstants.custargv1, event.getCustargv1());
			eventJSON.put(UmsConstants.custargv2, event.getCustargv2());
			eventJSON.put(UmsConstants.custargv3, event.getCustargv3());
			eventJSON.put(UmsConstants.custargv4, event.getCustargv4());
			eventJSON.put(UmsConstants.custargv5, event.getCustargv5());
			eventJSON.put(UmsConstants.custargv6, event.getCustargv6());
			eventJSON.put(UmsConstants.custargv7, event.getCustargv7());
			eventJSON.put(UmsConstants.custargv8, event.getCustargv8());
			eventJSON.put(UmsConstants.custargv9, event.getCustargv9());
			eventJSON.put(UmsConstants.custargv10, event.getCustargv10());

			// No WiFi check or counter applies on this path: passing needPost posts immediately.
			if (needPost(context)) {
				String url = UmsConstants.preUrl + UmsConstants.eventUrl;
				MyMessage myMsg = NetworkUitlity.post(url, eventJSON.toString());
				// A failed reply leaves the event cached locally instead.
				if (!myMsg.isFlag()) {
					// 请求发送失败，则缓存至手机，等下次条件符合再上传
					FileUtil.saveInfoToFile("eventInfo", eventJSON, context);
				}
			} else {
				// 缓存至手机，等下次条件符合再上传
				FileUtil.saveInfoToFile("eventInfo", eventJSON, context);
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_EventController_postEventInfo",
					"Exception: " + e.getMessage(), e);
		}
	}
}
