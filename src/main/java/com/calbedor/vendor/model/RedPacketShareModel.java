package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A red-packet page to share to WeChat. The thumbnail comes from a bundled resource, so there is
 * no icon URL.
 */
public class RedPacketShareModel {
    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
