package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a maintenance rule: the part, what is done to it and the price. All three are kept
 * as strings because they go straight into TextView.setText.
 */
public class RuleDetailModel {
    @SerializedName("partName")
    private String partName;

    @SerializedName("actionType")
    private String actionType;

    @SerializedName("price")
    private String price;

    public String getPartName() {
        return partName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getPrice() {
        return price;
    }
}
