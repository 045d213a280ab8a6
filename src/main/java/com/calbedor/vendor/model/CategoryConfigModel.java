/*
 * Holds a two-level category tree read from JSON with Gson: the outer model carries the "list"
 * array of top-level CategoryConfig entries, and each entry may carry a "children" array of
 * CategoryChildren. The annotations tie each field to its JSON key, so renaming a Java field is
 * harmless but changing an annotation string changes which key is read. Both nested types derive
 * the same active flag from the text in isActive.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryConfigModel {

    /**
     * Stays null when the JSON has no "list" key, so callers must check it before iterating.
     */
    @SerializedName("list")
    private List<CategoryConfig> list;

    public List<CategoryConfig> getList() {
        return list;
    }

    public void setList(List<CategoryConfig> list) {
        this.list = list;
    }

    /**
     * Second-level entry that repeats the top-level id, name and flag fields but has no children
     * or image fields, so the tree modeled here can be at most two levels deep.
     */
    public static class CategoryChildren implements Serializable {
        /**
         * The int fields read 0 when their key is absent, so an id of 0 cannot be told apart from
         * a missing id.
         */
        @SerializedName("cate_id")
        private int cate_id;
        @SerializedName("isActive")
        private String isActive;
        @SerializedName("name")
        private String name;
        @SerializedName("parentID")
        private int parentID;

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        /**
         * True only for the exact string "Y"; null, "y" or "N" all give false, and calling equals
         * on the literal keeps a null isActive from throwing.
         */
        public boolean getActive() {
            return "Y".equals(isActive);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

    }


    public static class CategoryConfig implements Serializable {

        /**
         * 序列化标识
         */
        private static final long serialVersionUID = -4101913885921879924L;
        
        @SerializedName("cate_id")
        private int cate_id;
        @SerializedName("isActive")
        private String isActive;
        @SerializedName("name")
        private String name;
        @SerializedName("parentID")
        private int parentID;
        /**
         * Null when the key is absent and possibly empty; each element is a leaf entry with no
         * further nesting.
         */
        @SerializedName("children")
        private List<CategoryChildren> children;
        @SerializedName("defaultImageName")
        private String defaultImageName;
        @SerializedName("imageUrl")
        private String imageUrl;
        /**
         * Kept as raw text with no derived boolean, unlike isActive.
         */
        @SerializedName("available")
        private String available;

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        /**
         * Same rule as in CategoryChildren: only "Y" counts as active.
         */
        public boolean getActive() {
            return "Y".equals(isActive);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        public List<CategoryChildren> getChildren() {
            return children;
        }

        public void setChildren(List<CategoryChildren> children) {
            this.children = children;
        }

        public String getDefaultImageName() {
            return defaultImageName;
        }

        public void setDefaultImageName(String defaultImageName) {
            this.defaultImageName = defaultImageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

    }

}
