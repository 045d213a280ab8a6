package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * This class has no accessors, so the parsed fields can be read only inside this class or by
 * reflection.
 */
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

}
