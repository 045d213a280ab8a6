/*
 * Appends JSON records, grouped by type, to one cache file per package in the app's private files
 * directory. saveInfoToFile wraps a record as {type: [info]} and hands it to saveJsonToLogFile,
 * which reads the whole file, merges the new record into the stored object and rewrites the file.
 * Nothing is thrown to callers: I/O and JSON errors are logged.
 */
package com.calbedor.ums.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
	/**
	 * 获取包含包名的完整日志文件路径
	 * @return 返回日志文件路径
	 */
	public static String getLogFileNameFull(Context context) {
		// One file per package, in the app's private files directory, named "mobclick_agent_cached_"
		// followed by the package name.
		return new StringBuilder(context.getFilesDir().getAbsolutePath())
			.append(File.separator).append("mobclick_agent_cached_").append(context.getPackageName()).toString();
	}
	
	/**
	 * 将信息按类型追加保存到日志文件
	 */
	public static void saveInfoToFile(String type, JSONObject info, Context context) {
		JSONArray newdata = new JSONArray();
		try {
			// A one-element array; the merge below reads only index 0 of each new array.
			newdata.put(0, info);
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(type, newdata);

			LogUtil.printLog("UMS_FileUtil_saveInfoToFile", "jsonObject: " + jsonObject.toString());
			saveJsonToLogFile(context, jsonObject);
		} catch (JSONException e) {
			LogUtil.printError("UMS_FileUtil_saveInfoToFile", "JSONException: " + e.getMessage(), e);
		}
	}
	
	/**
	 * 将JSON对象合并写入日志文件
	 */
	private static void saveJsonToLogFile(Context context, JSONObject jsonObject) {
		try {
			// Writing happens only when the external-storage check passes; otherwise an error is
			// logged and the record is dropped.
			if (PackageUtil.checkExternalWritable(context)) {
				FileInputStream fin = null;
				FileOutputStream fout = null;
				String fileNameValid = getLogFileNameFull(context);
				File backupFile = new File(fileNameValid);

				if (backupFile.exists()) {
					LogUtil.printLog("UMS_FileUtil_saveInfo", "log file exists: " + backupFile.getAbsolutePath());
				} else {
					backupFile.createNewFile();
					LogUtil.printLog("UMS_FileUtil_saveInfo", "create new log file");
				}
				// The whole file is read into memory in 4096-byte chunks and decoded with the
				// platform default charset, the same one getBytes uses when writing.
				fin = new FileInputStream(fileNameValid);
				StringBuffer stringBuffer = new StringBuffer();
				byte[] buffer = new byte[4096];
				int count;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((count = fin.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
				fin.close();
				stringBuffer.append(bytes.toString());
				JSONObject existJSON;
				// An empty file, such as one just created, gets the new arrays plus the app key
				// stored under UmsConstants.appkey; the app key is added only on this path.
				if (stringBuffer.length() == 0) {
					Iterator<String> iterator = jsonObject.keys();
					existJSON = new JSONObject();
					while (iterator.hasNext()) {
						String key = iterator.next();
						JSONArray array = jsonObject.getJSONArray(key);
						existJSON.put(key, array);
					}
					existJSON.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
					LogUtil.printLog("UMS_FileUtil_saveInfo", "newJSON: " + existJSON.toString());
					fout = new FileOutputStream(fileNameValid, false);
					fout.write(existJSON.toString().getBytes());
					fout.flush();
					fout.close();
				} else {
					// Content that is not a JSON object throws JSONException, which is logged and
					// leaves the file unchanged.
					existJSON = new JSONObject(stringBuffer.toString());
					Iterator<String> iterator = jsonObject.keys();
					JSONObject newJSON = jsonObject;
					while (iterator.hasNext()) {
						String key = iterator.next();
						JSONArray newData = newJSON.getJSONArray(key);
						if (existJSON.has(key)) {
							JSONArray newDataArray = existJSON.getJSONArray(key);
							// Example: stored {"event":[a]} plus new {"event":[b]} gives
							// {"event":[a,b]}; a type not stored yet gets the new array as is.
							newDataArray.put(newData.get(0));
						} else {
							existJSON.put(key, newJSON.getJSONArray(key));
						}
					}
					LogUtil.printLog("UMS_FileUtil_saveInfo", "existJSON: " + existJSON.toString());
					// Append mode is off, so the merged object replaces the file content.
					fout = new FileOutputStream(fileNameValid, false);
					fout.write(existJSON.toString().getBytes());
					fout.flush();
					fout.close();
				}
			} else {
				LogUtil.printError("UMS_FileUtil_saveInfo", "Can not write external storage");
			}
		} catch (IOException e) {
			LogUtil.printError("UMS_FileUtil_saveInfo", "IOException: " + e.getMessage(), e);
		} catch (JSONException e) {
			LogUtil.printError("UMS_FileUtil_saveInfo", "JSONException: " + e.getMessage(), e);
		}
	}
}
