/*
 * Builds the client-data JSON for upload.
 */
package com.calbedor.ums.common;

import android.content.Context;

import com.calbedor.ums.objects.ClientDataInfo;

import org.json.JSONObject;

/**
 * 封装上报的JSON数据
 */
public class AssembJSONObj {

	/**
	 * 客户端数据，字段见ClientDataInfo.getJSONObject
	 */
	public static JSONObject getClientDataJSONObject(Context context) {
		// A new ClientDataInfo is built on every call, so the values are read afresh each time.
		return new ClientDataInfo(context).getJSONObject();
	}
}
