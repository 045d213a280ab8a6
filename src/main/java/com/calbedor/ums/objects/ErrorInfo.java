/*
 * Packages an error report. The caller supplies the error text, and the constructor adds the user
 * ID, current activity name, a formatted timestamp, app key, OS version and device ID, all
 * captured at construction. isValid always accepts. getJSONObject emits these fields together with
 * the inherited message ID, sub-device ID and SDK version.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo extends BaseInfo
{
	private final String mUserId;
	private final String stackTrace;
	private final String activity;
	private final String time;
	private final String appKey;
	private final String osVersion;
	private final String deviceId;

	/**
   * ErrorInfo类构造函数
   * 所有参数均系必需
   *
   * @param context
   *            上下文对象
   * @param error
   *            ErrorInfo和堆栈跟踪信息
   */
	public ErrorInfo(Context context, String error)
	{
		super(context);
		mUserId = CommonUtil.getUserIdentifier(context);
		stackTrace = error;
		// The activity is looked up from the context when the error record is built, not passed
		// in, so it names whatever activity PackageUtil reports at that moment.
		activity = PackageUtil.getActivityName(context);
		time = TimeUtil.getPostFormatTime();
		appKey = CommonUtil.getAppKey(context);
		osVersion = PhoneUtil.getOsVersion(context);
		deviceId = CommonUtil.getDeviceID(context);
	}

	public boolean isValid()
	{
		return true;
	}

	public JSONObject getJSONObject()
	{
		JSONObject errorInfo = new JSONObject();
		// A JSONException is logged and the partly filled object is still returned to the caller.
		try
		{
			errorInfo.put(UmsConstants.userid, getUserId());
			errorInfo.put(UmsConstants.stacktrace, getStackTrace());
			// The error time is sent under the starttime key; the payload has no separate time
			// field.
			errorInfo.put(UmsConstants.starttime, getTime());
			errorInfo.put(UmsConstants.activity, getActivity());
			errorInfo.put(UmsConstants.appkey, getAppKey());
			errorInfo.put(UmsConstants.os_version, getOsVersion());
			errorInfo.put(UmsConstants.deviceid, getDeviceId());
			errorInfo.put(UmsConstants.messageid, getInfoId());
			errorInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			errorInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e)
		{
			LogUtil.printError("UMS_AssembJSONObj_getErrorInfoJSONObj",
					"JSONException: " + e.getMessage(), e);
		}
		return errorInfo;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public String getStackTrace()
	{
		return stackTrace;
	}

	public String getActivity()
	{
		return activity;
	}

	public String getTime()
	{
		return time;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getDeviceId()
	{
		return deviceId;
	}
}
