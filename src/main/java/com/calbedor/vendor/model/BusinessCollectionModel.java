/*
 * Gson model for a list of collected dealers. Each BusinessCollection is filled from its
 * SerializedName keys, with dealerLevel read as an int that stays 0 when its key is absent.
 * isFours turns the raw is4S string into a boolean.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessCollectionModel {
	/**
	 * Names the key explicitly, so renaming the field does not change which JSON key fills it.
	 */
	@SerializedName("list")
	private List<BusinessCollection> list;
	public List<BusinessCollection> getList() {
		return list;
	}
	public void setList(List<BusinessCollection> list) {
		this.list = list;
	}
	
	
	
	/**
	 * Static nested, so Gson can create it without an enclosing BusinessCollectionModel.
	 */
	public static class BusinessCollection {
		@SerializedName("id")
		private String id;
		@SerializedName("dealerId")
		private String dealerId;
		@SerializedName("dataType")
		private String dataType;
		@SerializedName("userId")
		private String userId ;
		@SerializedName("dealerName")
		private String dealerName;
		@SerializedName("is4S")
		private String is4S;
		@SerializedName("brandName")
		private String brandName;
		@SerializedName("dealerLevel")
		private int dealerLevel;
		@SerializedName("zoneName")
		private String zoneName;
		
		public String getZoneName() {
			return zoneName;
		}
		public void setZoneName(String zoneName) {
			this.zoneName = zoneName;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDealerId() {
			return dealerId;
		}
		public void setDealerId(String dealerId) {
			this.dealerId = dealerId;
		}
		public String getDataType() {
			return dataType;
		}
		public void setDataType(String dataType) {
			this.dataType = dataType;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getDealerName() {
			return dealerName;
		}
		public void setDealerName(String dealerName) {
			this.dealerName = dealerName;
		}
		public String getIs4S() {
			return is4S;
		}
		public void setIs4S(String is4s) {
			this.is4S = is4s;
		}
		public int getDealerLevel() {
			return dealerLevel;
		}
		public void setDealerLevel(int dealerLevel) {
			this.dealerLevel = dealerLevel;
		}
		public String getBrandName() {
			return brandName;
		}
		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}
		
		/**
		 * Only null and the exact string "N" give false. Any other value counts as true, so "Y",
		 * "n" and "" all give true.
		 */
		public boolean isFours(){
			return is4S != null && !"N".equals(is4S);
		}
	}
	
	
}
