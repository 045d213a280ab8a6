// Stand-in for the Baidu map SDK: the map's gesture settings.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
