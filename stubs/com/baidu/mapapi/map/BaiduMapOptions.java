// Stand-in for the Baidu map SDK: options for a MapView made in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }
}
