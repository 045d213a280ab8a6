/*
 * Read-only Gson holder for a set of payment parameters (sign, partner id, nonce, app id,
 * timestamp). With no setters, its fields are filled only by deserialization from the matching
 * JSON keys, and the timestamp stays a string.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

public class WeiXinPayModel {
	
	@SerializedName("sign")
	private String sign;
	@SerializedName("partnerid")
	private String partnerid;
	@SerializedName("noncestr")
	private String noncestr;
	@SerializedName("appid")
	private String appid;
	@SerializedName("timestamp")
	private String timestamp;

	public String getSign() {
		return sign;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getAppid() {
		return appid;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
