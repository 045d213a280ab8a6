/*
 * Holds the strings read from a JSON share payload through Gson: a page and url, plus serviceName,
 * two prices, dealerName and dealerAdd. Every field is null until it is deserialized or set.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfoModel {
    @SerializedName("page")
    private String page;

    @SerializedName("url")
    private String url;

    @SerializedName("serviceName")
    private String serviceName;

    /**
     * Both price and yhprice stay strings, so any formatting or comparison is left to the caller.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("yhprice")
    private String yhprice;

    @SerializedName("dealerName")
    private String dealerName;

    /**
     * Has no setter, so within this class it is filled only by Gson deserialization.
     */
    @SerializedName("dealerAdd")
    private String dealerAdd;

    public String getDealerAdd() {
        return dealerAdd;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getYhprice() {
        return yhprice;
    }

    public void setYhprice(String yhprice) {
        this.yhprice = yhprice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }
}
