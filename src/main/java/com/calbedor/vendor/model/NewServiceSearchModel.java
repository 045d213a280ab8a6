/*
 * Holds a flat service search response as parsed by Gson. Each hit is a single service record that
 * also carries its dealer's name, address, zone, county and level, instead of services being
 * nested under dealers as in NewServiceModel. The facet block reuses
 * NewDealerSearchModel.FacetModel. Almost every value, including is4S, zone_id and countyid, is
 * kept as a string, and salesNum is the only int. isFours is the only derived value, and
 * mIsFirstNoCoorpration is a flag with no JSON key of its own.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewServiceSearchModel {

    @SerializedName("show_type")
    private String show_type;
    @SerializedName("numFound")
    private String numFound;
    /**
     * Same facet types as the dealer and grouped service responses.
     */
    @SerializedName("facet_counts")
    private NewDealerSearchModel.FacetModel facet_counts;
    /**
     * Null when the hitlist key is absent. Entries are this file's ServiceModel, not
     * NewServiceModel.ServiceModel.
     */
    @SerializedName("hitlist")
    private List<ServiceModel> hitlist;

    public NewDealerSearchModel.FacetModel getFacet_counts() {
        return facet_counts;
    }

    public void setFacet_counts(NewDealerSearchModel.FacetModel facet_counts) {
        this.facet_counts = facet_counts;
    }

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

    public List<ServiceModel> getHitlist() {
        return hitlist;
    }

    public void setHitlist(List<ServiceModel> hitlist) {
        this.hitlist = hitlist;
    }

    /**
     * Shares its simple name with NewServiceModel.ServiceModel but is a separate type with extra
     * dealer, online and category fields, so code using both must refer to them through their
     * outer class.
     */
    public static class ServiceModel {

        @SerializedName("zoneName")
        private String zoneName;
        @SerializedName("serviceID")
        private String serviceID;
        @SerializedName("serviceName")
        private String serviceName;
        @SerializedName("distance")
        private String distance;
        @SerializedName("smallImgUrl")
        private String smallImgUrl;
        /**
         * countyid and zone_id are strings here, although DealerModel holds the same keys as ints,
         * so comparing values across the two models needs a conversion.
         */
        @SerializedName("countyid")
        private String countyid;
        /**
         * The only int field, so a missing salesNum reads as 0.
         */
        @SerializedName("salesNum")
        private int salesNum;
        @SerializedName("addr")
        private String addr;
        @SerializedName("origiPrice")
        private String origiPrice;
        @SerializedName("_score")
        private String _score;
        @SerializedName("serviceTypeName")
        private String serviceTypeName;
        /**
         * Dealer details travel on each service hit as plain strings, with no parsed form like
         * DealerModel.getDealerLevel.
         */
        @SerializedName("dealerName")
        private String dealerName;
        @SerializedName("zone_id")
        private String zone_id;
        /**
         * Kept as a string; isFours compares it to "1".
         */
        @SerializedName("is4S")
        private String is4S;
        @SerializedName("dealerID")
        private String dealerID;
        @SerializedName("_doc_id")
        private String _doc_id;
        @SerializedName("source")
        private String source;
        @SerializedName("serviceType")
        private String serviceType;
        /**
         * price, origiPrice and expense are raw strings; nothing here parses or compares them.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("productId")
        private String productId;
        /**
         * Stored as given with no derived boolean, so callers read the raw text.
         */
        @SerializedName("is_online")
        private String is_online;
        @SerializedName("dealer_level")
        private String dealer_level;
        @SerializedName("type")
        private String type;
        @SerializedName("expense")
        private String expense;
        @SerializedName("source_id")
        private String source_id;
        /**
         * Category id and its parent category id, both raw strings.
         */
        @SerializedName("service_cate_id")
        private String service_cate_id;
        @SerializedName("parent_cate_id")
        private String parent_cate_id;
        private boolean mIsFirstNoCoorpration;

        public String getService_cate_id() {
            return service_cate_id;
        }

        public void setService_cate_id(String service_cate_id) {
            this.service_cate_id = service_cate_id;
        }

        public String getParent_cate_id() {
            return parent_cate_id;
        }

        public void setParent_cate_id(String parent_cate_id) {
            this.parent_cate_id = parent_cate_id;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public String getZone_id() {
            return zone_id;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }

        public String getCountyid() {
            return countyid;
        }

        public void setCountyid(String countyid) {
            this.countyid = countyid;
        }

        public String getDealerID() {
            return dealerID;
        }

        public void setDealerID(String dealerID) {
            this.dealerID = dealerID;
        }

        public String getIs_online() {
            return is_online;
        }

        public void setIs_online(String is_online) {
            this.is_online = is_online;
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
         * Only the exact text "1" counts; "0", " 1", "true" and null give false. Calling equals on
         * the literal keeps a null field from throwing. A JSON number 1 is read by Gson into this
         * String field as "1", so it also counts.
         */
        public boolean isFours() {
            return "1".equals(is4S);
        }

        public void setIs4S(String is4S) {
            this.is4S = is4S;
        }

        public String getDealer_level() {
            return dealer_level;
        }

        public void setDealer_level(String dealer_level) {
            this.dealer_level = dealer_level;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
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

        public String get_doc_id() {
            return _doc_id;
        }

        public void set_doc_id(String _doc_id) {
            this._doc_id = _doc_id;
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

        public String getSmallImgUrl() {
            return smallImgUrl;
        }

        public void setSmallImgUrl(String smallImgUrl) {
            this.smallImgUrl = smallImgUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Unlike the other two models, this type has only the isFirstNoCoorpration and
         * setFirstNoCoorpration pair for the flag.
         */
        public boolean isFirstNoCoorpration() {
            return mIsFirstNoCoorpration;
        }

        public void setFirstNoCoorpration(boolean mIsFirstNoCoorpration) {
            this.mIsFirstNoCoorpration = mIsFirstNoCoorpration;
        }
    }
}
