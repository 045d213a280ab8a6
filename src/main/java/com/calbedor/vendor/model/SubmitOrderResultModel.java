/*
 * Holds transNo and id read from JSON through Gson, along with carName and orderInfo, which have
 * no @SerializedName and are attached through their setters.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubmitOrderResultModel implements Serializable {

    private String carName;
    @SerializedName("transNo")
    private String transNo;
    @SerializedName("id")
    private String id;

    /**
     * Java serialization of this object writes orderInfo too, so it throws
     * NotSerializableException unless the referenced OrderInfo is serializable; a null orderInfo
     * is simply written as null.
     */
    private MyOrderModel.OrderInfo orderInfo;

    public MyOrderModel.OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(MyOrderModel.OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }


    private static final long serialVersionUID = -2631591741121091245L;

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
