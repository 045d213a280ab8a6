/*
 * Describes a Gson-read response whose "list" key holds a flat array of ExplosionCategory entries,
 * each a service row with amount, expense, icon, name, type, display order and type id. Every
 * field is kept as a String exactly as sent, including the ones that look numeric, so any parsing
 * or validation is left to the code that reads these objects.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExplosionCategoryModel {

    /**
     * Null when the response lacks "list"; Gson keeps the array order, so entries appear in the
     * order the server sent them.
     */
    @SerializedName("list")
    private List<ExplosionCategory> list;
    
    public List<ExplosionCategory> getList() {
        return list;
    }

    public void setList(List<ExplosionCategory> list) {
        this.list = list;
    }

    public static class ExplosionCategory implements Serializable {

        /**
         * 序列化标识
         */
        private static final long serialVersionUID = -5649327605699885212L;
        /**
         * amount and expense are text rather than numbers, so arithmetic needs an explicit parse
         * that can fail on blank or malformed values.
         */
        @SerializedName("amount")
        private String amount;

        @SerializedName("expense")
        private String expense;

        @SerializedName("iconType")
        private String iconType;

        @SerializedName("serviceName")
        private String serviceName;

        @SerializedName("serviceType")
        private String serviceType;

        /**
         * As strings, "10" sorts before "9", so convert this value to a number before ordering
         * rows by it.
         */
        @SerializedName("showOrder")
        private String showOrder;

        @SerializedName("typeId")
        private String typeId;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getExpense() {
            return expense;
        }

        public void setExpense(String expense) {
            this.expense = expense;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getShowOrder() {
            return showOrder;
        }

        public void setShowOrder(String showOrder) {
            this.showOrder = showOrder;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }
    
}
