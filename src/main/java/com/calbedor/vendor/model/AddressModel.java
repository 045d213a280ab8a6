package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A map position sent by a web page. Both coordinates are kept as the strings sent.
 */
public class AddressModel {
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
