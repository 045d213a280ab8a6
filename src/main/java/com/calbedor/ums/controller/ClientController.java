/*
 * Sends client data and error records to the server or appends them to the local cache, and
 * uploads that cache as one batch. Each post method joins UmsConstants.preUrl with its endpoint,
 * calls NetworkUitlity.post when needPost allows, and otherwise falls back to
 * FileUtil.saveInfoToFile under a type tag such as "clientData" or "errorInfo". uploadAllLog reads
 * the whole cache file, stamps an upload time, and posts it. Only after a successful reply does it
 * delete the file and reset EventController's non-WiFi counter.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ClientDataInfo;
import com.calbedor.ums.objects.ErrorInfo;
import com.calbedor.ums.objects.MyMessage;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class ClientController extends BaseController {

	/**
	 * 上报ClientData信息
	 * 
	 * @param context
	 * @param clientDataInfo
	 */
	public static void postClientDataInfo(Context context,
			ClientDataInfo clientDataInfo) {
		// A null context, null data or data failing isValid is dropped without being cached.
		if (context == null || clientDataInfo == null
				|| !clientDataInfo.isValid()) {
			return;
		}

		JSONObject clientDataJSON = clientDataInfo.getJSONObject();
		if (needPost(context)) {
			String url = new StringBuilder(String.valueOf(UmsConstants.preUrl))
					.append(UmsConstants.clientDataUrl).toString();
			String jsonStr = !(clientDataJSON instanceof JSONObject) ? clientDataJSON
					.toString() : NBSJSONObjectInstrumentation
					.toString(clientDataJSON);
			MyMessage myMsg = NetworkUitlity.post(url, jsonStr);
			if (!myMsg.isFlag()) {
				// post数据有误，缓存到本地
				FileUtil.saveInfoToFile("clientData", clientDataJSON, context);
				LogUtil.printLog("UMS_UmsAgent_postClientDatas",
						"post fail: " + myMsg.getMsg());
			}
		} else {
			// 不满足上传条件，缓存到本地
			FileUtil.saveInfoToFile("clientData", clientDataJSON, context);
		}

	}

	/**
	 * 上传本地缓存的所有日志
	 * 
	 * @param context
	 */
	public static void uploadAllLog(Context context) {
		String logFileName = FileUtil.getLogFileNameFull(context);
		File logFile = new File(logFileName);
		if (!logFile.exists()) {
			// 文件不存在，说明无需上传
			LogUtil.printLog("UMS_ClientController_uploadAllLog", logFileName + " is not exist. no log data to upload.");
			return;
		}

		try {
			boolean isNetWorkWork;
			// Without a network the file is left in place for a later call.
			isNetWorkWork = PhoneUtil.isNetworkAvailable(context);
			if (isNetWorkWork) {
				// 有网络才上传
				FileInputStream fis = new FileInputStream(logFileName);
				StringBuffer buffer = new StringBuffer();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Read in 4096-byte chunks. All bytes are decoded together with the default
				// charset.
				byte[] buf = new byte[4096];
				int len = -1;
				while ((len = fis.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				fis.close();
				buffer.append(bytes.toString());

				// A cache holding zero or one character is skipped and left on disk; longer
				// content must parse as one JSON object, or the parse throws and is logged below.
				if (buffer.length() > 1) {
					JSONObject logJson = NBSJSONObjectInstrumentation
							.init(buffer.toString());
					// The upload time is added to the parsed object only and is not written back
					// to the file.
					logJson.put(UmsConstants.uploadtime,
							TimeUtil.getPostFormatTime());
					String url = new StringBuilder(
							String.valueOf(UmsConstants.preUrl)).append(
							UmsConstants.uploadUrl).toString();
					String jsonStr = !(logJson instanceof JSONObject) ? logJson
							.toString() : NBSJSONObjectInstrumentation
							.toString(logJson);
					MyMessage myMsg = NetworkUitlity.post(url, jsonStr);
					if (myMsg.isFlag()) {
						// After a successful batch post, EventController's non-WiFi counter goes
						// back to zero.
						EventController.resetIRowSave();

						// 上传成功才删除缓存文件
						boolean isDelOK = logFile.delete();
						if (isDelOK) {
							LogUtil.printLog(
									"UMS_ClientController_uploadAllLog",
									"delete cache OK");
						} else {
							LogUtil.printError(
									"UMS_ClientController_uploadAllLog",
									"delete cache FAIL!");
						}
					} else {
						// On a failed reply the file is kept, so the next call sends the same data
						// again.
						LogUtil.printLog("UMS_ClientController_uploadAllLog",
								"uploadLog Fail");
					}
				}
			} else {
				LogUtil.printLog("UMS_ClientController_uploadAllLog",
						"Network, not work");
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_ClientController_uploadAllLog",
					"Exception: " + e.getMessage(), e);
		}
	}

	/**
	 * 上报ErrorInfo
	 * 
	 * @param context
	 * @param errorInfo
	 */
	public static void postErrorInfo(Context context, ErrorInfo errorInfo) {
		// Unlike postClientDataInfo there is no null check here, so errorInfo and context must be
		// non-null.
		JSONObject errorJSON = errorInfo.getJSONObject();
		if (needPost(context)) {
			String url = new StringBuilder(String.valueOf(UmsConstants.preUrl))
					.append(UmsConstants.errorUrl).toString();
			String jsonStr = !(errorJSON instanceof JSONObject) ? errorJSON
					.toString() : NBSJSONObjectInstrumentation
					.toString(errorJSON);
			MyMessage myMsg = NetworkUitlity.post(url, jsonStr);
			if (myMsg.isFlag()) {
				// do nothing
			} else {
				// 写在缓存文件里
				FileUtil.saveInfoToFile("errorInfo", errorJSON, context);
				LogUtil.printError("UMS_ClientController_postErrorInfo",
						"post failed: " + myMsg.getMsg());
			}
		} else {
			// 写在缓存文件里
			FileUtil.saveInfoToFile("errorInfo", errorJSON, context);
		}
	}

	/**
	 * 保存ErrorInfo
	 * 
	 * @param context
	 * @param errorInfo
	 */
	public static void saveErrorInfo(Context context, ErrorInfo errorInfo) {
		if (context != null) {
			// Caches without consulting needPost; only a null context skips it.
			JSONObject errorJSON = errorInfo.getJSONObject();
			// 写在缓存文件里
			FileUtil.saveInfoToFile("errorInfo", errorJSON, context);
		}
	}

}
