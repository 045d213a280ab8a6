/*
 * Gson-mapped holder for a JSON object whose "timestamp" field carries three long values under the
 * keys "cate", "main" and "my".
 */
package com.calbedor.vendor.model;

import com.google.gson.annotations.SerializedName;

public class ReddotConfigModel {
    @SerializedName("timestamp")
    private Timestamp timestamp;

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gson fills these fields by their serialized names, so a key missing from the JSON leaves its
     * field at 0.
     */
    public static class Timestamp {
        @SerializedName("cate")
        private long cate;
        @SerializedName("main")
        private long main;
        @SerializedName("my")
        private long my;

        public long getCate() {
            return cate;
        }

        public void setCate(long cate) {
            this.cate = cate;
        }

        public long getMain() {
            return main;
        }

        public void setMain(long main) {
            this.main = main;
        }

        public long getMy() {
            return my;
        }

        public void setMy(long my) {
            this.my = my;
        }
    }
}
