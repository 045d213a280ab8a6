// Stand-in for the Baidu map SDK, a route server: a driving search answers, on the main thread, with one route
// from the start node's position to the end node's position; without both positions it answers RESULT_NOT_FOUND.
// After destroy nothing more is answered.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result;
        if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();
            routeLines.add(new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location)));
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, routeLines);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
