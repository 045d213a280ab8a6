/*
 * Gson data holder for a suggestion response. The top-level object exposes the list found under
 * the JSON key "suggest_keys", and each nested entry carries an id, a key string and a search
 * type.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionInfoModel  {

	/**
	 * Stays null when the JSON has no "suggest_keys" member.
	 */
	@SerializedName("suggest_keys")
	private List<SuggestionModel> suggest_keys;

	public static class SuggestionModel {
		private String id;
		@SerializedName("key")
		private String key;
		private int mSearchType;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getSearchType() {
			return mSearchType;
		}

		public void setSearchType(int mSearchType) {
			this.mSearchType = mSearchType;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

	}

	public List<SuggestionModel> getSuggest_keys() {
		return suggest_keys;
	}

	public void setSuggest_keys(List<SuggestionModel> suggest_keys) {
		this.suggest_keys = suggest_keys;
	}

}
