/*
 * Holds the detail of one order as parsed by Gson. It covers state and type ids, a security code,
 * pay and schedule times, amounts, the owner's mobile and the dealer handling the order. The
 * preference block reuses MyOrderModel.Prefer. isAssessed is the only derived value; everything
 * else passes through unchanged. Only the nested Dealer implements Serializable, so it can go
 * through Java serialization on its own while the enclosing order cannot.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderDetailModel {

    /**
     * State and order-type ids are raw strings; no mapping to named states is made here.
     */
    @SerializedName("stateId")
    private String stateId;
    @SerializedName("securityCode")
    private String securityCode;
    @SerializedName("owner")
    private Owner owner;
    @SerializedName("id")
    private String id;
    /**
     * payTime and scheduleTime are longs, so a missing key reads as 0 rather than null.
     */
    @SerializedName("payTime")
    private long payTime;
    @SerializedName("carName")
    private String carName;
    @SerializedName("isAssess")
    private String isAssess;
    public String getIsAssess() {
        return isAssess;
    }

    public void setIsAssess(String isAssess) {
        this.isAssess = isAssess;
    }

    /**
     * Only the exact text "Y" counts; "y", "N", an empty string or null all give false.
     */
    public boolean isAssessed() {
        return isAssess != null && "Y".equals(isAssess);
    }

    @SerializedName("prefer")
    private MyOrderModel.Prefer prefer;
    /**
     * total is a string while amount below is an int. The two are stored independently, and
     * nothing here checks one against the other.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("scheduleTime")
    private long scheduleTime;
    @SerializedName("transNo")
    private String transNo;
    @SerializedName("serviceTypeName")
    private String serviceTypeName;
    @SerializedName("dealer")
    private Dealer dealer;
    @SerializedName("amount")
    private int amount;
    @SerializedName("expense")
    private String expense;
    @SerializedName("orderTypeId")
    private String orderTypeId;

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public MyOrderModel.Prefer getPrefer() {
        return prefer;
    }

    public void setPrefer(MyOrderModel.Prefer prefer) {
        this.prefer = prefer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public Dealer getDealer() {
        return dealer;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }


    /**
     * Carries only the owner's mobile. The whole object is null when the response lacks an owner
     * key, and in that case getOwner().getMobile() throws NullPointerException.
     */
    public static class Owner {

        @SerializedName("mobile")
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Implements Serializable, and all its fields are Strings, which are serializable too, so an
     * instance can be written whole.
     */
    public static class Dealer implements Serializable {
        @SerializedName("contractPhone")
        private String contractPhone;
        @SerializedName("id")
        private String id;
        @SerializedName("businHours")
        private String businHours;
        @SerializedName("address")
        private String address;
        @SerializedName("name")
        private String name;
        @SerializedName("phone400")
        private String phone400;
        /**
         * Coordinates stay strings; parsing them to numbers is left to the caller.
         */
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("longitude")
        private String longitude;

        /**
         * phone400, latitude and longitude have getters but no setters, so outside code only reads
         * the values Gson filled in.
         */
        public String getPhone400() {
            return phone400;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getContractPhone() {
            return contractPhone;
        }

        public void setContractPhone(String contractPhone) {
            this.contractPhone = contractPhone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBusinHours() {
            return businHours;
        }

        public void setBusinHours(String businHours) {
            this.businHours = businHours;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
