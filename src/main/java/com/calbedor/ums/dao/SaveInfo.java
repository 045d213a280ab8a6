/*
 * Takes a JSON object that maps each record type to an array of records and passes each record
 * with its type to FileUtil to be stored. It is meant to run as a Runnable on a background thread.
 */
package com.calbedor.ums.dao;

import android.content.Context;

import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将{类型:[记录,...]}形式的数据合并写入缓存文件，等下次上传
 */
public class SaveInfo implements Runnable {
	private final Context context;
	private final JSONObject infos;

	public SaveInfo(Context context, JSONObject infos) {
		this.context = context;
		this.infos = infos;
	}

	public void run() {
		// Each record is appended under its type, e.g. {"clientData":[...]}, by FileUtil.
		Iterator<String> iterator = infos.keys();
		while (iterator.hasNext()) {
			String type = iterator.next();
			// A type whose value is not an array, or whose array holds a non-object, is logged and
			// skipped. Records saved before the failure stay saved, and later types are still
			// processed.
			try {
				JSONArray records = infos.getJSONArray(type);
				for (int i = 0; i < records.length(); i++) {
					FileUtil.saveInfoToFile(type, records.getJSONObject(i), context);
				}
			} catch (JSONException e) {
				LogUtil.printError("UMS_SaveInfo", "JSONException: " + e.getMessage(), e);
			}
		}
	}
}
