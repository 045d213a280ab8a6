/*
 * Carries the parameters of a signed payment request as plain strings, filled and read through
 * Gson so that each field maps to the JSON key in its @SerializedName. Callers either set the
 * fields and serialize the object, or deserialize it and read the fields back. No field is
 * validated or derived here.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

public class PayOderInfo {
    @SerializedName("sign")
    private String sign;

    @SerializedName("sec_id")
    private String sec_id;
    @SerializedName("format")
    private String format;
    @SerializedName("partner")
    private String partner;

    /**
     * Request payload held as a single string; this class neither builds nor parses its contents.
     */
    @SerializedName("req_data")
    private String req_data;

    @SerializedName("service")
    private String service;

    @SerializedName("v")
    private String v;

    /**
     * The key starts with an underscore, so the Java field drops it while the accessors keep it:
     * get_input_charset and set_input_charset.
     */
    @SerializedName("_input_charset")
    private String inputCharset;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getSec_id() {
        return sec_id;
    }

    public void setSec_id(String sec_id) {
        this.sec_id = sec_id;
    }

    public String get_input_charset() {
        return inputCharset;
    }

    public void set_input_charset(String _input_charset) {
        this.inputCharset = _input_charset;
    }

    public String getReq_data() {
        return req_data;
    }

    public void setReq_data(String req_data) {
        this.req_data = req_data;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
