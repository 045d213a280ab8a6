package com.calbedor.vendor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One car model (year and trim) of a series, filled from the JSON with parseFromJson.
 */
public class CarsModel
{
	private int mId;
	private String mName;

	public int getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * Reads id and name. A missing key throws, and the fields keep what was read before it.
	 */
	public void parseFromJson(JSONObject json) throws JSONException
	{
		mId = json.getInt("id");
		mName = json.getString("name");
	}

}
