/*
 * Car brand entry filled from an org.json object. Only id, name and logoUrl come from JSON, while
 * the tag, showTag and loveCar values are set by callers.
 */
package com.calbedor.vendor.model;

import org.json.JSONObject;

public class CarsBrand {
	private boolean showTag;
	private int mId;
	private String mName;
	private String mTag;
	private String logoUrl;
	private boolean loveCar;

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public boolean isShowTag() {
		return showTag;
	}

	public void setIsShowTag(boolean isShowTag) {
		this.showTag = isShowTag;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public void parseFromJson(JSONObject json) {
		mId = json.optInt("id");
		mName = json.optString("name");
		// optString yields "" for a missing key, so replace never sees null. Every "/50/" becomes
		// "/100/", e.g. "a/50/b.png" gives "a/100/b.png".
		logoUrl = json.optString("logoUrl").replace("/50/", "/100/");
	}

	public boolean isIsLoveCar() {
		return loveCar;
	}

	public void setIsLoveCar(boolean mIsLoveCar) {
		this.loveCar = mIsLoveCar;
	}

}
