/*
 * Records when an activity starts and reports the finished visit, either posting it at once or
 * caching it in the local log. There are two entry-point pairs: recordStartTime and
 * postActivityInfo go through SharedPrefUtil and an ActivityInfo, while the Handler overloads
 * build the JSON from a PostObjActivity and keep start times in the "UMS_session_ID_savetime"
 * preferences file. Both reporting methods remove the activity's start entry after posting or
 * caching the record.
 */
package com.calbedor.ums.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ActivityInfo;
import com.calbedor.ums.objects.MyMessage;
import com.calbedor.ums.objects.PostObjActivity;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public class ActivityController extends BaseController {

	/**
	 * 记录Activity对应的开始时间
	 * 
	 * @param context
	 * @param activity
	 * @param startTime
	 */
	public static void recordStartTime(Context context, String activity,
			String startTime) {
		try {
			// A failed write is logged here instead of propagating to the caller.
			SharedPrefUtil.putActivityStartTime(context, activity, startTime);
		} catch (Exception e) {
			LogUtil.printError("UMS_ActivityController_recordStartTime",
					"Exception: " + e.getMessage(), e);
		}
	}

	/**
	 * 上报Activity信息
	 * 
	 * @param context
	 * @param activityInfo
	 * @return
	 */
	public static boolean postActivityInfo(Context context,
			ActivityInfo activityInfo) {
		try {
			if (!activityInfo.isValid()) {
				// 数据不合法，或已发送过
				LogUtil.printLog("UMS_ActivityController_postActivity",
						"activity is invalid or just send duplicated");
				return false;
			}

			JSONObject activityJSON = activityInfo.getJSONObject();
			if (needPost(context)) {
				// 立即上传到服务端
				try {
					String url = new StringBuilder(
							String.valueOf(UmsConstants.preUrl)).append(
							UmsConstants.activityUrl).toString();
					// The instanceof test holds for any non-null JSONObject, so the body is
					// serialized through the instrumentation helper's toString.
					String jsonStr = !(activityJSON instanceof JSONObject) ? activityJSON
							.toString() : NBSJSONObjectInstrumentation
							.toString(activityJSON);
					MyMessage myMsg = NetworkUitlity.post(url, jsonStr);
					// A null reply and a reply flagged as failed are treated alike: the record is
					// cached, and the method still returns true below.
					if (myMsg == null || !myMsg.isFlag()) {
						// 请求发送失败，则缓存至手机，等下次条件符合再上传
						FileUtil.saveInfoToFile("activityInfo", activityJSON,
								context);
					}

				} catch (Exception e) {
					LogUtil.printError("UMS_ActivityController_postActivity",
							"Exception: " + e.getMessage(), e);
					// Returning here skips the removal below, so the activity's start entry stays
					// in preferences.
					return false;
				}

			} else {
				// 缓存至手机，等下次条件符合再上传
				FileUtil.saveInfoToFile("activityInfo", activityJSON, context);
			}

			// 删除这条activity的开始时间记录
			SharedPrefUtil.removeActivityStartTime(context,
					activityInfo.getActivity());
			
			// True means posted or cached, not necessarily delivered.
			return true;
		} catch (Exception e) {
			LogUtil.printError("UMS_ActivityController_postActivity",
					"Exception: " + e.getMessage(), e);
		}

		return false;
	}
	/**
	 * 记录Activity对应的开始时间（UmsAgent调用）；PostObjActivity从同一文件读取
	 * 
	 * @param handler
	 * @param context
	 * @param activity
	 */
	public static void recordStartTime(Handler handler, Context context, String activity) {
		// The file name "UMS_session_ID_savetime" differs from SharedPrefUtil's
		// "UMS_Session_ID_Save_Time", so starts saved here are not seen by getActivityStartTime.
		SharedPreferences sp = context.getSharedPreferences("UMS_session_ID_savetime", Context.MODE_PRIVATE);
		sp.edit().putString(activity, CommonUtil.getTime()).commit();
	}

	/**
	 * 上报Activity信息（UmsAgent调用）：满足上传条件时立即上传，上传失败或不满足条件时缓存
	 * 
	 * @param handler
	 * @param context
	 * @param postObj
	 * @param activity
	 */
	public static void postActivity(Handler handler, Context context, PostObjActivity postObj,
			String activity) {
		// A visit whose start was never recorded is dropped, as ActivityInfo.isValid does.
		if ("0".equals(postObj.getStarttime())) {
			LogUtil.printLog("UMS_ActivityController_postActivity", "activity start time is not recorded");
			return;
		}
		try {
			JSONObject activityJSON = new JSONObject();
			activityJSON.put(UmsConstants.version, postObj.getVersion());
			activityJSON.put(UmsConstants.appkey, postObj.getAppkey());
			activityJSON.put(UmsConstants.activity, postObj.getActivity());
			activityJSON.put(UmsConstants.sessionid, postObj.getSessionid());
			activityJSON.put(UmsConstants.deviceid, postObj.getDeviceid());
			activityJSON.put(UmsConstants.channelid, postObj.getChannelid());
			activityJSON.put(UmsConstants.starttime, postObj.getStarttime());
			activityJSON.put(UmsConstants.endtime, postObj.getEndtime());

			if (needPost(context)) {
				String url = UmsConstants.preUrl + UmsConstants.activityUrl;
				MyMessage myMsg = NetworkUitlity.post(url, activityJSON.toString());
				// A failed reply caches the record; either way the start entry is removed after
				// the try.
				if (!myMsg.isFlag()) {
					// 请求发送失败，则缓存至手机，等下次条件符合再上传
					FileUtil.saveInfoToFile("activityInfo", activityJSON, context);
				}
			} else {
				// 缓存至手机，等下次条件符合再上传
				FileUtil.saveInfoToFile("activityInfo", activityJSON, context);
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_ActivityController_postActivity",
					"Exception: " + e.getMessage(), e);
		}
		// 删除这条activity的开始时间记录
		SharedPreferences sp = context.getSharedPreferences("UMS_session_ID_savetime", Context.MODE_PRIVATE);
		// This runs outside the try, so the entry is removed even when building or posting the
		// JSON threw; the key is the activity argument, not postObj's activity.
		sp.edit().remove(activity).commit();
	}
}
