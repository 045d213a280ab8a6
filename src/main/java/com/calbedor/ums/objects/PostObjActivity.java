/*
 * Captures one activity visit for reporting. The constructor reads the visit's start time back
 * from shared preferences and stamps the current time as its end time. It fills the app, channel,
 * session and device fields from CommonUtil, after which the getters only read the fields.
 */
package com.calbedor.ums.objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.ums.common.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PostObjActivity {
	private String appkey;
	private String version;
	private String channelid;
	private String activity;
	private String sessionid;
	private String deviceid;
	private String starttime;
	private String endtime;
	private Context context;

	public PostObjActivity(String visitActivity, Context c) {
		SharedPreferences spr = c.getSharedPreferences("UMS_session_ID_savetime", Context.MODE_PRIVATE);
		// The start time is stored under the activity name; if none was saved, the string "0" is
		// used instead of null.
		starttime = spr.getString(visitActivity, "0");
		appkey = CommonUtil.getAppKey(c);
		version = CommonUtil.getVersion(c);
		channelid = CommonUtil.getChannelId(c);
		activity = visitActivity;
		sessionid = CommonUtil.getSessionID(c);
		deviceid = CommonUtil.getDeviceID(c);
		context = c;
		// The end time uses the form year-month-day hour:minute:second and is fixed when the
		// object is built, not when getEndtime is called.
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		endtime = smp.format(new Date());
		CommonUtil.printLog("UMS_PostObjActivity_endTime", endtime);

	}

	public String getActivity() {
		return activity;
	}

	public String getVersion() {
		return version;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

}
