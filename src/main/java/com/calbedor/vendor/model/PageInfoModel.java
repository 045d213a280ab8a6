/*
 * Holds a page value and a url read from JSON through Gson, whose @SerializedName keys "page" and
 * "url" fix the wire names whatever the Java fields are called.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

public class PageInfoModel {
    @SerializedName("page")
    private String page;

    @SerializedName("url")
    private String url;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
