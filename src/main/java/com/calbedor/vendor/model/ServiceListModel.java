/*
 * Maps a Gson-parsed JSON response in two levels. The "list" key holds ServiceBusinessInfo
 * entries, and each entry's "dataList" holds the ServiceInfo items under it. Items keep no
 * reference back to the entry that contains them.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceListModel {
    @SerializedName("list")
    private List<ServiceBusinessInfo> list;

    public List<ServiceBusinessInfo> getList() {
        return list;
    }

    public void setList(List<ServiceBusinessInfo> list) {
        this.list = list;
    }

    /**
     * One entry of the list; its dist and zoneName are strings as received, with no unit or format
     * conversion.
     */
    public static class ServiceBusinessInfo {

        /**
         * Null when the JSON has no dataList key, since Gson leaves absent fields unset.
         */
        @SerializedName("dataList")
        private List<ServiceInfo> dataList;

        @SerializedName("id")
        private String id;

        @SerializedName("zoneName")
        private String zoneName;

        @SerializedName("dist")
        private String dist;

        @SerializedName("is4S")
        private String is4S;

        @SerializedName("name")
        private String name;

        public List<ServiceInfo> getDataList() {
            return dataList;
        }

        public void setDataList(List<ServiceInfo> dataList) {
            this.dataList = dataList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public String getDist() {
            return dist;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public String getIs4S() {
            return is4S;
        }

        public void setIs4S(String is4s) {
            is4S = is4s;
        }

        /**
         * True only when is4S is exactly "Y"; null, "N" and any other text give false.
         */
        public boolean is4SBusiness() {
            return "Y".equals(is4S);
        }
    }


    public static class ServiceInfo {
        /**
         * Declared as an int, so a missing salesNum stays 0, and Gson fails the whole parse with a
         * JsonSyntaxException if the JSON sends text that is not a number.
         */
        @SerializedName("salesNum")
        private int salesNum;

        private String zoneName;

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        /**
         * Both prices are strings, so comparing origiPrice with price needs parsing by the caller.
         */
        @SerializedName("origiPrice")
        private String origiPrice;

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("price")
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrigiPrice() {
            return origiPrice;
        }

        public void setOrigiPrice(String origiPrice) {
            this.origiPrice = origiPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getSalesNum() {
            return salesNum;
        }

        public void setSalesNum(int salesNum) {
            this.salesNum = salesNum;
        }
    }


}
