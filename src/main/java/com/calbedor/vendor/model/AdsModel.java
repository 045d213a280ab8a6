package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The launch-screen advertisement: the image to show and the link it opens. A missing key leaves
 * null.
 */
public class AdsModel {
    @SerializedName("imageURL")
    private String imageURL;

    @SerializedName("URL")
    private String URL;

    public String getImageURL() {
        return imageURL;
    }

    public String getURL() {
        return URL;
    }
}
