/*
 * Captures one activity visit as a report record. The constructor snapshots the app key, version,
 * channel, session and device IDs and the stored start time for the named activity, together with
 * the end time passed in. isValid rejects a record whose stored start time is missing or "0".
 * getJSONObject merges these fields with the message ID, sub-device ID and SDK version inherited
 * from BaseInfo into one JSON object.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends BaseInfo
{
	private final String startTime;
	private final String appKey;
	private final String appVersion;
	private final String channelId;
	private final String activity;
	private final String sessionId;
	private final String deviceId;
	private final String endTime;

  /**
   * ActvityInfo类构造函数
   * 所有参数均为必需参数
   *
   * @param context
   *            上下文对象
   * @param activity
   *            当前Activity名称
   * @param endTime
   *            顾名思义
   */
	public ActivityInfo(Context context, String activity, String endTime)
	{
		super(context);

		// The start time is read from shared preferences keyed by the activity name, so a start
		// must have been saved for this activity beforehand, or isValid will reject the record.
		startTime = SharedPrefUtil.getActivityStartTime(context, activity);
		appKey = CommonUtil.getAppKey(context);
		appVersion = PackageUtil.getAppVersion(context);
		channelId = CommonUtil.getChannelId(context);
		this.activity = activity;
		sessionId = CommonUtil.getSessionID(context);
		deviceId = CommonUtil.getDeviceID(context);
		this.endTime = endTime;
	}

	public boolean isValid()
	{
		// A record counts only with a real start time: null or the literal string "0" gives false,
		// while any other string, such as "1700", gives true.
		if (startTime == null || "0".equals(startTime))
		{
			return false;
		} else
		{
			return true;
		}
	}

	public JSONObject getJSONObject()
	{
		JSONObject activityInfo = new JSONObject();
		// A JSONException stops the remaining puts and is only logged, so the caller still
		// receives a possibly partial object instead of an exception.
		try
		{
			activityInfo.put(UmsConstants.version, getVersion());
			activityInfo.put(UmsConstants.appkey, getAppkey());
			activityInfo.put(UmsConstants.activity, getActivity());
			activityInfo.put(UmsConstants.sessionid, getSessionid());
			activityInfo.put(UmsConstants.deviceid, getDeviceid());
			activityInfo.put(UmsConstants.channelid, getChannelid());
			activityInfo.put(UmsConstants.starttime, getStarttime());
			activityInfo.put(UmsConstants.endtime, getEndtime());
			activityInfo.put(UmsConstants.messageid, getInfoId());
			activityInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			activityInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e)
		{
			LogUtil.printError("UMS_AssembJSONObj_getActivityJSONObj",
					"JSONException: " + e.getMessage(), e);
		}
		return activityInfo;
	}

	public String getActivity()
	{
		return activity;
	}

	public String getVersion()
	{
		return appVersion;
	}

	public String getAppkey()
	{
		return appKey;
	}

	public String getDeviceid()
	{
		return deviceId;
	}

	public String getChannelid()
	{
		return channelId;
	}

	public String getSessionid()
	{
		return sessionId;
	}

	public String getStarttime()
	{
		return startTime;
	}

	public String getEndtime()
	{
		return endTime;
	}
}
