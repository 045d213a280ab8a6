/*
 * Gson model for a list of LoveCarInfo entries keyed by SerializedName names. Both classes are
 * Serializable and carry fixed version ids.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyLoveCarModel implements Serializable {
	private static final long serialVersionUID = 5073572489419014895L;

	/**
	 * Non-static, so each instance keeps a reference to its enclosing MyLoveCarModel. Java
	 * serialization of one entry therefore also writes that outer object, which is why the outer
	 * class must be Serializable too.
	 */
	public class LoveCarInfo implements Serializable {
		@SerializedName("id")
		private String id;

		@SerializedName("carName")
		private String carName;

		@SerializedName("carId")
		private String carId;

		/**
		 * Kept as the raw string; nothing here interprets it as a boolean.
		 */
		@SerializedName("isDefault")
		private String isDefault;

		@SerializedName("consumerId")
		private String consumerId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCarName() {
			return carName;
		}

		public void setCarName(String carName) {
			this.carName = carName;
		}

		public String getCarId() {
			return carId;
		}

		public void setCarId(String carId) {
			this.carId = carId;
		}

		public String getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(String isDefault) {
			this.isDefault = isDefault;
		}

		public String getConsumerId() {
			return consumerId;
		}

		public void setConsumerId(String consumerId) {
			this.consumerId = consumerId;
		}

		private static final long serialVersionUID = 3168696334937622751L;
	}

	@SerializedName("list")
	private List<LoveCarInfo> list;

	public List<LoveCarInfo> getList() {
		return list;
	}

	public void setList(List<LoveCarInfo> list) {
		this.list = list;
	}
}
