/*
 * Builds a custom-event record in one of two modes. A plain event takes its start time directly. A
 * duration event takes its end time, and its start time and custom arguments come from a map saved
 * in shared preferences for the activity and event. Both constructors fill the shared fields
 * through initCommonFields, optionally fetch a location, and decode "name#index" map keys into
 * startTime and ten custom argument slots. isValid requires a start time other than "0", and
 * getJSONObject emits optional fields only when they are non-null.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo extends BaseInfo
{
	/**
	 * These fields are not final; the setters below can replace the activity, version, app key and
	 * event ID after construction.
	 */
	private String appKey;
	private String appVersion;
	private String activity;
	private String eventId;
	private String sessionId;
	private String channelId;
	private String deviceId;
	private String custArgv1;
	private String custArgv2;
	private String custArgv3;
	private String custArgv4;
	private String custArgv5;
	private String custArgv6;
	private String custArgv7;
	private String custArgv8;
	private String custArgv9;
	private String custArgv10;
	private String startTime;
	private String endTime;
	private String latitude;
	private String longitude;

	private void initCommonFields(Context context, String eventId,
			String activity)
	{
		appKey = CommonUtil.getAppKey(context);
		appVersion = PackageUtil.getAppVersion(context);
		channelId = CommonUtil.getChannelId(context);
		this.eventId = eventId;
		this.activity = activity;
		sessionId = CommonUtil.getSessionID(context);
		deviceId = CommonUtil.getDeviceID(context);
	}

	/**
	 * When location is requested, PhoneUtil is asked for coordinates with a retry count of 2;
	 * otherwise latitude and longitude stay null, and org.json's put then leaves those keys out of
	 * the output.
	 */
	private void loadLocation(Context context, boolean location)
	{
		if (location)
		{
			LatitudeAndLongitude lal = PhoneUtil
					.getLatitudeAndLongitudeWithRetry(context, 2);
			latitude = lal.getLatitude();
			longitude = lal.getLongitude();
		}
	}

	/**
	 * Each key is split at its first '#', and the digits after it choose the slot: 0 is the start
	 * time and 1 to 10 are the custom arguments. For example, "price#3" has '#' at 5, parses "3"
	 * and stores its value in custArgv3. Keys without '#', keys starting with '#', and indexes
	 * outside 0 to 10 are ignored. "a#x" throws NumberFormatException, which is logged, and only
	 * that entry is skipped.
	 */
	private void fillCustomArgs(Context context, String eventId,
			String activity, HashMap<String, String> map)
	{
		if ((map != null) && (!map.isEmpty()))
		{
			Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
			while (ite.hasNext())
			{
				Map.Entry<String, String> entry = ite.next();
				String key = entry.getKey();
				String val = entry.getValue();
				int pos = key.indexOf('#');
				if (pos > 0)
				{
					int i = pos + 1;
					try
					{
						int argindex = Integer.parseInt(key.substring(i));
						// If two keys name the same index, the one iterated last wins, and HashMap
						// iteration order is unspecified.
						switch (argindex)
						{
							case 0:
								startTime = val;
								break;
							case 1:
								custArgv1 = val;
								break;
							case 2:
								custArgv2 = val;
								break;
							case 3:
								custArgv3 = val;
								break;
							case 4:
								custArgv4 = val;
								break;
							case 5:
								custArgv5 = val;
								break;
							case 6:
								custArgv6 = val;
								break;
							case 7:
								custArgv7 = val;
								break;
							case 8:
								custArgv8 = val;
								break;
							case 9:
								custArgv9 = val;
								break;
							case 10:
								custArgv10 = val;
						}
					} catch (NumberFormatException e)
					{
						LogUtil.printError("UMS_PostObjectEvent_PostObjEvent",
								"参数索引转换错误，#后存在非数字字符", e);
					} catch (Exception e)
					{
						LogUtil.printError("UMS_PostObjectEvent_PostObjEvent",
								"Exception: " + e.getMessage(), e);
					}
				}
			}
		}
	}

  /**
   * 构造一个用于事件统计的EventInfo
   * 注意： 该构造函数可用于时长统计
   *
   * @param context 当前的Context对象
   * @param eventId 事件ID（必需）
   * @param activity 当前活动名称（必需）
   * @param isDuration 是否用于时长统计
   * @param taskTime 任务时间（时长统计时为结束时间，否则为开始时间）
   * @param location 是否用于获得地理位置
   */
	public EventInfo(Context context, String eventId, String activity,
			boolean isDuration, String taskTime, boolean location)
	{
		super(context);
		initCommonFields(context, eventId, activity);
		loadLocation(context, location);
		// In duration mode the given time is the end time, and the start time must come from the
		// saved map's index-0 key. If the map is null, empty or lacks such a key, startTime stays
		// null and isValid returns false.
		if (isDuration)
		{
      //如果是事件时长统计，则结束时间为taskTime
			endTime = taskTime;
      //并获得事件开始时间
			HashMap<String, String> map = SharedPrefUtil
					.getEventStartTimeMap(context, activity, eventId);
      //事件开始时间及其他自定义参数设置到该EventInfo当中
			fillCustomArgs(context, eventId, activity, map);
		}
    //否则，为常规自定义事件统计，该事件开始时间存入startTime当中
		else startTime = taskTime;
	}

  /**
   * 构造一个用于自定义事件统计的EventInfo
   * 注意： 该构造函数用于常规事件的统计，非事件时长统计
   *
   * @param context 当前的context对象
   * @param eventId 当前事件ID（必需）
   * @param activity 当前活动名称（必需）
   * @param map 传入自定义属性Map
   * @param startTime 事件开始时间
   * @param location 是否使用地理位置
   */
	public EventInfo(Context context, String eventId, String activity,
			HashMap<String, String> map, String startTime, boolean location)
	{
		super(context);
		initCommonFields(context, eventId, activity);
		loadLocation(context, location);
		// Custom arguments are decoded before startTime is assigned, so the explicit startTime
		// parameter overrides any index-0 entry in the map.
		fillCustomArgs(context, eventId, activity, map);
    //事件开始时间存入startTime中
		this.startTime = startTime;
	}

	public boolean isValid()
	{
		// Null or "0" invalidates the record; a duration event with no saved start time fails
		// here.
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
		JSONObject eventInfo = new JSONObject();
		try
		{
			eventInfo.put(UmsConstants.version, getVersion());
			eventInfo.put(UmsConstants.eventid, getEventid());
			eventInfo.put(UmsConstants.appkey, getAppkey());
			eventInfo.put(UmsConstants.activity, getActivity());
			eventInfo.put(UmsConstants.sessionid, getSessionid());
			eventInfo.put(UmsConstants.deviceid, getDeviceid());
			eventInfo.put(UmsConstants.channelid, getChannelid());
			eventInfo.put(UmsConstants.latitude, getLatitude());
			eventInfo.put(UmsConstants.longitude, getLongitude());
			eventInfo.put(UmsConstants.messageid, getInfoId());
			eventInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			eventInfo.put(UmsConstants.sdk_version, getSdkVersion());
			// Start time, end time and custom arguments are written only when non-null, so a plain
			// event has no endtime key and unused argument slots are absent.
			if (getStarttime() != null)
			{
				eventInfo.put(UmsConstants.starttime, getStarttime());
			}
			if (getEndtime() != null)
			{
				eventInfo.put(UmsConstants.endtime, getEndtime());
			}
			if (getCustargv1() != null)
			{
				eventInfo.put(UmsConstants.custargv1, getCustargv1());
			}
			if (getCustargv2() != null)
			{
				eventInfo.put(UmsConstants.custargv2, getCustargv2());
			}
			if (getCustargv3() != null)
			{
				eventInfo.put(UmsConstants.custargv3, getCustargv3());
			}
			if (getCustargv4() != null)
			{
				eventInfo.put(UmsConstants.custargv4, getCustargv4());
			}
			if (getCustargv5() != null)
			{
				eventInfo.put(UmsConstants.custargv5, getCustargv5());
			}
			if (getCustargv6() != null)
			{
				eventInfo.put(UmsConstants.custargv6, getCustargv6());
			}
			if (getCustargv7() != null)
			{
				eventInfo.put(UmsConstants.custargv7, getCustargv7());
			}
			if (getCustargv8() != null)
			{
				eventInfo.put(UmsConstants.custargv8, getCustargv8());
			}
			if (getCustargv9() != null)
			{
				eventInfo.put(UmsConstants.custargv9, getCustargv9());
			}
			if (getCustargv10() != null)
			{
				eventInfo.put(UmsConstants.custargv10, getCustargv10());
			}
		} catch (JSONException e)
		{
			LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
					"JSONException: " + e.getMessage(), e);
		}
		return eventInfo;
	}

	public String getActivity()
	{
		return activity;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}

	public String getVersion()
	{
		return appVersion;
	}

	public void setVersion(String version)
	{
		appVersion = version;
	}

	public String getAppkey()
	{
		return appKey;
	}

	public void setAppkey(String appkey)
	{
		appKey = appkey;
	}

	public String getEventid()
	{
		return eventId;
	}

	public void setEventid(String eventid)
	{
		eventId = eventid;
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

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String getCustargv1()
	{
		return custArgv1;
	}

	public String getCustargv2()
	{
		return custArgv2;
	}

	public String getCustargv3()
	{
		return custArgv3;
	}

	public String getCustargv4()
	{
		return custArgv4;
	}

	public String getCustargv5()
	{
		return custArgv5;
	}

	public String getCustargv6()
	{
		return custArgv6;
	}

	public String getCustargv7()
	{
		return custArgv7;
	}

	public String getCustargv8()
	{
		return custArgv8;
	}

	public String getCustargv9()
	{
		return custArgv9;
	}

	public String getCustargv10()
	{
		return custArgv10;
	}
}
