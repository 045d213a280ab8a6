/*
 * Shared base for report records. Each instance gets a fresh message ID and the sub-device ID when
 * it is constructed, and subclasses must supply their own validation and JSON serialisation.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;

import java.util.UUID;

import org.json.JSONObject;

public abstract class BaseInfo
{
	protected final Context mContext;
	private final String sdkVersion = "2.4.1";
	private final String infoId;
	private final String subDeviceId;

	protected BaseInfo(Context context)
	{
		mContext = context;
		infoId = generateInfoId();
		subDeviceId = CommonUtil.getSubDeviceId(context);
	}

	/**
	 * Joins a random UUID, wall-clock milliseconds and nanoTime with underscores, then turns the
	 * UUID's dashes into underscores as well; any exception along the way yields the constant
	 * "UUID" instead.
	 */
	private String generateInfoId()
	{
		String infoId = null;
		try
		{
			UUID uuid = UUID.randomUUID();
			infoId = uuid.toString() + "_" + System.currentTimeMillis();
			try
			{
				infoId = infoId + "_" + System.nanoTime();
			} catch (Exception e)
			{
				infoId = infoId + "_" + "nano";
			}
			infoId = infoId.replace("-", "_");
		} catch (Exception e)
		{
			infoId = "UUID";
		}
		return infoId;
	}

	public String getInfoId()
	{
		return infoId;
	}

	public String getSubDeviceId()
	{
		return subDeviceId;
	}

	public String getSdkVersion()
	{
		return sdkVersion;
	}

	public abstract boolean isValid();

	public abstract JSONObject getJSONObject();
};
