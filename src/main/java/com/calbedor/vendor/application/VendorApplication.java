/*
 * Runs process startup in a fixed order: it records the singleton, fixes the screen size in Const,
 * creates the SD-card directories and initializes VendorAppContext. It then starts the map, WeChat
 * and IM SDKs. After VendorAppContext is ready, its HTTP cache directory replaces the one
 * getCacheDir reports.
 */
package com.calbedor.vendor.application;

import android.app.Application;

import com.android.common.utils.VLog;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.constant.DirectryBuilder;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.model.MineConfigModel;
import com.calbedor.vendor.rongyun.RongCloudEvent;
import com.calbedor.vendor.utils.DisplayUtil;
import com.calbedor.vendor.wxapi.WeiXinShareConstants;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import java.io.File;

/**
 * 主要是完成程序里各种类的初始化
 */
public class VendorApplication extends Application {

    /**
     * 首页、分类页、我的页面的配置，启动页从缓存读出，各页面请求到新配置后覆盖
     */
    public static CategoryConfigModel mMainPageConfig;
    public static CategoryConfigModel mCatePageConfig;
    public static MineConfigModel mMinePageConfig;

    private static VendorApplication instance;
    private IWXAPI weixinAPI;

    /**
     * Null until onCreate has run.
     */
    public static VendorApplication getInstance() {
        return instance;
    }

    /**
     * The WeChat API registered with the app id in onCreate.
     */
    public IWXAPI getWeixinAPI() {
        return weixinAPI;
    }

    /**
     * Returns the HTTP queue's cache directory, not the platform default. Until onCreate has set
     * it, the platform default is returned (Volley builds its queue from that meanwhile).
     */
    @Override
    public File getCacheDir() {
        return cacheDir != null ? cacheDir : super.getCacheDir();
    }

    /**
     * Replaces the directory that getCacheDir returns; null brings back the platform default.
     */
    public void setCacheDir(File mCacheDir) {
        this.cacheDir = mCacheDir;
    }

    private File cacheDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance is non-null for everything started below.
        instance = this;

        Const.screenHeight = getResources().getDisplayMetrics().heightPixels;
        Const.screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Stores the shorter side as the width, so the values are portrait whatever the current
        // orientation. For example, a 1920x1080 landscape reading becomes width 1080 and height
        // 1920.
        if (Const.screenWidth > Const.screenHeight) {
            int temp = Const.screenHeight;
            Const.screenHeight = Const.screenWidth;
            Const.screenWidth = temp;
        }
        Const.oneDip = DisplayUtil.dip2px(1.0F, getResources().getDisplayMetrics().density);

		/*创建目录*/
        DirectryBuilder.initialize(this);

        VLog.e("VendorApplication", "VendorApplication onCreate" + this);
        // Must come before the next line: getCacheFile is only set by VendorAppContext's init, and
        // getInstance is null before initialize.
        VendorAppContext.initialize(this);
        cacheDir = VendorAppContext.getInstance().getCacheFile();
        SDKInitializer.initialize(this);//百度地图

        // 微信分享
        weixinAPI = WXAPIFactory.createWXAPI(this, WeiXinShareConstants.AppID, true);
        weixinAPI.registerApp(WeiXinShareConstants.AppID);

        // 融云IM，RongCloudEvent.getInstance在连接成功后使用
        RongIM.init(this);
        RongCloudEvent.init(this);
    }
}
