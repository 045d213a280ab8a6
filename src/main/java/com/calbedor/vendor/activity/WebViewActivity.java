/*
 * Hosts one WebViewFragment, set up from the intent's "BUNDLE" extra, with URL, PARAMS, TAG and
 * SHOULDSHOW_HOME. Each instance takes a number from an app-wide counter at startup. A
 * "WEB_VIEW_BACK" broadcast closes only the instances whose number is at least the counter's
 * current value. "GOTO_MINETAB" and "GOTO_HOME" close every instance that receives them. The back
 * key first lets the fragment handle it and closes the activity only when the fragment declines.
 */
package com.calbedor.vendor.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.fragment.WebViewFragment;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.UMSUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

	/**
	 * Page-view name and parameters stay null until setStatPV supplies them, and the overridden
	 * getters return them from then on.
	 */
	private String statPVName;
	private HashMap<String, String> statPVParams;
	private WebViewFragment webViewFragment;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle("");
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setHomeBackListener(homeClickListener);
	}
	
	/**
	 * This instance's number from VendorAppContext, taken in initData and compared on
	 * "WEB_VIEW_BACK".
	 */
	private int mIndex;
	
	private View.OnClickListener homeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// webViewFragment is assigned in initData, so before that a tap does nothing.
			if (webViewFragment != null) {
				finish();
			}
		}
	};

	@Override
	protected void initData(Bundle saveInstanceState) {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		Fragment oldFragment = getSupportFragmentManager().findFragmentById(
				R.id.activity_webview_layout);
		// Any fragment already in the container is removed in the same transaction, so only the
		// new one remains after commit.
		if (oldFragment != null) {
			trans.remove(oldFragment);
		}
		webViewFragment = new WebViewFragment();
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		if (bundle != null) {
			String url = bundle.getString("URL");
			String params = bundle.getString("PARAMS");
			String tag = bundle.getString("TAG");
			boolean showhome = bundle.getBoolean("SHOULDSHOW_HOME");
			webViewFragment.setShowGoHome(showhome);
			// Without a "BUNDLE" extra the fragment is added without init, setShowGoHome or setTag
			// being called.
			webViewFragment.init(url, null, true, params);
			if (!TextUtils.isEmpty(tag)) {
				webViewFragment.setTag(tag);
			}
		}
		mIndex = VendorAppContext.getInstance().plusAndGetWebViewIndex();
		trans.add(R.id.activity_webview_layout, webViewFragment);
		trans.commit();
	}

	public void setStatPV(String name, HashMap<String, String> params) {
		this.statPVName = name;
		this.statPVParams = params;
		// Starts page-view tracking right away with the values just stored, through the overridden
		// getters.
		UMSUtil.beginStatPV(this, getStatPVName(), getStatPVParams(), true);
	}

	@Override
	protected String getStatPVName() {
		return statPVName;
	}

	@Override
	protected HashMap<String, String> getStatPVParams() {
		return statPVParams;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter intentFilter) {
		super.initBroadcastFilter(intentFilter);
		intentFilter.addAction("WEB_VIEW_BACK");
		intentFilter.addAction("GOTO_MINETAB");
		intentFilter.addAction("GOTO_HOME");
	}

	@Override
	public void onReceive(String action, int subAction,
			Bundle data) {
		super.onReceive(action, subAction, data);
		if (action.equals("WEB_VIEW_BACK")) {
			// For example, with numbers 3 and 4 taken and the counter at 4, only instance 4
			// finishes.
			if (mIndex >= VendorAppContext.getInstance().getWebViewIndex()) {
				finish();
			}
		}else if (action.equals("GOTO_MINETAB") || action.equals("GOTO_HOME")) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed; the activity finishes only when the fragment
			// returns false.
			if (webViewFragment != null
					&& !webViewFragment.back(keyCode, event)) {
				finish();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
