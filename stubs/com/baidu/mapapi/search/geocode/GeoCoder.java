// Stand-in for the Baidu map SDK, a geocoding server: a reverse geocode answers, on the main thread, with the
// position it was given; the address and the city come from the system properties baidu.location.address and
// baidu.location.city (null when unset). Without a position it answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result;
        if (option.location == null) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        } else {
            ReverseGeoCodeResult.AddressComponent addressDetail = new ReverseGeoCodeResult.AddressComponent();
            addressDetail.city = System.getProperty("baidu.location.city");
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location,
                    System.getProperty("baidu.location.address"), addressDetail);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
