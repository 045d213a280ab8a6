/*
 * Gson model for a list of orders. Each OrderInfo maps its SerializedName keys, nests a Prefer
 * holding the offer name and end time, and reuses OrderDetailModel.Dealer for the dealer;
 * isAssessed reads the raw isAssess flag. OrderInfo and Prefer are Serializable, so one order can
 * be serialized alone even though the outer MyOrderModel is not.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyOrderModel {
	@SerializedName("list")
	private List<OrderInfo> list;

	public List<OrderInfo> getList() {
		return list;
	}

	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	/**
	 * Static nested, so an instance needs no MyOrderModel, and neither Gson nor Java serialization
	 * touches the outer list.
	 */
	public static class OrderInfo implements Serializable {
		@SerializedName("id")
		private String id;

		@SerializedName("serviceId")
		private String serviceId;

		@SerializedName("carId")
		private String carId;

		@SerializedName("carName")
		private String carName;

		@SerializedName("serviceTypeName")
		private String serviceTypeName;

		@SerializedName("preferId")
		private String preferId;

		@SerializedName("orderTypeId")
		private String orderTypeId;

		@SerializedName("stateId")
		private String stateId;

		@SerializedName("expense")
		private String expense;

		/**
		 * amount and scheduleTime are numeric, so absent keys give 0 and a non-numeric value fails
		 * the whole Gson parse, while expense and total stay strings.
		 */
		@SerializedName("amount")
		private int amount;

		@SerializedName("securityCode")
		private String securityCode;

		@SerializedName("prefer")
		private Prefer prefer; // 套餐信息

		@SerializedName("timeScope")
		private String timeScope; // 预约服务时间段

		@SerializedName("scheduleTime")
		private long scheduleTime; // 预约时间

		/**
		 * Kept as the string sent; no rounding or arithmetic is done here.
		 */
		@SerializedName("total")
		private String total; // 总价

		@SerializedName("transNo")
		private String transNo; // 交易号

		// 值为Y时代表订单已经评价，其余均未未评价
		@SerializedName("isAssess")
		private String isAssess; // 是否评价

		/**
		 * serviceType and dealer have getters only, so they are set by Gson and not by callers of
		 * this class.
		 */
		@SerializedName("serviceType")
		private String serviceType;

		/**
		 * Reuses OrderDetailModel.Dealer, which is Serializable so that an OrderInfo still
		 * serializes with it.
		 */
		@SerializedName("dealer")
		private OrderDetailModel.Dealer dealer; // 商家信息

		public String getServiceType() {
			return serviceType;
		}

		public OrderDetailModel.Dealer getDealer() {
			return dealer;
		}

		public String getIsAssess() {
			return isAssess;
		}

		public void setIsAssess(String isAssess) {
			this.isAssess = isAssess;
		}

		/**
		 * Only the exact string "Y" counts as assessed; null, "N", "y" and "" all give false.
		 */
		public boolean isAssessed() {
			return isAssess != null && "Y".equals(isAssess);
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

		public Prefer getPrefer() {
			return prefer;
		}

		public void setPrefer(Prefer prefer) {
			this.prefer = prefer;
		}

		public String getStateId() {
			return stateId;
		}

		public void setStateId(String stateId) {
			this.stateId = stateId;
		}

		public String getServiceTypeName() {
			return serviceTypeName;
		}

		public void setServiceTypeName(String serviceTypeName) {
			this.serviceTypeName = serviceTypeName;
		}

		public String getCarName() {
			return carName;
		}

		public void setCarName(String carName) {
			this.carName = carName;
		}

		public String getPreferId() {
			return preferId;
		}

		public void setPreferId(String preferId) {
			this.preferId = preferId;
		}

		public String getTimeScope() {
			return timeScope;
		}

		public void setTimeScope(String timeScope) {
			this.timeScope = timeScope;
		}

		public String getCarId() {
			return carId;
		}

		public void setCarId(String carId) {
			this.carId = carId;
		}

		public String getServiceId() {
			return serviceId;
		}

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}

		/**
		 * Fixed version id; a serialized OrderInfo reads back only while this id is unchanged.
		 */
		private static final long serialVersionUID = 6647004272931645062L;
	}

	/**
	 * Static and Serializable, so it serializes as part of OrderInfo. endDateTime arrives as text,
	 * and getEndDateTimeLong converts it on demand.
	 */
	public static class Prefer implements Serializable {
		private static final long serialVersionUID = -768484971970078702L;
		@SerializedName("name")
		private String name;

		@SerializedName("endDateTime")
		private String endDateTime;// 截至日期

		public String getEndDateTime() {
			return endDateTime;
		}

		public void setEndDateTime(String endDateTime) {
			this.endDateTime = endDateTime;
		}

		/**
		 * endDateTime read as epoch milliseconds. A null or non-numeric value gives 0.
		 */
		public long getEndDateTimeLong() {
			try {
				// For example, "86400000" gives 86400000, while "abc" or a value beyond the long
				// range throws and yields 0.
				return Long.parseLong(endDateTime);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
