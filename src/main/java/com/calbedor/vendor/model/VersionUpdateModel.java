package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The version check result. update is 0 (no new version), 1 (optional update) or 2 (forced update);
 * features holds the change notes, one per line; url is where the new package is downloaded.
 */
public class VersionUpdateModel {
    @SerializedName("update")
    private int update;

    @SerializedName("features")
    private String features;

    @SerializedName("url")
    private String url;

    public int getUpdate() {
        return update;
    }

    public String getFeatures() {
        return features;
    }

    public String getUrl() {
        return url;
    }
}
