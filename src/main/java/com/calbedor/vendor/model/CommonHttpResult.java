/*
 * Reads the response envelope with the returncode, message and result keys. parseFromJson must run
 * before the getters, and isSuccess is true for a returncode of 0, which optInt also gives when
 * the key is absent.
 */
package com.calbedor.vendor.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpResult {
	private int returnCode;
	private String message;
	private String resultStr;

	public int getReturnCode() {
		return returnCode;
	}
	
	public boolean isSuccess() {
		return returnCode == 0;
	}

	public String getMessage() {
		return message;
	}

	public Object getResultObj() {
		Object obj = null;
		try {
			// A result starting with "[" becomes a JSONArray and anything else a JSONObject; text
			// that parses as neither gives null.
			if (resultStr.startsWith("[")) {
				JSONArray array = new JSONArray(resultStr);
				obj = array;
			} else {
				JSONObject json = new JSONObject(resultStr);
				obj = json;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public String getResultStr() {
		return resultStr;
	}

	public void parseFromJson(JSONObject json) {
		returnCode = json.optInt("returncode");
		message = json.optString("message");
		resultStr = json.optString("result");
	}
}
