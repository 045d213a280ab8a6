package com.calbedor.vendor.application;

import android.app.Application;

import com.android.common.utils.VLog;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.constant.DirectryBuilder;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;

/**
 * 主要是完成程序里各种类的初始化
 */
public class VendorApplication extends Application {

    /**
     * Returns the HTTP queue's cache directory, not the platform default. It is null until
     * onCreate has run.
     */
    @Override
    public File getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(File mCacheDir) {
        this.cacheDir = mCacheDir;
    }

    private File cacheDir;

    @Override
    public void onCreate() {
        super.onCreate();

        Const.screenHeight = getResources().getDisplayMetrics().heightPixels;
        Const.screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Sizes are stored in portrait order whatever the launch orientation. For example,
        // 1920x1080 in landscape gives width 1080, height 1920.
        if (Const.screenWidth > Const.screenHeight) {
            int temp = Const.screenHeight;
            Const.screenHeight = Const.screenWidth;
            Const.screenWidth = temp;
        }

		/*创建目录*/
        DirectryBuilder.initialize(this);

        VLog.e("VendorApplication", "VendorApplication onCreate" + this);
        // Must come before the getInstance call below, which returns null until initialize has
        // run.
        VendorAppContext.initialize(this);
        cacheDir = VendorAppContext.getInstance().getCacheFile();
        SDKInitializer.initialize(this);//百度地图
    }
}
