/*
 * Models a JSON search-history response read through Gson: a top-level "list" of
 * SearchResultModelInfo entries, each carrying dealer, zone, distance and address strings. Both
 * classes are Serializable with fixed serialVersionUID values, so instances can be passed through
 * Java serialization. Each entry adds two derived readers: a float rating parsed from dealerLevel
 * and a boolean taken from is4S.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryModel implements Serializable {
    /**
     * Fixed so that instances serialized before a compatible change to the class can still be read
     * afterwards.
     */
    private static final long serialVersionUID = -5549939001553181363L;

    @SerializedName("list")
    private List<SearchResultModelInfo> list;

    public List<SearchResultModelInfo> getList() {
        return list;
    }

    public void setList(List<SearchResultModelInfo> list) {
        this.list = list;
    }

    public static class SearchResultModelInfo implements Serializable{

        private static final long serialVersionUID = 918529482496793939L;
        @SerializedName("dealerLevel")
        private String dealerLevel ;

        public String getDealerLevel() {
            return dealerLevel;
        }

        /**
         * Parses dealerLevel as a float and falls back to 0 when it is null or not a number. For
         * example, "4.5" gives 4.5f, while "abc" throws NumberFormatException, which is printed
         * and leaves ratingValue at its initial 0.
         */
        public float dealerLevel() {
            float ratingValue = 0;
            if (dealerLevel == null) {
                return ratingValue;
            }
            try {
                ratingValue = Float.parseFloat(dealerLevel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return ratingValue;
        }

        public void setDealerLevel(String dealerLevel) {
            this.dealerLevel = dealerLevel;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        @SerializedName("brandName")
        private String brandName;
        @SerializedName("zoneName")
        private String zoneName;
        private int searchType;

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

        @SerializedName("dist")
        private String dist;

        public int getSearchType() {
            return searchType;
        }

        public void setSearchType(int mSearchType) {
            this.searchType = mSearchType;
        }

        @SerializedName("id")
        private String id;

        @SerializedName("addr")
        private String addr;

        @SerializedName("is4S")
        private String is4S;

        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getIs4S() {
            return is4S;
        }

        /**
         * True only when is4S is exactly "Y"; null, "N" and "y" all give false, and calling equals
         * on the literal keeps a null field from throwing.
         */
        public boolean isFours() {
            return "Y".equals(is4S);
        }

        public void setIs4S(String is4S) {
            this.is4S = is4S;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
