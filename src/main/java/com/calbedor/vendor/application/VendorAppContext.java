/*
 * Holds the app-wide state that VendorApplication.onCreate sets up once at startup: a broadcast
 * helper, a started background HandlerThread, a main-thread Handler, the database pool, settings,
 * the HTTP queue and its cache directory. initialize builds the singleton and then runs init, so
 * getInstance returns null before that call and a new object after any later call. Settings are
 * filled in init, and anything that reads mSettings needs them first, such as Const.isUserLogin or
 * the car-list listener below. The cookie methods write session values into the platform
 * CookieManager under Const.COOKIE_DOMAIN, where WebView requests to that domain pick them up.
 */
package com.calbedor.vendor.application;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.common.broadcast.DataBroadcast;
import com.android.common.utils.LocationUtil;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.database.DBPool;
import com.calbedor.vendor.httpqueue.VendorHttpQueue;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.manager.SettingManager;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyLoveCarModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.utils.BDLocationUtil;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.UMSUtil;

import java.io.File;
import java.util.List;

public class VendorAppContext {

    private BDLocationUtil locationUtil;

    public DBPool mDBPool;
    public Handler mMainHandler = null;
    public boolean mHasInit = false;
    public SettingManager mSettings;

    public VendorHttpQueue mHttpQueue;

    public Context mContext;

    private static VendorAppContext instance;
    private int webViewIndex = 0;
    private DataBroadcast broadcast = null;
    private HandlerThread workThread = null;

    /**
     * The Handler is bound to the main looper, so anything posted to mMainHandler runs on the UI
     * thread, whichever thread posts it. The work thread is started here and is never quit in this
     * class.
     */
    public VendorAppContext(Context context) {
        mContext = context;
        broadcast = new DataBroadcast(mContext);
        workThread = new HandlerThread("WorkThread");
        workThread.start();
        mMainHandler = new Handler(mContext.getMainLooper());
    }

    public static void initialize(Context context) {
        // Assigns instance before init runs, so any code reached from init that calls getInstance
        // already sees this object.
        instance = new VendorAppContext(context);
        instance.init();
    }

    public static VendorAppContext getInstance() {
        return instance;
    }

