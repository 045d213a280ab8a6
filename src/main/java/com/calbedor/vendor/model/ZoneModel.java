/*
 * Maps a Gson-parsed JSON list of ZoneInfo groups. Each group has an id, a name and a "zoneArr"
 * list of Zone entries, and each Zone pairs a zoneName with a zoneId. All values are strings as
 * received, and nothing is validated or looked up here.
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZoneModel {
    @SerializedName("list")
    private List<ZoneInfo> list;

    public List<ZoneInfo> getList() {
        return list;
    }

    public void setList(List<ZoneInfo> list) {
        this.list = list;
    }

    public static class ZoneInfo {


        @SerializedName("id")
        private String id;

        /**
         * Null when the group's JSON has no zoneArr key, so callers iterating it need a null
         * check.
         */
        @SerializedName("zoneArr")
        private List<Zone> zoneArr;

        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Zone> getZoneArr() {
            return zoneArr;
        }

        public void setZoneArr(List<Zone> zoneArr) {
            this.zoneArr = zoneArr;
        }
    }

    /**
     * Static and declared beside ZoneInfo, so it is referenced as ZoneModel.Zone and needs no
     * ZoneInfo instance.
     */
    public static class Zone {
        @SerializedName("zoneName")
        private String zoneName;
        @SerializedName("zoneId")
        private String zoneId;

        public String getZoneId() {
            return zoneId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }
    }

}
