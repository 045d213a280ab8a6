/*
 * Gson data holder for a user's pending counts. The response's "info" object becomes a nested
 * UserInfo whose four int counters are read and written through plain accessors.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoConfigModel {

	/**
	 * Null when the response lacks an "info" object, so callers must check it before reading any
	 * count.
	 */
	@SerializedName("info")
	private UserInfo info;

	public static class UserInfo {
		/**
		 * Each counter stays 0 when its key is absent from the JSON.
		 */
		@SerializedName("unuse")
		private int unuse; // 未使用的消费码
		@SerializedName("unpay")
		private int unpay; // 待付款
		@SerializedName("uncomment")
		private int uncomment; // 未点评
		@SerializedName("myCollection")
		private int myCollection; // 我的收藏

		public int getMyCollection() {
			return myCollection;
		}

		public void setMyCollection(int myCollection) {
			this.myCollection = myCollection;
		}

		public int getUncomment() {
			return uncomment;
		}

		public void setUncomment(int uncomment) {
			this.uncomment = uncomment;
		}

		public int getUnpay() {
			return unpay;
		}

		public void setUnpay(int unpay) {
			this.unpay = unpay;
		}

		public int getUnuse() {
			return unuse;
		}

		public void setUnuse(int unuse) {
			this.unuse = unuse;
		}

	}

	public UserInfo getInfo() {
		return info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}
}
