/*
 * Base fragment that builds each page's view in a fixed order: it registers a broadcast receiver
 * if the subclass asks for one, inflates the layout, takes the nav bar from the host activity,
 * then calls findView, initData and initTitle. Resume and pause start and end page statistics
 * under the name from getStatPVName. The remaining helpers queue HTTP requests, toast failure
 * messages, manage one progress dialog at a time and load cached page configs into
 * VendorApplication.
 */
package com.calbedor.vendor.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.broadcast.DataBroadcast;
import com.android.common.ui.DialogFactory;
import com.android.common.utils.ToastUtils;
import com.android.volley.Request;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.BaseActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.PageConfigCacheModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.PageConfigDataBaseFileUtil;
import com.calbedor.vendor.utils.UMSUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements DataBroadcast.DataBroadcasterListener {

    /**
     * Taken from the host activity, so every host must be a BaseActivity or the cast in
     * onCreateView fails.
     */
    protected NavBarLayout mNavBarLayout;
    protected View mParentView;
    /**
     * Stays null unless registerReceiver returns true.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Holds the latest dialog; dismissProgressDialog closes it but keeps the reference.
     */
    protected Dialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (registerReceiver()) {
            DataBroadcast broadcast = VendorAppContext.getInstance().getBroadcast();
            // onCreateView can run again on the same fragment instance, so the earlier receiver is
            // removed first and only one stays registered.
            if (mReceiver != null) {
                broadcast.unregisterReceiver(mReceiver);
            }
            mReceiver = broadcast.getReceiver(this);
            IntentFilter filter = new IntentFilter();
            // Subclasses add their actions here; the default adds none.
            initBroadcastFilter(filter);
            broadcast.registerReceiver(mReceiver, filter);
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mParentView = inflater.inflate(getLayoutId(), container, false);
        mNavBarLayout = ((BaseActivity) getActivity()).getNavBarLayout();
        // Views are found before initData runs so data can be bound to them, and the title is set
        // last.
        findView(inflater, container, mParentView);
        initData(savedInstanceState);
        initTitle(mNavBarLayout);

        return mParentView;
    }

    /**
     * 通过Layout ID绑定布局文件
     *
     * @return 返回布局文件的id
     */
    protected abstract int getLayoutId();

    /**
     * 获取View
     *
     * @param inflater   Inflater
     * @param container  container
     * @param parentView parentView
     */
    protected abstract void findView(LayoutInflater inflater, ViewGroup container,
                                     View parentView);

    /**
     * 初始化Title
     */
    protected abstract void initTitle(NavBarLayout navBarLayout);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 页面统计名，null表示该页面不统计pv
     */
    protected String getStatPVName() {
        // Returning null means the page records no page view.
        return null;
    }

    /**
     * 事件统计
     */
    public void postStatEvent(String id, HashMap<String, String> params) {
        UMSUtil.postStatEvent(getActivity(), id, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity counts its own resume, so only the page is started here.
        UMSUtil.beginStatPV(getActivity(), getStatPVName(), null, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume with the same name and flag.
        UMSUtil.endStatPV(getActivity(), getStatPVName(), false);
    }

    /**
     * 从本地页面配置库读出首页、分类页、我的页面的配置，放入VendorApplication。库不存在时先从安装包复制。
     * As in LauncherActivity, the rows are used only when all three pages are there.
     */
    protected void initPageConfig() {
        PageConfigDataBaseFileUtil dataBaseFileUtil = new PageConfigDataBaseFileUtil(getActivity());
        // A missing database is first copied from the app package; if the copy throws, the method
        // returns and the config fields stay as they were.
        if (!dataBaseFileUtil.isExsistsDataBase()) {
            try {
                dataBaseFileUtil.copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        List<PageConfigCacheModel> cacheModelList = dataBaseFileUtil.queryCacheData();
        // Type "1" goes to the main page, "2" to the category page, and any other type to the mine
        // page; rows typed "1", "1", "3" still pass the size check, so the second "1" overwrites
        // the first and the category config is left unchanged.
        if (cacheModelList != null && cacheModelList.size() == 3) {
            for (PageConfigCacheModel cacheModel : cacheModelList) {
                if ("1".equals(cacheModel.getPagetype())) {
                    VendorApplication.mMainPageConfig = cacheModel.getCategoryConfigModel();
                } else if ("2".equals(cacheModel.getPagetype())) {
                    VendorApplication.mCatePageConfig = cacheModel.getCategoryConfigModel();
                } else {
                    VendorApplication.mMinePageConfig = cacheModel.getMineConfigModel();
                }
            }
        }
    }

    /**
     * 是否注册广播
     *
     * @return true:注册广播，可重写
     */
    protected boolean registerReceiver() {
        // The default is false, so no receiver is registered.
        return false;
    }

    /**
     * 初始化广播的过滤器
     *
     * @param filter 过滤器
     */
    protected void initBroadcastFilter(IntentFilter filter) {
    }

    /**
     * Ignores broadcasts by default; fragments that register a receiver override this.
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
    }

    /**
     * 维护任务队列
     */
    protected void appendToHttpQueue(Request<?> request) {
        // Requests go to the one queue held by the application context.
        VendorAppContext.getInstance().mHttpQueue.appendRequest(request);
    }


    protected void onHttpResultNotOk(CommonHttpResult commonHttpResult, int defaulMessage) {
        // The server's own message comes first, then defaulMessage if it is positive, then the
        // generic failure text; a null result with defaulMessage 0 shows http_request_failed.
        if (commonHttpResult != null && !TextUtils.isEmpty(commonHttpResult.getMessage())) {
            ToastUtils.showShortToast(getActivity(), commonHttpResult.getMessage());
        } else {
            if (defaulMessage > 0) {
                ToastUtils.showShortToast(getActivity(), defaulMessage);
            } else {
                ToastUtils.showShortToast(getActivity(), R.string.http_request_failed);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView; it is tied to onDestroy, so the receiver
        // outlives view recreation.
        VendorAppContext.getInstance().getBroadcast().unregisterReceiver(mReceiver);//取消监听
    }

    /**
     * isDialogTitle is a string resource id, and 0 selects the please-wait text. Each call dismisses
     * a dialog still showing, then creates a new one and stores it in mProgressDialog.
     */
    protected void showProgressDialog(int isDialogTitle, boolean isShowProgress, boolean isCacelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        String message = null;
        if (isDialogTitle == 0) {
            message = getString(R.string.common_please_wait);
        } else {
            message = getString(isDialogTitle);
        }
        // The old dialog is dismissed before the field is overwritten; otherwise it would stay on
        // screen with no reference left to close it.
        dismissProgressDialog();
        mProgressDialog = DialogFactory.createIndeterminateProgressDialog(getActivity(), message,
                isShowProgress, isCacelable, cancelListener);
        mProgressDialog.show();

    }

    public void dismissProgressDialog() {
        // Skips the call when no dialog has been made yet or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
