// Stand-in for the Baidu map SDK: the map's gesture settings.
package com.baidu.mapapi.map;

public class UiSettings {

    boolean allGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
