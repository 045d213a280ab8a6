/*
 * Immutable pair of latitude and longitude kept as strings.
 */
package com.calbedor.ums.objects;

/**
 * 经纬度；未取得位置时两者均为null
 */
public class LatitudeAndLongitude {
	private final String latitude;
	private final String longitude;

	/**
	 * PhoneUtil passes null for both when no location was found, so callers must check for null.
	 */
	public LatitudeAndLongitude(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
