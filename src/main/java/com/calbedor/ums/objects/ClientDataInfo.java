/*
 * Snapshots app, device, locale, network and user identifiers once, in the constructor, and
 * serialises them to JSON on demand. Because every value is read at construction, the JSON
 * reflects the state when the object was created, not when getJSONObject is called. isValid
 * accepts every instance. The message ID, sub-device ID and SDK version come from BaseInfo and are
 * added to the same object.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDataInfo extends BaseInfo
{
	private final String appKey;
	private final String appVersion;
	private final String channelId;
	private final String deviceName;
	private final String resolution;
	private final String platform;
	private final String osVersion;
	private final String language;
	private final String network;
	private final String mUserId;
	private final String deviceId;
	private final String sessionId;

	/**
   * ClientDataInfo构造函数
   * 几乎所有参数都是必须的
   * 所有参数将使用CommonUtil、PackageUtil和PhoneUtil中的相应方法获得
   *
   * @param context 必需
   */
	public ClientDataInfo(Context context)
	{
		super(context);
		appKey = CommonUtil.getAppKey(context);
		appVersion = PackageUtil.getAppVersion(context);
		channelId = CommonUtil.getChannelId(context);
		deviceName = PhoneUtil.getDeviceName();
		resolution = PhoneUtil.getResolution(context);
		// The platform is fixed rather than queried, so every record reports "android".
		platform = "android";
		osVersion = PhoneUtil.getOsVersion(context);
		// Only the language code of the default locale is kept; a default locale of en_US reports
		// "en", with no country part.
		language = Locale.getDefault().getLanguage();
		// The network type is sampled once here, so a connection change after construction does
		// not show up in this record.
		network = PhoneUtil.getNetworkTypeWIFI2G3G(context);
		mUserId = CommonUtil.getUserIdentifier(context);
		deviceId = CommonUtil.getDeviceID(context);
		sessionId = CommonUtil.getSessionID(context);
	}

	/**
	 * No precondition is checked, so every client-data record is accepted for sending.
	 */
	public boolean isValid()
	{
		return true;
	}

	public JSONObject getJSONObject()
	{
		JSONObject clientDataInfo = new JSONObject();
		// Besides JSONException, any other exception is also caught and logged, and the object
		// filled so far is returned instead of propagating the failure.
		try
		{
			clientDataInfo.put(UmsConstants.appkey, getAppKey());
			clientDataInfo.put(UmsConstants.version, getVersion());
			clientDataInfo.put(UmsConstants.channelid, getChannelId());
			clientDataInfo.put(UmsConstants.devicename, getDeviceName());
			clientDataInfo.put(UmsConstants.resolution, getResolution());
			clientDataInfo.put(UmsConstants.platform, getPlatform());
			clientDataInfo.put(UmsConstants.os_version, getOsVersion());
			clientDataInfo.put(UmsConstants.language, getLanguage());
			clientDataInfo.put(UmsConstants.network, getNetwork());
			clientDataInfo.put(UmsConstants.userid, getUserId());
			clientDataInfo.put(UmsConstants.deviceid, getDeviceId());
			clientDataInfo.put(UmsConstants.sessionid, getSessionId());
			clientDataInfo.put(UmsConstants.messageid, getInfoId());
			clientDataInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			clientDataInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e)
		{
			LogUtil.printError("UMS_AssembJSONObj_getClientDataJSONObject",
					"JSONException: " + e.getMessage(), e);
		} catch (Exception e)
		{
			LogUtil.printError("UMS_AssembJSONObj_getClientDataJSONObject",
					"Exception: " + e.getMessage(), e);
		}
		return clientDataInfo;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public String getVersion()
	{
		return appVersion;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getResolution()
	{
		return resolution;
	}

	public String getPlatform()
	{
		return platform;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getNetwork()
	{
		return network;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getSessionId()
	{
		return sessionId;
	}
}