    /**
     * Order matters: cacheFile is taken from mHttpQueue, so the queue must be built first.
     * Location is requested only when the device's location service is on; otherwise locationUtil
     * stays null.
     */
    private void init() {
        UMSUtil.initialize(mContext);
        mDBPool = new DBPool();
        mDBPool.initSearchHistoryDB(mContext);
        mSettings = new SettingManager();
        mSettings.initCommonSetting(mContext);
        mHttpQueue = new VendorHttpQueue(mContext);
        cacheFile = mHttpQueue.getCahceDir();
        VLog.e("VendorAppContext", "VendorAppContext init" + LocationUtil.isOpenLocationService(mContext));
        if (LocationUtil.isOpenLocationService(mContext)) {//定位打开
            initLocation();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public DataBroadcast getBroadcast() {
        return broadcast;
    }

    /**
     * Increments before returning, so from the initial 0 the first call returns 1 and the next
     * returns 2. setWebViewIndex can reset the count to any value.
     */
    public int plusAndGetWebViewIndex() {
        webViewIndex++;
        return webViewIndex;
    }

    public int getWebViewIndex() {
        return webViewIndex;
    }

    public void setWebViewIndex(int index) {
        webViewIndex = index;
    }

    /******************
     * 定位功能的相关方法
     *******************/
    private void initLocation() {
        // Fetches the util and sets its broadcast flag only the first time. Later calls go
        // straight to a new location request, and getLocation is given no listener.
        if (locationUtil == null) {
            locationUtil = BDLocationUtil.getInstance();
            locationUtil.setShouldSendBroadCast(true);
        }
        locationUtil.getLocation(null);
    }

    /**
     * 同步cookie
     */
    public void bindCookie(String sessionId, String uMicrobHeadPic, String uMobile) {
        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which
        // the platform rejects otherwise. Each setCookie sets one name=value pair on the domain. A
        // null argument is written as the text null by string concatenation.
        try {
            CookieSyncManager.createInstance(mContext);
            String domain = Const.COOKIE_DOMAIN;
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(domain, "athmcus-user-session-id=" + sessionId + ";");
            manager.setCookie(domain, "unickname=" + uMicrobHeadPic + ";");
            manager.setCookie(domain, "umobile=" + uMobile + ";");
            manager.setCookie(domain, "_vversion=" + Const.getInstance().getClientVersion() + ";");
            manager.setCookie(domain, "_domain=" + domain + ";");

            // Pushes the cookies set above to persistent storage.
            CookieSyncManager.getInstance().sync();

            String cookie = manager.getCookie(domain);
            if (cookie != null) {
                // 不输出cookie内容，其中含有session
                VLog.e("ORIGIN COOKIE", "cookie length:" + cookie.length());
            }
        } catch (Exception ex) {
            // Any failure is logged without detail and swallowed, so cookies set before the
            // failing call stay in place.
            VLog.e("COOKIE", "handle cookie exception");
        }
    }

    /**
     * 删除cookie
     */
    public void deleteCookie() {
        // Unlike bindCookie there is no try/catch, so a platform exception here reaches the
        // caller. The three user cookies are overwritten with empty values rather than removed,
        // and _vversion and _domain are left as they are.
        CookieSyncManager.createInstance(mContext);
        String domain = Const.COOKIE_DOMAIN;
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);

        String s = manager.getCookie(domain);
        if (s != null) {
            // 不输出cookie内容，其中含有session
            VLog.e("DELETE ORIGIN COOKIE", "cookie length:" + s.length());
        }

        String sessionId = "";
        String uMicrobHeadPic = "";
        String uMobile = "";

        manager.setCookie(domain, "athmcus-user-session-id=" + sessionId + ";");
        manager.setCookie(domain, "unickname=" + uMicrobHeadPic + ";");
        manager.setCookie(domain, "umobile=" + uMobile + ";");
    }


    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * Public and null until setUserId is called; nothing in init sets it.
     */
    public String mUserId;

    /**
     * Set from the HTTP queue's cache directory in init. VendorApplication copies it once in
     * onCreate, so a later setCacheFile does not change what VendorApplication.getCacheDir
     * returns.
     */
    private File cacheFile;

    public File getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(File mCacheFile) {
        this.cacheFile = mCacheFile;
    }

    /****查询我的爱车************/
    private VendorJsonRequest.JsonHttpListener jsonHttpListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onReponse(CommonHttpResult info) {
            // Only the first list entry is examined, and only if its isDefault is exactly "Y"; for
            // entries marked [N, Y], nothing changes. A match updates the static Const fields and
            // saves the same id and name to CommonSetting. Any exception, including one from a
            // null info, is printed and ignored, so earlier values stay in place.
            try {
                MyLoveCarModel myLoveCarModel = JsonParser.parseMyLoveCarModel(info.getResultStr());
                if (myLoveCarModel != null) {
                    if (myLoveCarModel.getList() != null) {
                        List<MyLoveCarModel.LoveCarInfo> infoList = myLoveCarModel.getList();
                        if (infoList != null && infoList.size() > 0) {
                            MyLoveCarModel.LoveCarInfo loveCarInfo = infoList.get(0);
                            if (loveCarInfo != null && "Y".equals(loveCarInfo.getIsDefault())) {
                                Const.USER_DEFAULT_CARID = loveCarInfo.getCarId();
                                Const.USER_DEFAULT_CARNAME = loveCarInfo.getCarName();
                                CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
                                if (setting != null) {
                                    setting.setCarId(Const.USER_DEFAULT_CARID);
                                    setting.setCarName(Const.USER_DEFAULT_CARNAME);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Errors are ignored, so Const.USER_DEFAULT_CARID and USER_DEFAULT_CARNAME keep their
        // previous values.
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

}
