/*
 * Base screen for the vendor app: onCreate builds a shared frame with a themed navigation bar,
 * inflates the subclass layout into it, optionally registers a broadcast receiver, then runs the
 * subclass hooks findView, initData and initTitle in that order. Lifecycle callbacks feed
 * page-view and foreground/background statistics, and helpers give subclasses a single progress
 * dialog, the shared HTTP queue and a standard failure toast.
 */
package com.calbedor.vendor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.common.broadcast.DataBroadcast;
import com.android.common.ui.DialogFactory;
import com.android.common.utils.NetworkState;
import com.android.common.utils.ProcessUtil;
import com.android.common.utils.ToastUtils;
import com.android.volley.Request;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.UMSUtil;
import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements
		DataBroadcast.DataBroadcasterListener {

	/**
	 * Holds the subclass layout inflated from getLayoutId(); the navigation bar sits outside it.
	 */
	protected FrameLayout mContentLayout;

	protected Dialog mProgressDialog;

	protected NavBarLayout mNavBarLayout;

	/**
	 * Set only when registerReceiver() returns true; onCreate unregisters any earlier value before
	 * replacing it, and onDestroy unregisters it.
	 */
	private BroadcastReceiver broadcastReceiver;
	/**
	 * 
	 * 当不能初始化activity的时候 要调 finish 方法 ，需要把这个变量传递给子类
	 */
	protected boolean mNeedFinished = false;

	abstract protected int getLayoutId();

	abstract protected void findView();

	abstract protected void initTitle(NavBarLayout navBarLayout);

	abstract protected void initData(Bundle savedInstanceState);

	/**
	 * 页面统计名，null表示该页面不统计pv
	 */
	protected String getStatPVName() {
		return null;
	}

	/**
	 * 页面统计参数，可为null
	 */
	protected HashMap<String, String> getStatPVParams() {
		return null;
	}

	/**
	 * 事件统计
	 */
	public void postStatEvent(String id, HashMap<String, String> params) {
		UMSUtil.postStatEvent(this, id, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(getApplicationContext());
		setContentView(R.layout.activity_base);

		mNavBarLayout = (NavBarLayout) findViewById(R.id.layout_nav_bar);

		mNavBarLayout.setNavBarBackgroundResource(R.color.main_theme_color);
		mNavBarLayout.setTitleColor(getResources().getColor(
				R.color.main_text_colorfour));

		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);

		// When a subclass returns true from setNavBarOverlay, the content frame gets match-parent
		// parameters in place of those it had in the base layout.
		if (setNavBarOverlay()) {

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mContentLayout.setLayoutParams(lp);

		}
		// if the layout id is 0, no sub layout is inflated
		int userCustomLayoutId = getLayoutId();
		if (userCustomLayoutId != 0) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View subView = layoutInflater.inflate(userCustomLayoutId, null);
			mContentLayout.addView(subView);
		}

		// Subclasses opt in by overriding registerReceiver() and add actions in
		// initBroadcastFilter; the receiver comes from the app-wide DataBroadcast, built for this
		// activity as its DataBroadcasterListener.
		if (registerReceiver()) {
			DataBroadcast broadcast = VendorAppContext.getInstance()
					.getBroadcast();
			if (broadcastReceiver != null) {
				broadcast.unregisterReceiver(broadcastReceiver);
			}
			broadcastReceiver = broadcast.getReceiver(this);
			IntentFilter filter = new IntentFilter();
			initBroadcastFilter(filter);
			broadcast.registerReceiver(broadcastReceiver, filter);
		}

		// mNeedFinished is tested before each hook, so a subclass that sets it in findView skips
		// initData and initTitle, and one that sets it in initData skips only initTitle.
		if (!mNeedFinished) {
			findView();
		}

		if (!mNeedFinished) {
			initData(savedInstanceState);
		}

		if (!mNeedFinished) {
			initTitle(mNavBarLayout);
		}
		// 检查网络
		if (shouldCheckNetStatus()
				&& !NetworkState.isNetworkAvailable(getApplicationContext())) {
			// Only a toast is shown; setup has already run and the screen stays open. Subclasses
			// turn the check off through shouldCheckNetStatus().
			ToastUtils.showShortToast(getApplicationContext(),
					"\u7f51\u7edc\u65e0\u6cd5\u8bbf\u95ee\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}

	}
	
	protected boolean shouldCheckNetStatus() {
		return true;
	}

	protected boolean setNavBarOverlay() {
		return false;
	}
	
	protected boolean registerReceiver(){
		return false;
	}
	
	protected void initBroadcastFilter(IntentFilter intentFilter){
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as in front on every resume; onStop marks it as in the background only
		// after checking the whole process.
		UMSUtil.changeFrontBackground(true);
		MobclickAgent.onResume(this);
		// The activity resume itself is counted just above, so only the page is started here.
		UMSUtil.beginStatPV(this, getStatPVName(), getStatPVParams(), false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Ends the same page name begun in onResume; a null name from getStatPVName is passed on
		// unchanged.
		UMSUtil.endStatPV(this, getStatPVName(), false);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Checks the process by package name, so stopping one activity while another screen of the
		// app is in front does not mark the app as in the background.
		boolean inFront = ProcessUtil.isProcessInFront(VendorAppContext.getInstance().getContext(), "com.calbedor.vendor");
		if(!inFront){
			UMSUtil.changeFrontBackground(false);
		}
	}

	/**
	 * Does nothing by default; subclasses that register a receiver override it to react to
	 * broadcasts.
	 */
	@Override
	public void onReceive(String notify, int id, Bundle data) {
	}
	public NavBarLayout getNavBarLayout() {
		return mNavBarLayout;
	}

	protected void showProgressDialog(int messageId,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// messageId 0 selects the common please-wait string; any other value is looked up as a
		// string resource.
		String message = messageId == 0 ? getString(R.string.common_please_wait) : getString(messageId);
		// Each call dismisses a dialog still showing, then creates a new one and stores it in the
		// field.
		dismissProgressDialog();
		mProgressDialog = DialogFactory.createIndeterminateProgressDialog(this,
				message, indeterminate, cancelable, cancelListener);
		mProgressDialog.show();
	}
	
	public void dismissProgressDialog() {
		// Only dismisses; the field keeps the old dialog until showProgressDialog replaces it on
		// its next call.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void appendToHttpQueue(Request<?> request) {
		// Requests go to the single queue held by the app context, shared by all screens.
		VendorAppContext.getInstance().mHttpQueue.appendRequest(request);
	}
	
	protected void onHttpResultNotOk(CommonHttpResult baseResult, int failedMessage) {
		dismissProgressDialog();
		// Server text is shown only when present and the return code is above 1000: code 1001 with
		// a message shows that message, while code 200 or an empty message falls back to
		// failedMessage when it is positive, else the generic request-failed string.
		if (baseResult != null && !TextUtils.isEmpty(baseResult.getMessage()) && baseResult.getReturnCode() > 1000) {
			ToastUtils.showShortToast(BaseActivity.this, baseResult.getMessage());
		} else {
			if (failedMessage > 0) {
				ToastUtils.showShortToast(BaseActivity.this,failedMessage);
			} else {
				ToastUtils.showShortToast(BaseActivity.this, R.string.http_request_failed);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VendorAppContext.getInstance().getBroadcast()
				.unregisterReceiver(broadcastReceiver);
	}
}
