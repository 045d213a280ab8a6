/*
 * Shows a driving route on an embedded Baidu map from the user's position to a destination passed
 * in the launching intent, and lets the user hand the same trip to an installed external map app.
 * findView builds the map view and the route search that initData needs, so findView must run
 * first. initData takes the start from the saved current position in CommonSetting; if none is
 * saved, it starts a location request whose callback stores the fix and runs the search. Either
 * path ends in onGetDrivingRouteResult, which draws the first returned route. The other-map button
 * reads the app list built in initData and launches the chosen app with the saved start and the
 * destination.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.common.ui.DialogFactory;
import com.android.common.utils.ToastUtils;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.PackageUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, location fixes, marker taps and route-plan results,
 * so all of these callbacks share the fields below. destination, set once in initData, is the end
 * point for both the in-app route and the external apps.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener {
    
    /**
     * 百度地图控件
     */
    private MapView mapView;
    
    /**
     * 地图父容器
     */
    private LinearLayout mapContainer;
    
    /**
     * 百度地图控制器
     */
    private BaiduMap baiduMap;
    
    /**
     * 定位请求容器
     */
    private LocationClient locationClient;
    
    /**
     * 百度地图路线规划搜索模块
     */
    private RoutePlanSearch routePlanSearch = null;
    
    /**
     * 路线规划结果
     */
    private RouteLine routeLine = null;
    
    /**
     * 百度地图覆盖物管理器
     */
    private OverlayManager overlayManager = null;
    
    /**
     * 是否显示起点和终点标记
     */
    private boolean markersEnabled = false;
    
    /**
     * 终点经纬度
     */
    private LatLng destination;
    
    
    /**
     * Google地图
     */
    private final String googleMapsPackage = "com.google.android.maps";
    
    /**
     * 百度地图
     */
    private final String baiduMapPackage = "com.baidu.BaiduMap";
    
    /**
     * 高德地图
     */
    private final String autoNaviPackage = "com.autonavi.minimap";
    
    /**
     * 地图应用列表
     */
    private CharSequence[] mapAppItems;
    
    @Override
    protected int getLayoutId() {
        
        return R.layout.activity_map;
    }
    
    @Override
    protected void findView() {
        
        mapContainer = (LinearLayout) findViewById(R.id.baidu_map_parentview);
        // The built-in zoom controls are turned off; the max and min text views wired below change
        // the zoom one level per tap instead.
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.zoomControlsEnabled(false);
        // The map view is created in code with these options and added to the container rather
        // than inflated from the layout, so mapView is only non-null after findView has run.
        mapView = new MapView(this, baiduMapOptions);
        mapContainer.addView(mapView);
        
        baiduMap = mapView.getMap();
        // The activity is registered for marker taps here; onGetDrivingRouteResult later registers
        // the route overlay for them too.
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setMyLocationEnabled(true);
        // The search object must exist before initData, which may call drivingSearch on it at
        // once; results come back asynchronously through onGetDrivingRouteResult.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        
        findViewById(R.id.max_textview).setOnClickListener(this);
        findViewById(R.id.min_textview).setOnClickListener(this);
        findViewById(R.id.back_imageview).setOnClickListener(this);
        findViewById(R.id.other_map_imageview).setOnClickListener(this);
    }
    
    @Override
    protected void initTitle(NavBarLayout navTitleLayout) {
        
        // The nav bar is hidden, so back_imageview, handled in onClick, is the on-screen way out.
        navTitleLayout.hide();
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        
        // 获取终点位置
        try {
            
            // The destination arrives as latitude and longitude strings in a bundle under the
            // "BUNDLE" extra; with no bundle, destination stays null and neither start path
            // searches a route.
            Bundle paramBundle = getIntent().getBundleExtra("BUNDLE");
            if (paramBundle != null) {
                // Double.valueOf throws on a null or non-numeric string; the catch below only
                // prints it, so the installed map app list is still built afterwards.
                destination = new LatLng(Double.valueOf(paramBundle.getString("LATITUDE")),
                                         Double.valueOf(paramBundle.getString("LONGITUDE")));
            }
            
            CommonSetting mCommonSetting = VendorAppContext.getInstance().mSettings.Common();
            // A missing or empty saved latitude counts as no stored position, so a fresh location
            // fix is requested instead; only the latitude is checked, and the longitude is parsed
            // without its own check.
            if (mCommonSetting.getCurrentLatitdu() != null && !"".equals(mCommonSetting.getCurrentLatitdu())) {
                LatLng stLatLng = new LatLng(Double.valueOf(mCommonSetting.getCurrentLatitdu()),
                                             Double.valueOf(mCommonSetting.getCurrentLongitude()));
                PlanNode stNode = PlanNode.withLocation(stLatLng);
                // stLatLng was just constructed and is never null here, so whether a route is
                // searched depends only on a destination having been received.
                if (stLatLng != null && destination != null) {
                    PlanNode enNode = PlanNode.withLocation(destination);
                    routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                }
            } else {
                // 百度地图定位请求封装类
                locationClient = new LocationClient(this);
                // Registering this activity sends fixes to onReceiveLocation, which unregisters
                // and stops the client after the first one.
                locationClient.registerLocationListener(this);
                LocationClientOption option = new LocationClientOption();
                // 打开gps
                option.setOpenGps(true);
                // 设置坐标类型
                option.setCoorType("bd09ll");
                // A 1000 ms scan span asks for repeated fixes, but because onReceiveLocation stops
                // the client on its first call, only one fix is used.
                option.setScanSpan(1000);
                locationClient.setLocOption(option);
                locationClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 获取手机上已安装的地图应用
        List<String> installedMapApp = new ArrayList<String>();
        // Each installed app adds its display label; showMapAppDialog later matches the chosen
        // item by this exact text, so the labels here and there must stay identical.
        if (PackageUtil.isPackageInstall(this, baiduMapPackage)) {
            installedMapApp.add("百度地图");
        }
        if (PackageUtil.isPackageInstall(this, autoNaviPackage)) {
            installedMapApp.add("高德地图");
        }
        
        // The labels are copied into the CharSequence array the dialog takes, in probe order. For
        // example, with both apps installed the array has two entries, the Baidu label first. With
        // none installed, mapAppItems stays null.
        int len = installedMapApp.size();
        if (len > 0) {
            mapAppItems = new CharSequence[len];
            for (int i = 0; i < len; ++i) {
                mapAppItems[i] = installedMapApp.get(i);
            }
        }
    }
    
    @Override
    public boolean onMarkerClick(Marker arg0) {
        
        return false;
    }
    
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            
        }
        
        // Only a successful search draws anything; any other error code, including the
        // ambiguous-address case tested above, leaves the map without a route.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                
                // The first route line is kept in routeLine and drawn; any alternative lines in
                // the result are not shown.
                routeLine = result.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new MapRouteOverlay(baiduMap);
                overlayManager = overlay;
                // The overlay is kept as overlayManager and registered for taps on the markers it
                // draws.
                baiduMap.setOnMarkerClickListener(overlay);
                
                overlay.setData(result.getRouteLines().get(0));
                // addToMap draws the route and its end markers on baiduMap, then zoomToSpan moves
                // the camera so the whole route fits on screen.
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }
    
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        
    }
    
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        
    }
    
    /**
     * Driving-route overlay whose start and end icons depend on markersEnabled; returning null
     * leaves the choice of icon to the DrivingRouteOverlay base class.
     */
    private class MapRouteOverlay extends DrivingRouteOverlay {
        
        public MapRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        
        @Override
        public BitmapDescriptor getStartMarker() {
            
            if (markersEnabled) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }
        
        @Override
        public BitmapDescriptor getTerminalMarker() {
            
            if (markersEnabled) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }
    
    @Override
    protected void onPause() {
        
        // The map view needs the activity's pause, resume and destroy events forwarded so it can
        // pause rendering and free its resources.
        mapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        
        mapView.onResume();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        
        // Releases the route search and any running location request before the map view is destroyed.
        if (locationClient != null) {
            // locationClient exists only when initData found no saved position, hence the null
            // check.
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        // routePlanSearch is created in findView, so it is destroyed without a check.
        routePlanSearch.destroy();
        
        mapView.onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        
        // The clicked view's id selects the action; clicks from any other view do nothing.
        int i = v.getId();
        if (i == R.id.back_imageview) {
            finish();
        } else if (i == R.id.other_map_imageview) {
            showMapAppDialog();
        } else if (i == R.id.max_textview) {
            // The new level is relative to the current one; for example, at zoom 15 the max button
            // animates to 16 and the min button to 14.
            MapStatusUpdate maxMapStatusUpdate = MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + 1F);
            baiduMap.animateMapStatus(maxMapStatusUpdate);
        } else if (i == R.id.min_textview) {
            MapStatusUpdate minMapStatusUpdate = MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom - 1F);
            baiduMap.animateMapStatus(minMapStatusUpdate);
        }
    }
    
    /**
     * 
     * 方法功能说明：展示地图对话框
     */
    private void showMapAppDialog() {
        
        // mapAppItems is null when initData found no map app installed, so the user gets a toast
        // instead of an empty dialog.
        if (mapAppItems == null || mapAppItems.length == 0) {
            ToastUtils.showShortToast(this, R.string.please_install_mapapp);
            return;
        }
        
        // The dialog is only offered when the app context and its settings exist, since both
        // navigation methods read the saved start position from them.
        if (VendorAppContext.getInstance() != null && VendorAppContext.getInstance().mSettings != null
            && VendorAppContext.getInstance().mSettings.Common() != null) {
            DialogFactory.createListDialog(this, true, 0, "请选择地图应用", mapAppItems, 0,
                                           new DialogFactory.ListDialogListener() {
                                               
                                               @Override
                                               public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
                                                   
                                                   // The choice is identified by comparing the label
                                                   // text with the strings added in initData, not by
                                                   // index, so reordering the list does not change
                                                   // which app opens.
                                                   if (items[selectedItem].equals("百度地图")) {
                                                       navigateWithBaiduMap();
                                                   } else if (items[selectedItem].equals("高德地图")) {
                                                       navigateWithAutoNavi();
                                                   }
                                               }
                                               
                                               @Override
                                               public void onListDialogCancel(int id, CharSequence[] items) {
                                                   
                                               }
                                           });
        }
    }
    
    /**
     * 
     * 方法功能说明：百度地图驾车导航
     */
    private void navigateWithBaiduMap() {
        
        // The start is the saved current position, filled either earlier or by onReceiveLocation;
        // the destination comes from the launching intent.
        CommonSetting mCommonSetting = VendorAppContext.getInstance().mSettings.Common();
        try {
            // The URI carries origin and destination as latitude,longitude pairs and asks for
            // driving mode; the trailing Intent fragment names the scheme and the target package.
            String intentAction = "intent://map/direction?"
                                  + "origin=latlng:"
                                  + mCommonSetting.getCurrentLatitdu()
                                  + ","
                                  + mCommonSetting.getCurrentLongitude()
                                  + "|name:我家"
                                  + "&destination=latlng:"
                                  + destination.latitude
                                  + ","
                                  + destination.longitude
                                  + "|name:终点"
                                  + "&mode=driving"
                                  + "&region=北京市"
                                  + "&src=示例公司|示例应用"
                                  + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            // Intent.getIntent parses the URI string and throws on a malformed one; the catch also
            // covers startActivity failing when no app can take the intent.
            Intent it = Intent.getIntent(intentAction);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            // Any failure while building or launching the intent shows the same please-install
            // toast.
            ToastUtils.showShortToast(this, R.string.please_install_mapapp);
        }
    }
    
    /**
     * 
     * 方法功能说明：高德地图路线规划
     */
    private void navigateWithAutoNavi() {
        
        CommonSetting mCommonSetting = VendorAppContext.getInstance().mSettings.Common();
        try {
            // The same trip in the second app's URI form: slat and slon are the start, dlat and
            // dlon the destination, and sname is the saved current address.
            String intentAction = "androidamap://route?"
                                  + "sourceApplication=示例应用"
                                  + "&slat=" + mCommonSetting.getCurrentLatitdu()
                                  + "&slon=" + mCommonSetting.getCurrentLongitude()
                                  + "&sname=" + mCommonSetting.getCurrentAddress()
                                  + "&dlat=" + destination.latitude
                                  + "&dlon=" + destination.longitude
                                  + "&dname=" + "终点"
                                  + "&dev=0"
                                  + "&m=0"
                                  + "&t=1" + "&showType=1";
            Intent it = Intent.getIntent(intentAction);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            ToastUtils.showShortToast(this, R.string.please_install_mapapp);
        }
    }
    
    /**
     * Called for the location request that initData starts only when no saved position exists.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        
        // 移除定位监听并停止定位
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        
        // 百度搜索
        if (location != null && mapView != null) {
            // Stored as the current position, the start that the map apps are handed.
            CommonSetting mCommonSetting = VendorAppContext.getInstance().mSettings.Common();
            mCommonSetting.setCurrentLatitude(String.valueOf(location.getLatitude()));
            mCommonSetting.setCurrentLongitude(String.valueOf(location.getLongitude()));
            // The start node is built from this fix, and the search then proceeds as in initData's
            // saved-position branch, ending in onGetDrivingRouteResult.
            LatLng stLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            PlanNode stNode = PlanNode.withLocation(stLatLng);
            if (stLatLng != null && destination != null) {
                PlanNode enNode = PlanNode.withLocation(destination);
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
            }
        }
    }
    
    @Override
    public void onReceivePoi(BDLocation arg0) {
        
    }
}
