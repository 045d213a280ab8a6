/*
 * Gson model for a page of comments. Each Comment holds its own fields plus backList, a nested
 * list of DealerReply objects. The nested classes are static, so Gson can create them without an
 * outer instance. Absent keys leave object fields null and the long times 0.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentModel {
	@SerializedName("list")
	private List<Comment> list;

	public List<Comment> getList() {
		return list;
	}

	public void setList(List<Comment> list) {
		this.list = list;
	}

	public static class DealerReply {
		@SerializedName("createUserName")
		private String createUserName; // 回复的用户名

		@SerializedName("content")
		private String content; // 回复的内容

		/**
		 * A long, so Gson reads the JSON number directly; an absent key gives 0.
		 */
		@SerializedName("createTime")
		private long createTime; // 回复的时间

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public String getCreateUserName() {
			return createUserName;
		}

		public void setCreateUserName(String createUserName) {
			this.createUserName = createUserName;
		}
	}

	public static class Comment {
		/**
		 * Null when the key is absent, so callers must check before iterating; an empty JSON array
		 * gives an empty list.
		 */
		@SerializedName("backList")
		private List<DealerReply> backList; // 经销商回复

		@SerializedName("level")
		private String level; // 评价等级

		@SerializedName("preferName")
		private String preferName;// 优惠名称

		@SerializedName("mobile")
		private String mobile; // 预约手机号

		@SerializedName("content")
		private String content; // 评论内容

		/**
		 * Unlike the other comment fields it is read as a long, not a string, so a non-numeric
		 * value fails the whole Gson parse.
		 */
		@SerializedName("createTime")
		private long createTime;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public String getPreferName() {
			return preferName;
		}

		public void setPreferName(String preferName) {
			this.preferName = preferName;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public List<DealerReply> getBackList() {
			return backList;
		}

		public void setBackList(List<DealerReply> backList) {
			this.backList = backList;
		}
	}

}
