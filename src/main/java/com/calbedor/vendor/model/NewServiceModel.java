/*
 * Holds a service search response grouped by dealer, as parsed by Gson. Each hit is a dealer
 * carrying a service count and a nested list of its services. The facet block reuses
 * NewDealerSearchModel.FacetModel, so a change to that class also changes how this response
 * parses. Compared with NewDealerSearchModel.DealerModel, the dealer id is a string here and the
 * 4S check accepts any nonzero code. Derived values are computed on each call from the stored
 * strings and ints; nothing is cached or checked at parse time.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewServiceModel {

    @SerializedName("show_type")
    private String show_type;
    @SerializedName("numFound")
    private String numFound;
    /**
     * Shares the county and zone facet types with the dealer search model.
     */
    @SerializedName("facet_counts")
    private NewDealerSearchModel.FacetModel facet_counts;
    /**
     * Null when the response has no hitlist key.
     */
    @SerializedName("hitlist")
    private List<ServiceListModel> hitlist;

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getNumFound() {
        return numFound;
    }

    public void setNumFound(String numFound) {
        this.numFound = numFound;
    }

    public List<ServiceListModel> getHitlist() {
        return hitlist;
    }

    public void setHitlist(List<ServiceListModel> hitlist) {
        this.hitlist = hitlist;
    }

    public NewDealerSearchModel.FacetModel getFacet_counts() {
        return facet_counts;
    }

    public void setFacet_counts(NewDealerSearchModel.FacetModel facet_counts) {
        this.facet_counts = facet_counts;
    }

    /**
     * One dealer in the result together with the services it offers. dealerID is a String where
     * DealerModel's dealerId is an int. Keys are also spelled differently between the two types,
     * such as dealerID versus dealerId and zoneName versus zone_name, so the two types are not
     * interchangeable for the same JSON.
     */
    public static class ServiceListModel {

        @SerializedName("dealerName")
        private String dealerName;
        @SerializedName("dealerID")
        private String dealerID;
        @SerializedName("is4S")
        private int is4S;
        @SerializedName("zoneName")
        private String zoneName;
        @SerializedName("addr")
        private String addr;
        @SerializedName("smallImgUrl")
        private String smallImgUrl;
        @SerializedName("dealer_level")
        private String dealer_level;
        /**
         * Raw count string; getServiceCount turns it into an int.
         */
        @SerializedName("service_cnt")
        private String service_cnt;
        @SerializedName("distance")
        private String distance;
        @SerializedName("type")
        private String type;
        @SerializedName("brands")
        private String brands;
        @SerializedName("phone400")
        private String phone400;
        /**
         * Services under this dealer; null when the key is absent. The list is stored separately
         * from service_cnt and nothing here ties the two, so the count and the list length need
         * not agree.
         */
        @SerializedName("service")
        private List<ServiceModel> service;
        private boolean mIsFirstNoCoorpration;


        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getSmallImgUrl() {
            return smallImgUrl;
        }

        public void setSmallImgUrl(String smallImgUrl) {
            this.smallImgUrl = smallImgUrl;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        public String getDealerID() {
            return dealerID;
        }

        public void setDealerID(String dealerID) {
            this.dealerID = dealerID;
        }

        public int getIs4S() {
            return is4S;
        }

        /**
         * Any nonzero code counts, so 2 or -1 give true. Only 0, including the 0 left by a missing
         * key, gives false, whereas DealerModel.isFours needs exactly 1.
         */
        public boolean isFours() {
            return is4S != 0;
        }

        public void setIs4S(int is4S) {
            this.is4S = is4S;
        }

        public String getDealer_level() {
            return dealer_level;
        }

        public void setDealer_level(String deal_level) {
            this.dealer_level = deal_level;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getService_cnt() {
            return service_cnt;
        }

        public void setService_cnt(String service_cnt) {
            this.service_cnt = service_cnt;
        }

        /**
         * Parses service_cnt on each call, so "12" gives 12. Null, "", "3.0" or a value beyond int
         * range makes Integer.parseInt throw NumberFormatException, which is printed and turned
         * into 0. As a result, 0 covers both a dealer with no services and an unreadable count.
         */
        public int getServiceCount() {
            int serviceCount = 0;
            try {
                serviceCount = Integer.parseInt(service_cnt);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return serviceCount;
        }

        public List<ServiceModel> getService() {
            return service;
        }

        public void setService(List<ServiceModel> service) {
            this.service = service;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBrands() {
            return brands;
        }

        public void setBrands(String brands) {
            this.brands = brands;
        }

        public String getPhone400() {
            return phone400;
        }

        public void setPhone400(String phone400) {
            this.phone400 = phone400;
        }

        /**
         * Both accessors reach mIsFirstNoCoorpration; here the getter has no is-prefixed form,
         * unlike in the dealer and service search models.
         */
        public boolean getFirstNoCoorpration() {
            return mIsFirstNoCoorpration;
        }

        public void setIsFirstNoCoorpration(boolean mIsFirstNoCoorpration) {
            this.mIsFirstNoCoorpration = mIsFirstNoCoorpration;
        }

    }

    /**
     * One service offered by a dealer. Prices, ids and the score stay strings; only salesNum is an
     * int, which reads as 0 when its key is missing.
     */
    public static class ServiceModel {

        @SerializedName("serviceID")
        private String serviceID;
        @SerializedName("serviceName")
        private String serviceName;
        @SerializedName("salesNum")
        private int salesNum;
        @SerializedName("serviceTypeName")
        private String serviceTypeName;
        /**
         * price and origiPrice are stored as given, so any arithmetic on them needs parsing by the
         * caller.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("origiPrice")
        private String origiPrice;
        @SerializedName("source_id")
        private String source_id;
        @SerializedName("_score")
        private String _score;
        @SerializedName("source")
        private String source;
        @SerializedName("_doc_id")
        private String _doc_id;
        @SerializedName("serviceType")
        private String serviceType;
        @SerializedName("productId")
        private String productId;
        @SerializedName("expense")
        private String expense;

        public String get_doc_id() {
            return _doc_id;
        }

        public void set_doc_id(String _doc_id) {
            this._doc_id = _doc_id;
        }

        public String get_score() {
            return _score;
        }

        public void set_score(String _score) {
            this._score = _score;
        }

        public String getServiceID() {
            return serviceID;
        }

        public void setServiceID(String serviceID) {
            this.serviceID = serviceID;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public int getSalesNum() {
            return salesNum;
        }

        public void setSalesNum(int salesNum) {
            this.salesNum = salesNum;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrigiPrice() {
            return origiPrice;
        }

        public void setOrigiPrice(String origiPrice) {
            this.origiPrice = origiPrice;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getExpense() {
            return expense;
        }

        public void setExpense(String expense) {
            this.expense = expense;
        }
    }
}
