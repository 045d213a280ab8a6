/*
 * Car series entry whose parseFromJson fills only id and name, using 0 and "" when those keys are
 * missing; showTag is set only by callers.
 */
package com.calbedor.vendor.model;

import org.json.JSONObject;

public class CarsSeries
{
	private int mId;
	private String mName;
	private boolean showTag;
	private String mTag;

	public int getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public String getTag()
	{
		return mTag;
	}

	public boolean isIsShowTag()
	{
		return showTag;
	}

	public void setIsShowTag(boolean isShowTag)
	{
		this.showTag = isShowTag;
	}

	public void parseFromJson(JSONObject json)
	{
		mId = json.optInt("id");
		mName = json.optString("name");
	}

	public void setId(int mId)
	{
		this.mId = mId;
	}

	public void setName(String mName)
	{
		this.mName = mName;
	}

}
