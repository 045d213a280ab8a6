/*
 * Reports whether GPS or network location is enabled.
 */
package com.android.common.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务
 */
public class LocationUtil {

    /**
     * GPS或网络定位任一打开即为true
     */
    public static boolean isOpenLocationService(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Network is checked only when GPS is off, because || stops at the first true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
