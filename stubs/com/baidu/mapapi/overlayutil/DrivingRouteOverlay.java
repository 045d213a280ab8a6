// Stand-in for the overlay helpers of the Baidu map SDK's samples (com.baidu.mapapi.overlayutil): draws a driving
// route as a start marker, a line from start to end and a terminal marker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** The start marker's icon; null gives the map's default icon. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The terminal marker's icon; null gives the map's default icon. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        options.add(new MarkerOptions().position(start).icon(getStartMarker()));
        options.add(new PolylineOptions().points(points));
        options.add(new MarkerOptions().position(end).icon(getTerminalMarker()));
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
