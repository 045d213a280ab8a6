/*
 * Holds a list of banner entries. Gson fills the list by the field name list and each BannerInfo
 * field by its SerializedName key. A BannerInfo can also be filled by hand from an org.json object
 * through parseFromJson, which reads the same seven keys.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerModel   {

	private List<BannerInfo> list;
	

	public List<BannerInfo> getList() {
		return list;
	}

	public void setList(List<BannerInfo> list) {
		this.list = list;
	}



	public static class BannerInfo  {		
		@SerializedName("state") private String state;
		@SerializedName("showOrder") private String showOrder;
		@SerializedName("createTime") private String createTime;
		@SerializedName("title") private String title;
		@SerializedName("picUrl") private String picUrl;
		@SerializedName("url") private String url;
		@SerializedName("descs") private String descs;
		
		/**
		 * getString throws when a key is missing, so parsing stops at the first missing key.
		 * Fields read before it hold the new values and the rest keep their old ones. The
		 * exception is only printed and never reaches the caller.
		 */
		public void parseFromJson(JSONObject json) {
			try {
				this.state = json.getString("state");
				this.showOrder = json.getString("showOrder");
				this.createTime = json.getString("createTime");
				this.title = json.getString("title");
				this.picUrl = json.getString("picUrl");
				this.url = json.getString("url");
				this.descs = json.getString("descs");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}



		public String getState() {
			return state;
		}



		public void setState(String state) {
			this.state = state;
		}



		public String getShowOrder() {
			return showOrder;
		}



		public void setShowOrder(String showOrder) {
			this.showOrder = showOrder;
		}



		public String getCreateTime() {
			return createTime;
		}



		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}



		public String getTitle() {
			return title;
		}



		public void setTitle(String title) {
			this.title = title;
		}



		public String getPicUrl() {
			return picUrl;
		}



		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}



		public String getUrl() {
			return url;
		}



		public void setUrl(String url) {
			this.url = url;
		}



		public String getDescs() {
			return descs;
		}



		public void setDescs(String descs) {
			this.descs = descs;
		}


		
	}
}
