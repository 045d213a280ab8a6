/*
 * Pairs a category title with an int resource id; both are set only through the setters.
 */
package com.calbedor.vendor.model;

public class CategoryModel {
	private String categoryTitle;
	private int resId;

	public int getResId() {
		return resId;
	}

	public void setResId(int mResId) {
		this.resId = mResId;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String mCategoryTitle) {
		this.categoryTitle = mCategoryTitle;
	}
	
	

}
