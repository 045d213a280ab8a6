/*
 * Mirrors a three-level JSON result through Gson. At the top are car fields and a "citys" list;
 * each CityViolationdata has its own id, name, timestamp and auth fields plus a "violationdata"
 * list of Violationdata records. Every value, including timestamps, coordinates, pay and score, is
 * kept as the raw string from the JSON, so any numeric or date handling falls to the caller. All
 * three classes implement Serializable with fixed serialVersionUID values, so a whole result,
 * lists included, can go through Java serialization as long as the list implementations are
 * serializable.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ViolationResultModel implements Serializable {
    /**
     * Fixed so that instances serialized before a compatible change to the class still
     * deserialize; changing the value makes older serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4781321504387120615L;
    @SerializedName("carid")
    private String carid;
    @SerializedName("carreturncode")
    private String carreturncode;
    /**
     * Kept as the string received; nothing here parses it as a time.
     */
    @SerializedName("carstimestamp")
    private String carstimestamp;

    /**
     * Null when the JSON has no citys key, so loops over getCitys need a null check.
     */
    @SerializedName("citys")
    private List<CityViolationdata> citys;

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getCarreturncode() {
        return carreturncode;
    }

    public void setCarreturncode(String carreturncode) {
        this.carreturncode = carreturncode;
    }

    public String getCarstimestamp() {
        return carstimestamp;
    }

    public void setCarstimestamp(String carstimestamp) {
        this.carstimestamp = carstimestamp;
    }

    public List<CityViolationdata> getCitys() {
        return citys;
    }

    public void setCitys(List<CityViolationdata> citys) {
        this.citys = citys;
    }

    /**
     * One record within a city's violationdata list; it holds no link back to its city or car.
     */
    public static class Violationdata implements Serializable {
        private static final long serialVersionUID = 5392716838094480255L;
        @SerializedName("time")
        private String time;
        @SerializedName("content")
        private String content;
        @SerializedName("location")
        private String location;
        /**
         * pay and score stay strings, so summing them requires parsing each value and handling
         * null or non-numeric text.
         */
        @SerializedName("pay")
        private String pay;
        @SerializedName("score")
        private String score;
        /**
         * processstatus and processstatustext are separate keys; this class does not derive one
         * from the other.
         */
        @SerializedName("processstatus")
        private String processstatus;
        @SerializedName("processstatustext")
        private String processstatustext;
        @SerializedName("recordid")
        private String recordid;

        /**
         * Coordinates are strings, so a caller must parse lat and lng, for example "31.2" with
         * Double.parseDouble, and cope with null.
         */
        @SerializedName("lat")
        private String lat;
        @SerializedName("lng")
        private String lng;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getProcessstatus() {
            return processstatus;
        }

        public void setProcessstatus(String processstatus) {
            this.processstatus = processstatus;
        }

        public String getProcessstatustext() {
            return processstatustext;
        }

        public void setProcessstatustext(String processstatustext) {
            this.processstatustext = processstatustext;
        }

        public String getRecordid() {
            return recordid;
        }

        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * One city's block of the result, carrying its own timestamp apart from the car-level
     * carstimestamp.
     */
    public static class CityViolationdata implements Serializable {
        private static final long serialVersionUID = -3795566899073732505L;
        @SerializedName("authimage")
        private String authimage;
        @SerializedName("authinfo")
        private String authinfo;
        @SerializedName("cityid")
        private String cityid;
        @SerializedName("cityname")
        private String cityname;
        @SerializedName("timestamp")
        private String timestamp;
        /**
         * Null when the key is absent and empty when the JSON array is empty, so both cases need
         * handling.
         */
        @SerializedName("violationdata")
        private List<Violationdata> violationdata;

        public String getAuthimage() {
            return authimage;
        }

        public void setAuthimage(String authimage) {
            this.authimage = authimage;
        }

        public String getAuthinfo() {
            return authinfo;
        }

        public void setAuthinfo(String authinfo) {
            this.authinfo = authinfo;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public List<Violationdata> getViolationdata() {
            return violationdata;
        }

        public void setViolationdata(List<Violationdata> violationdata) {
            this.violationdata = violationdata;
        }
    }
}
