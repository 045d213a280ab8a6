/*
 * Holds a dealer search response as parsed by Gson. At the top are the result count, the start
 * offset and the display type, then a facet block that groups zones under counties, then a hit
 * list of dealers. Gson matches JSON keys to fields through the @SerializedName values, so
 * renaming a Java field keeps binding intact but changing an annotation string breaks it.
 * Accessors pass values through unchanged. The only derived values are DealerModel.getDealerLevel,
 * which parses the level string on each call, and isFours, which reads the is4S code. FacetModel,
 * FacetField and ZoneModel also serve as the facet types of the two service search models in this
 * package.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewDealerSearchModel {

    @SerializedName("show_type")
    private String show_type;
    /**
     * Like start, the count arrives and stays a string, so a caller that needs a number must parse
     * it and must handle a missing key, which leaves it null.
     */
    @SerializedName("numFound")
    private String numFound;
    @SerializedName("start")
    private String start;
    @SerializedName("facet_counts")
    private FacetModel facet_counts;
    /**
     * Null, not empty, when the response has no hitlist key, so code iterating it needs a null
     * check.
     */
    @SerializedName("hitlist")
    private List<DealerModel> hitlist;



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

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public List<DealerModel> getHitlist() {
        return hitlist;
    }

    public void setHitlist(List<DealerModel> hitlist) {
        this.hitlist = hitlist;
    }

    public FacetModel getFacet_counts() {
        return facet_counts;
    }

    public void setFacet_counts(FacetModel facet_counts) {
        this.facet_counts = facet_counts;
    }

    /**
     * Wrapper for the facet_fields array, where each entry is one county with its own zone list.
     */
    public static class FacetModel {

        @SerializedName("facet_fields")
        private List<FacetField> facet_fields;

        public List<FacetField> getFacet_fields() {
            return facet_fields;
        }

        public void setFacet_fields(List<FacetField> facet_fields) {
            this.facet_fields = facet_fields;
        }


    }

    /**
     * One county facet: its id and name plus the zones listed under it. The id is a string here,
     * while DealerModel holds countyid as an int.
     */
    public static class FacetField {

        @SerializedName("countyid")
        private String countyid;
        @SerializedName("CountyName")
        private String CountyName;
        @SerializedName("values")
        private List<ZoneModel> values;

        public String getCountyid() {
            return countyid;
        }

        public void setCountyid(String countyid) {
            this.countyid = countyid;
        }

        public String getCountyName() {
            return CountyName;
        }

        public void setCountyName(String CountyName) {
            this.CountyName = CountyName;
        }

        public List<ZoneModel> getValues() {
            return values;
        }

        public void setValues(List<ZoneModel> values) {
            this.values = values;
        }


    }

    /**
     * A zone entry inside a county facet, with both id and name kept as strings.
     */
    public static class ZoneModel {

        @SerializedName("zone_id")
        private String zone_id;
        @SerializedName("zone_name")
        private String zone_name;

        public String getZone_id() {
            return zone_id;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }


    }

    /**
     * One dealer hit. dealerId, is4S, zone_id and countyid are ints, so a missing key yields 0
     * rather than null, and 0 cannot be told apart from absent. Every other response value is a
     * string.
     */
    public static class DealerModel {

        @SerializedName("_score")
        private String _score;
        @SerializedName("distance")
        private String distance;
        @SerializedName("longitude")
        private String longitude;
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("type")
        private String type;
        @SerializedName("dealerId")
        private int dealerId;
        @SerializedName("open_service")
        private String open_service;
        @SerializedName("is4S")
        private int is4S;
        @SerializedName("zone_id")
        private int zone_id;
        @SerializedName("zone_name")
        private String zone_name;
        @SerializedName("brands")
        private String brands;
        @SerializedName("countyid")
        private int countyid;
        @SerializedName("phone400")
        private String phone400;
        @SerializedName("addr")
        private String addr;
        @SerializedName("CountyName")
        private String CountyName;
        /**
         * Kept as the raw string; getDealerLevel gives the numeric form.
         */
        @SerializedName("dealer_level")
        private String dealer_level;
        @SerializedName("dealerName")
        private String dealerName;
        @SerializedName("smallImgUrl")
        private String smallImgUrl;


        public String get_score() {
            return _score;
        }

        public void set_score(String _score) {
            this._score = _score;
        }



        public int getDealerId() {
            return dealerId;
        }

        public void setDealerId(int dealerId) {
            this.dealerId = dealerId;
        }

        public int getZone_id() {
            return zone_id;
        }

        public void setZone_id(int zone_id) {
            this.zone_id = zone_id;
        }

        public int getIs4S() {
            return is4S;
        }

        public void setIs4S(int is4S) {
            this.is4S = is4S;
        }

        public int getCountyid() {
            return countyid;
        }

        public void setCountyid(int countyid) {
            this.countyid = countyid;
        }

        public String getDealer_level() {
            return dealer_level;
        }

        public void setDealer_level(String dealer_level) {
            this.dealer_level = dealer_level;
        }

        /**
         * Parses dealer_level on every call. Null returns 0 without logging, and text such as
         * "4.5" gives 4.5f. Text that does not parse, such as "" or "high", prints the stack trace
         * and still returns 0, so 0 means unknown as well as a real zero.
         */
        public float getDealerLevel() {
            float level = 0;
            if (dealer_level == null) {
                return level;
            }
            try {
                level = Float.parseFloat(dealer_level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return level;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public String getCountyName() {
            return CountyName;
        }

        public void setCountyName(String CountyName) {
            this.CountyName = CountyName;
        }

        public String getBrands() {
            return brands;
        }

        public void setBrands(String brands) {
            this.brands = brands;
        }

        public String getOpen_service() {
            return open_service;
        }

        public void setOpen_service(String open_service) {
            this.open_service = open_service;
        }


        /**
         * Only the exact code 1 counts; 0, 2 or a missing key (which leaves 0) all give false.
         * ServiceListModel.isFours in NewServiceModel instead accepts any nonzero value.
         */
        public boolean isFours() {
            return is4S == 1;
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

        public boolean isFirstNoCoorpration() {
            return mIsFirstNoCoorpration;
        }

        public void setFirstNoCoorpration(boolean mIsFirstNoCoorpration) {
            this.mIsFirstNoCoorpration = mIsFirstNoCoorpration;
        }

        private boolean mIsFirstNoCoorpration;

        public String getPhone400() {
            return phone400;
        }

        public void setPhone400(String phone400) {
            this.phone400 = phone400;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        /**
         * Returns the same value as isFirstNoCoorpration, and setIsFirstNoCoorpration below writes
         * the same field as setFirstNoCoorpration, so the two pairs are interchangeable.
         */
        public boolean getFirstNoCoorpration() {
            return mIsFirstNoCoorpration;
        }

        public void setIsFirstNoCoorpration(boolean firstNoCoorpration) {
            mIsFirstNoCoorpration = firstNoCoorpration;
        }
    }

}
