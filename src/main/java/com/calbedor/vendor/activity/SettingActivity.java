/*
 * Runs a settings screen with actions for vehicle management, cache clearing, version checking,
 * opening the app's store page and logging out. Cache clearing goes through CacheClearAsynctask,
 * whose begin and end callbacks toggle cacheClearing, show and hide a progress dialog, and refresh
 * the displayed cache size. Logout asks for confirmation and sends a request through the HTTP
 * queue. On success it blanks the stored user fields, the session constant and the cookie before
 * closing the screen. The logout button is shown only if a user is logged in when the views are
 * set up.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.task.CacheClearAsynctask;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.CheckVersionListenerImpl;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.UMSUtil;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener, CacheClearAsynctask.CacheClearListener {

    private TextView cacheSizeTextView;// 缓存大小
    private TextView versionTextView; // 当前版本号
    private TextView logoutTextView; // 退出登录

    /**
     * Minimum gap in milliseconds, measured from the end of the previous clear, before another
     * clear may start.
     */
    private final long cacheClearInterval = 5 * 1000;// 缓存清理时间间隔不能小于5秒
    /**
     * 0 means no clear has finished yet, so the first request always passes the interval check.
     */
    private long lastCacheClearTime = 0L;

    @Override
    protected boolean shouldCheckNetStatus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findView() {
        findViewById(R.id.lovecar_manager_relativelayout).setOnClickListener(
                this);
        findViewById(R.id.cache_clear_relativelayout).setOnClickListener(this);
        findViewById(R.id.newversion_check_relativelayout).setOnClickListener(
                this);
        findViewById(R.id.goto_appstore_relativelayout).setOnClickListener(
                this);
        logoutTextView = (TextView) findViewById(R.id.login_out_textview);
        logoutTextView.setOnClickListener(this);
        // Login state is read once here, when the views are set up, and is not checked again
        // later.
        if (Const.isUserLogin()) {
            logoutTextView.setVisibility(View.VISIBLE);
        } else {
            logoutTextView.setVisibility(View.GONE);
        }
        cacheSizeTextView = (TextView) findViewById(R.id.cachesize_textview);
        versionTextView = (TextView) findViewById(R.id.current_version_textview);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.setting);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        showCacheSize();
        versionTextView.setText("V" + Const.getClientVersion());
    }

    @Override
    protected String getStatPVName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        int viewId = view.getId();
        // Only the logout case sets an event id, so only it posts a statistics event, named
        // eventId plus "_click". The event is posted when the dialog opens, before the user
        // confirms.
        String eventId = null;
        switch (viewId) {
            case R.id.nav_bar_icon:
                finish();
                break;
            case R.id.lovecar_manager_relativelayout:
                // Logged-in users go straight to the vehicle list; others are sent to
                // LoginActivity with FLAG set to true.
                if (Const.isUserLogin()) {
                    IntentUtils.activityJump(getApplicationContext(),
                            MyLoveCarListActivity.class,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FLAG", true);
                    IntentUtils.activityJump(this, LoginActivity.class,
                            Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
                }
                break;
            case R.id.cache_clear_relativelayout:
                clearCache();
                break;
            case R.id.newversion_check_relativelayout:
                checkNewVersion();
                break;
            case R.id.goto_appstore_relativelayout:
                // The market scheme has no handler on devices without a store app. startActivity
                // then throws ActivityNotFoundException, which is caught here so the tap does
                // nothing.
                try {
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.login_out_textview: //退出登陆
                DialogFactory
                        .createWarningDialog(
                                this,
                                0,
                                "温馨提示",
                                "您确定要退出登录吗",
                                getString(R.string.common_ok),
                                getString(R.string.common_cancel),
                                0,
                                new DialogFactory.WarningDialogListener() {
                                    @Override
                                    public void onWarningDialogOK(int requestCode) {
                                        // The progress dialog stays up until logoutListener
                                        // dismisses it in either callback.
                                        showProgressDialog(0, true, true, null);
                                        requestLogout();
                                    }

                                    @Override
                                    public void onWarningDialogMiddle(
                                            int requestCode) {

                                    }

                                    @Override
                                    public void onWarningDialogCancel(
                                            int requestCode) {

                                    }
                                });
                eventId = "tuichu";
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            postStatEvent(eventId + "_click", null);
        }
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // Example: a clear that ends at t=10000 blocks further calls until t exceeds 15000. A call
        // made while a clear is still running is ignored by the cacheClearing check.
        long diffTime = System.currentTimeMillis() - lastCacheClearTime;
        if (!cacheClearing && diffTime > cacheClearInterval) {
            CacheClearAsynctask cacheClearAsynctask = new CacheClearAsynctask(
                    this);
            NBSAsyncTaskInstrumentation.execute(cacheClearAsynctask);
        }
    }

    /**
     * Set true in cacheClearBeagin and false in cacheClearEnd.
     */
    private boolean cacheClearing = false;

    @Override
    public void cacheClearBeagin() {
        showProgressDialog(0, false, false, null);
        cacheClearing = true;
    }

    @Override
    public void cacheClearEnd() {
        cacheClearing = false;
        // The interval is counted from completion, not from the button press.
        lastCacheClearTime = System.currentTimeMillis();
        ToastUtils.showShortToast(getApplicationContext(), "本地缓存清理完成");
        dismissProgressDialog();
        showCacheSize();
    }

    /**
     * 显示网络请求队列缓存目录的大小
     */
    private void showCacheSize() {
        // Sums the lengths of the entries directly inside the cache directory. listFiles returns
        // null when the path is not a readable directory, and the size then shows as 0.
        long size = 0;
        File[] files = VendorAppContext.getInstance().getCacheFile().listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        cacheSizeTextView.setText(Formatter.formatFileSize(this, size));
    }

    /**
     * 退出登录
     */
    private void requestLogout() {
        appendToHttpQueue(HttpRequestBuilder.getLoginOutRequest(logoutListener));
    }

    private VendorJsonRequest.JsonHttpListener logoutListener = new VendorJsonRequest.JsonHttpListener() {
        @Override
        public void onReponse(CommonHttpResult result) {
            // The dialog is dismissed and the logout statistic posted whatever the server
            // answered.
            dismissProgressDialog();
            UMSUtil.umsPost("logout_click", "logout");
            if (result.isSuccess()) {
                // The session, nickname, mobile and IM token are blanked only when Common() returns
                // a value. The cookie is deleted either way.
                CommonSetting commonSetting = VendorAppContext.getInstance().mSettings.Common();
                if (commonSetting != null) {
                    commonSetting.setSession("");
                    commonSetting.setNickName("");
                    commonSetting.setMobile("");
                    commonSetting.setIMToken("");
                }
                // The session constant is reset regardless of whether Common() returned a setting.
                Const.USER_SESSION = "";
                VendorAppContext.getInstance().deleteCookie();
                ToastUtils.showShortToast(getApplicationContext(), "用户退出成功");
                // Closing only on success keeps the settings screen open after a failure, so the
                // user can try again.
                finish();
            } else {
                ToastUtils.showShortToast(getApplicationContext(), "用户退出失败");
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(getApplicationContext(), "用户退出失败");
        }
    };

    // 检查新版本
    private void checkNewVersion() {
        // The request is queued with this activity as the listener's context, and
        // CheckVersionListenerImpl handles its result.
        appendToHttpQueue(HttpRequestBuilder.getVersionConfigRequest(new CheckVersionListenerImpl(this, true)));
    }
}
