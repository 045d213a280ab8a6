/*
 * Gets a one-shot device location from the Baidu location SDK, stores its coordinates in
 * CommonSetting, reverse-geocodes them and hands the city name to a callback. getLocation
 * configures and starts the client with this object as its listener. onReceiveLocation saves
 * latitude and longitude and starts a reverse geocode. geoCoderResultListener finishes the cycle:
 * it saves the address, broadcasts the outcome, calls the callback, then unregisters and stops the
 * client. The single instance holds one callback, so a second getLocation before a result replaces
 * the first caller, and shouldSendBroadcast decides whether results are written to settings and
 * broadcast.
 */
package com.calbedor.vendor.utils;

import android.content.Context;

import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.setting.CommonSetting;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 百度定位工具类
 * 
 */
public class BDLocationUtil implements BDLocationListener {

    private Context mContext;
    private LocationClient locationClient;
    private GeoCoder geoCoder;
    /**
     * Created lazily by the synchronized getInstance, so one client and one geocoder serve all
     * callers.
     */
    private static BDLocationUtil instance = null;
    private VendorLocationListener locationListener;
    /**
     * Off by default; when false no broadcast is sent and the reverse-geocode result is not
     * written to settings.
     */
    private boolean shouldSendBroadcast=false;
    
	public interface VendorLocationListener {
        public void onGetLocation(String city);
    }

    public static synchronized BDLocationUtil getInstance() {
        if (instance == null) {
            instance = new BDLocationUtil();
        }
        return instance;
    }
    
    public void setShouldSendBroadCast(boolean mShouldSendBroadCast){
    	this.shouldSendBroadcast=mShouldSendBroadCast;
    }

    private BDLocationUtil() {
        // Takes its context from VendorAppContext rather than from a caller.
        mContext = VendorAppContext.getInstance().getContext();
        locationClient = new LocationClient(mContext);
    }

    /**
     * 异步回调方式返回定位信息
     * 
     * @param listener
     */
    public void getLocation(VendorLocationListener listener) {
        // Replaces any earlier callback; only the latest caller is notified.
        locationListener = listener;
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setOpenGps(true);
        // Coordinates come back in Baidu's bd09ll latitude/longitude system.
        clientOption.setCoorType("bd09ll");
        //设置为0，一次性定位
        clientOption.setScanSpan(0);
        clientOption.setProdName("Vendor");
        locationClient.setLocOption(clientOption);
        // Registers on every call. It is unregistered and stopped after a reverse-geocode
        // result or a missing fix, so the next call registers again.
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // On a null fix the callback gets null, a failure broadcast goes out when enabled, and the
        // client is released right here because no geocode follows.
        if (location == null) {
            if (locationListener != null) {
                locationListener.onGetLocation(null);
            }
            if(shouldSendBroadcast){
            	VendorAppContext.getInstance().getBroadcast().sendBroadcast("LOCATION_FAIL", 0);
            }
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        } else {
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            // save
            CommonSetting settings = VendorAppContext.getInstance().mSettings.Common();
            // Saved as strings before geocoding; a later null geocode result clears them when
            // broadcasting is enabled.
            settings.setCurrentLatitude(String.valueOf(location.getLatitude()));
            settings.setCurrentLongitude(String.valueOf(location.getLongitude()));

            // reverse search when onReceiveLocation
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            // One GeoCoder is created on the first fix and reused; its result arrives in
            // geoCoderResultListener.
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
            }
            // Asynchronous; the cycle continues in geoCoderResultListener, which is also where the
            // client is stopped.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }
    }
    private OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {

        // Empty because only reverse geocoding is requested.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult arg0) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        	CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
            if (result != null) {
            	// Address and coordinates are saved only when broadcasting is enabled; the success
            	// broadcast goes out even when settings are null.
            	if(shouldSendBroadcast){
            		if(setting!=null){
            			// save address when search address
                        if (result.getAddress() != null) {
                            String address = result.getAddress();
                            //remove city
                            if(address!=null){
                                // Removes that city name from the address text before saving it.
                                address = address.replace("北京市", "");	
                                setting.setCurrentAddress(address);
                            }
                        }
                        if (result.getLocation() != null) {
                            // Replaces the fix's coordinates with the ones the geocoder returned.
                            setting.setCurrentLatitude(String.valueOf(result.getLocation().latitude));
                            setting.setCurrentLongitude(String.valueOf(result.getLocation().longitude));
                        }
            		}
            		
            		VendorAppContext.getInstance().getBroadcast().sendBroadcast("LOCATION_SUCESS", 0);
            	}
                // When the result has no address detail, the callback is not called at all on this
                // path.
                if (locationListener != null && result.getAddressDetail() != null) {
                    locationListener.onGetLocation(result.getAddressDetail().city);
                }
            } else {
            	if(shouldSendBroadcast){
            		if (setting != null) {
                        // A failed geocode clears the saved address and coordinates, including
                        // those just stored in onReceiveLocation.
                        setting.setCurrentAddress("");
                        setting.setCurrentLatitude("");
                        setting.setCurrentLongitude("");
                    }
                    VendorAppContext.getInstance().getBroadcast().sendBroadcast("LOCATION_FAIL", 0);
            	}
            	
                if (locationListener != null) {
                    locationListener.onGetLocation(null);
                }
            }
            // Uses BDLocationUtil.this because a plain this here is the anonymous geocoder
            // listener, which was never registered with the client.
            locationClient.unRegisterLocationListener(BDLocationUtil.this);
            locationClient.stop();
        }

    };

    /**
     * Empty; POI results are not used.
     */
    @Override
    public void onReceivePoi(BDLocation location) {
    }
}
