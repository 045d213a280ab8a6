package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the "mine" page: groups of items, each group shown as one section.
 */
public class MineConfigModel {

    @SerializedName("list")
    private List<MineConfig> list;

    public List<MineConfig> getList() {
        return list;
    }

    public static class MineConfig {
        @SerializedName("groupName")
        private String groupName;
        @SerializedName("itemList")
        private List<MineConfigItem> itemList;

        public String getGroupName() {
            return groupName;
        }

        public List<MineConfigItem> getItemList() {
            return itemList;
        }
    }

    /**
     * type selects what a tap does ("order", "mycar", "wzcx", "web", "recom", "feedback", "zxkf",
     * "setting"). defaultImage names the bundled icon shown until imageUrl loads. lastUpdate is
     * compared with the time the item was last tapped to decide the red dot, which only items
     * with reddot true can show.
     */
    public static class MineConfigItem {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        @SerializedName("imageUrl")
        private String imageUrl;
        @SerializedName("defaultImage")
        private String defaultImage;
        @SerializedName("webUrl")
        private String webUrl;
        @SerializedName("lastUpdate")
        private long lastUpdate;
        @SerializedName("reddot")
        private boolean reddot;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDefaultImage() {
            return defaultImage;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public long getLastUpdate() {
            return lastUpdate;
        }

        public boolean hasReddot() {
            return reddot;
        }
    }
}
