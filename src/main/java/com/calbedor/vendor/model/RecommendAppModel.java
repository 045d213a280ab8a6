package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list of recommended apps. scheme is the app's package name: it is checked for installation
 * and launched; downloadUrl is opened otherwise.
 */
public class RecommendAppModel {

    @SerializedName("list")
    private List<AppModel> list;

    public List<AppModel> getList() {
        return list;
    }

    public static class AppModel {
        @SerializedName("name")
        private String name;
        @SerializedName("desc")
        private String desc;
        @SerializedName("iconUrl")
        private String iconUrl;
        @SerializedName("scheme")
        private String scheme;
        @SerializedName("downloadUrl")
        private String downloadUrl;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getScheme() {
            return scheme;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
