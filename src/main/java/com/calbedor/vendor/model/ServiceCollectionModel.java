/*
 * Maps a Gson-parsed JSON response whose "list" holds ServiceCollection entries. Each entry is a
 * flat record of dealer, service, price and user fields, kept as strings exactly as received. Gson
 * matches each field by its @SerializedName key, so the order in which fields are declared does
 * not matter. The only derived value is isFours, read from the raw is4S flag.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceCollectionModel {
    @SerializedName("list")
    private List<ServiceCollection> list;

    public List<ServiceCollection> getList() {
        return list;
    }

    public void setList(List<ServiceCollection> list) {
        this.list = list;
    }

    /**
     * One list entry; nothing is defaulted, so every field is null until Gson or a setter fills
     * it.
     */
    public static class ServiceCollection {

        @SerializedName("dealerId")
        private String dealerId;

        @SerializedName("serviceItemId")
        private String serviceItemId;

        @SerializedName("dealerName")
        private String dealerName;

        @SerializedName("serviceType")
        private String serviceType;

        /**
         * Both nowPrice and origiPrice stay strings, so any arithmetic or comparison needs parsing
         * by the caller, which must allow for null or non-numeric text.
         */
        @SerializedName("nowPrice")
        private String nowPrice;

        @SerializedName("brandName")
        private String brandName;

        @SerializedName("serviceName")
        private String serviceName;

        /**
         * id, serviceId, serviceItemId and productId are separate JSON keys stored separately;
         * this class never relates one to another.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("dataType")
        private String dataType;

        @SerializedName("serviceId")
        private String serviceId;

        @SerializedName("productId")
        private String productId;

        public String getProductId() {
            return productId;
        }

        @SerializedName("userId")
        private String userId;

        @SerializedName("origiPrice")
        private String origiPrice;

        /**
         * saleCount is held as a string, so Gson accepts either a JSON number or text for it, and
         * no count arithmetic happens here.
         */
        @SerializedName("saleCount")
        private String saleCount;

        @SerializedName("is4S")
        private String is4S;

        /**
         * dealerLevel is kept as raw text, with no float conversion in this class.
         */
        @SerializedName("dealerLevel")
        private String dealerLevel;

        public String getDealerId() {
            return dealerId;
        }

        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        public String getServiceItemId() {
            return serviceItemId;
        }

        public void setServiceItemId(String serviceItemId) {
            this.serviceItemId = serviceItemId;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getNowPrice() {
            return nowPrice;
        }

        public void setNowPrice(String nowPrice) {
            this.nowPrice = nowPrice;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getOrigiPrice() {
            return origiPrice;
        }

        public void setOrigiPrice(String origiPrice) {
            this.origiPrice = origiPrice;
        }

        public String getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(String saleCount) {
            this.saleCount = saleCount;
        }

        public String getIs4S() {
            return is4S;
        }

        public void setIs4S(String is4s) {
            is4S = is4s;
        }

        public String getDealerLevel() {
            return dealerLevel;
        }

        public void setDealerLevel(String dealerLevel) {
            this.dealerLevel = dealerLevel;
        }

        /**
         * Returns true for any non-null is4S other than exactly "N": "Y" and "1" give true, null
         * and "N" give false, so an unrecognised flag counts as true.
         */
        public boolean isFours() {
            return is4S != null && !"N".equals(is4S);
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        /**
         * Declared after its accessors; Gson still maps it from "zoneName" because matching is by
         * name, not position.
         */
        @SerializedName("zoneName")
        private String zoneName;
    }
}
