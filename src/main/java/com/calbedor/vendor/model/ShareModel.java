package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A web page to share to WeChat. iconUrl may be null or empty, and the default icon is used then.
 */
public class ShareModel {
    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("iconUrl")
    private String iconUrl;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
