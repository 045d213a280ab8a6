/*
 * Hosts a three-tab home screen: a ViewPager whose adapter also listens for page changes, three
 * tab buttons that switch pages, and a slide-in category panel over the first tab. On start it
 * queues a version check and a red-dot config request; the response is compared with
 * read-timestamps stored in shared preferences to show or hide the tab dots. Broadcast actions
 * received in onReceive switch tabs, refresh the mine dot, register for push, or open the category
 * panel. Page-view statistics run from onResume to onPause, or between tab switches, for whichever
 * tab mCurrentIndex names.
 */
package com.calbedor.vendor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.ExplosionCategoryAdapter;
import com.calbedor.vendor.adapter.MainViewPagerAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.ExplosionCategoryModel;
import com.calbedor.vendor.model.ReddotConfigModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.CheckVersionListenerImpl;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.TextUtils;
import com.calbedor.vendor.utils.UMSUtil;
import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements Animation.AnimationListener, AdapterView.OnItemClickListener {

	/**
	 * Used both as the pager's off-screen page limit and as the length of the tab text and image
	 * arrays, so indexes 0 to 2 are valid.
	 */
	public static final int TAB_COUNT = 3;

	private int mCurrentIndex = 0;// 当前tab索引 默认第一个tab

	private ViewPager mViewPager;// 内容viewpager

	private MainViewPagerAdapter mainViewPagerAdapter;

	private LinearLayout explosionTabButton;// 爆款tab
	private LinearLayout categoryTabButton;// 全部服务tab
	private LinearLayout mineTabButton;// 我的tab

	private CommonSetting commonSetting;

	private TextView[] tabTextViews;
	private ImageView[] tabImageViews;

	private ImageView mainTipsImageView;
	private ImageView categoryTipsImageView;
	private ImageView mineTipsImageView;

	/**
	 * Per-tab "last read" times loaded from shared preferences in loadTimestamps; they stay 0 when
	 * nothing is stored or no settings object exists.
	 */
	private long mainPageTimestamp;
	private long categoryPageTimestamp;
	private long minePageTimestamp;

	/**
	 * Time of the last back press that showed the quit toast; 0 means the first press never exits.
	 */
	private long lastBackPressTime = 0;

	private RelativeLayout explosionCategoryLayout;
	private LinearLayout mExplosionCategoryLinearlayout;
	private ListView explosionCategoryListView;
	private ExplosionCategoryAdapter explosionCategoryAdapter;
	private ExplosionCategoryModel explosionCategoryModel;
	/**
	 * Last red-dot config from the server; stays null until the first successful response, so the
	 * mine-dot broadcast does nothing before then.
	 */
	private ReddotConfigModel.Timestamp reddotTimestamp;

	private Animation slideInAnimation;
	private Animation slideOutAnimation;

	/**
	 * Set by updateRedDotVisibility; a category tab click clears the dot and stores a read time
	 * only while this is true.
	 */
	private boolean hasNewCategoryDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this);
		if (savedInstanceState != null) {
			// The tab index saved by onSaveInstanceState under the same key; setCurrentIndex(0) on
			// the next line then marks the first tab selected and sets mCurrentIndex back to 0.
			mCurrentIndex = savedInstanceState.getInt("FLAG", 0);
			this.setCurrentIndex(0);
		}
		commonSetting = VendorAppContext.getInstance().mSettings.Common();
		// Starts LauncherActivity in a new task each time this activity is created.
		IntentUtils.activityJump(getApplicationContext(),
				LauncherActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void findView() {
		List<Fragment> fragments = this.getSupportFragmentManager()
				.getFragments();
		// Removes every fragment the support fragment manager still holds before the pager adapter
		// is attached, in one committed transaction.
		if (!(fragments == null || fragments.isEmpty())) {
			FragmentTransaction trans = this.getSupportFragmentManager()
					.beginTransaction();
			for (Fragment fragment : fragments) {
				trans.remove(fragment);
			}
			trans.commit();
		}

		// viewpager定义及事件注册
		mViewPager = (ViewPager) findViewById(R.id.main_tab_viewpager);
		// A limit of 3 pages on each side of the current one covers all three tabs, so none of
		// their pages is destroyed while switching.
		mViewPager.setOffscreenPageLimit(TAB_COUNT);
		mainViewPagerAdapter = new MainViewPagerAdapter(this);
		mViewPager.setAdapter(mainViewPagerAdapter);
		// The adapter doubles as the page-change listener, so tab selection side effects run
		// through its onPageSelected.
		mViewPager.setOnPageChangeListener(mainViewPagerAdapter);

		// 3个tab
		explosionTabButton = (LinearLayout) findViewById(R.id.maintab_explosionmodel_btn);
		explosionTabButton.setOnClickListener(tabClickListener);
		categoryTabButton = (LinearLayout) findViewById(R.id.maintab_category_btn);
		categoryTabButton.setOnClickListener(tabClickListener);
		mineTabButton = (LinearLayout) findViewById(R.id.maintab_mine_btn);
		mineTabButton.setOnClickListener(tabClickListener);

		tabTextViews = new TextView[TAB_COUNT];
		tabTextViews[0] = (TextView) findViewById(R.id.maintab_explosionmodel_textview);
		tabTextViews[1] = (TextView) findViewById(R.id.maintab_category_textview);
		tabTextViews[2] = (TextView) findViewById(R.id.maintab_mine_textview);

		tabImageViews = new ImageView[TAB_COUNT];
		tabImageViews[0] = (ImageView) findViewById(R.id.maintab_explosionmodel_imageview);
		tabImageViews[1] = (ImageView) findViewById(R.id.maintab_category_imageview);
		tabImageViews[2] = (ImageView) findViewById(R.id.maintab_mine_imageview);

		mainTipsImageView = (ImageView) findViewById(R.id.mainpager_tips_imageview);
		categoryTipsImageView = (ImageView) findViewById(R.id.categorypager_tips_imageview);
		mineTipsImageView = (ImageView) findViewById(R.id.minepager_tips_imageview);

		// 爆款分类
		explosionCategoryLayout = (RelativeLayout) findViewById(R.id.explosion_category_relativelayout);
		mExplosionCategoryLinearlayout = (LinearLayout) findViewById(R.id.explosion_categorycontent_linearlayout);
		// Alpha is on a 0 to 255 scale, so 202 leaves the panel background about 79% opaque.
		mExplosionCategoryLinearlayout.getBackground().setAlpha(202);
		explosionCategoryListView = (ListView) findViewById(R.id.explosion_category_listview);
		explosionCategoryAdapter = new ExplosionCategoryAdapter(
				getApplicationContext());
		explosionCategoryListView.setAdapter(explosionCategoryAdapter);
		explosionCategoryListView.setOnItemClickListener(this);
		// Tapping the area around the category panel goes through tabClickListener, which slides
		// the panel out.
		explosionCategoryLayout.setOnClickListener(this.tabClickListener);

		slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
		slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
		// Both animations report to this activity, which shows the panel when slide-in starts and
		// hides it when slide-out ends.
		slideInAnimation.setAnimationListener(this);
		slideOutAnimation.setAnimationListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Must run before the red-dot request is queued, because the response handler compares the
		// server times with these loaded values.
		loadTimestamps();
		// 版本检查
		appendToHttpQueue(HttpRequestBuilder
				.getVersionConfigRequest(new CheckVersionListenerImpl(this,
						false)));
		// 红点
		appendToHttpQueue(HttpRequestBuilder
				.getReddotConfigRequest(timestampListener));

		// 处理未打开前初始化
		mViewPager.setCurrentItem(mCurrentIndex);
		// Calling onPageSelected directly covers the case where the pager is already on
		// mCurrentIndex, since setCurrentItem fires no page-selected callback when the item does
		// not change.
		mainViewPagerAdapter.onPageSelected(mCurrentIndex);
	}

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter intentFilter) {
		super.initBroadcastFilter(intentFilter);
		// These five actions are the ones handled in onReceive.
		intentFilter.addAction("GOTO_MINETAB");
		intentFilter.addAction("GOTO_HOME");
		intentFilter.addAction("HIDDENORSHOW_MINEPAGER_TIPS");
		intentFilter.addAction("GETUI_REGISTER");
		intentFilter.addAction("GET_EXPLOSIONCATEOGRY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Const.PUSH_WEBURL is a shared static; it is set to null after opening WebViewActivity so
		// the same URL opens only once.
		if (Const.PUSH_WEBURL != null && !"".equals(Const.PUSH_WEBURL)) {
			Bundle params = new Bundle();
			params.putString("URL", Const.PUSH_WEBURL);
			IntentUtils.activityJump(getApplicationContext(),
					WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK,
					params);
			Const.PUSH_WEBURL = null;
		}
		// Begins the page-view count for the current tab; onPause ends it with type 1.
		trackPageView(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		trackPageView(1);
	}

	/**
	 * 统计pv
	 * 
	 * @param type
	 *            0:begin 1:end
	 */
	private void trackPageView(int type) {
		// Maps the tab index to a stat name and adds "_pv", e.g. index 1 with type 0 begins
		// "suoyoufuwu_pv"; an index outside 0 to 2 or a type other than 0 or 1 records nothing.
		String name = null;
		switch (mCurrentIndex) {
		case 0:
			name = "shouye";
			break;
		case 1:
			name = "suoyoufuwu";
			break;
		case 2:
			name = "wode";
			break;
		}
		if (name != null) {
			if (type == 0) {
				UMSUtil.beginStatPV(this, name + "_pv", null, false);
			} else if (type == 1) {
				UMSUtil.endStatPV(this, name + "_pv", false);
			}
		}
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		super.onReceive(action, resultCode, data);
		if ("GOTO_MINETAB".equals(action)) {
			// Switches to the mine tab (index 2) without a scroll animation; GOTO_HOME does the
			// same for index 0.
			mViewPager.setCurrentItem(2, false);
		} else if ("GOTO_HOME".equals(action)) {
			mViewPager.setCurrentItem(0, false);
		} else if ("HIDDENORSHOW_MINEPAGER_TIPS".equals(action)) {// 我的tab红点
			// Reuses the last server config; before any successful red-dot response this is null
			// and updateMineRedDot returns without change.
			updateMineRedDot(reddotTimestamp);
		} else if ("GETUI_REGISTER".equals(action)) {// 注册推送
			registerPush();
		} else if ("GET_EXPLOSIONCATEOGRY".equals(action)) {//爆款分类
			loadExplosionCategory();
		}
	}

	public void setCurrentIndex(int index) {
		// Marks the tab at index selected in both the text and image arrays.
		TextUtils.setViewSelectState(tabTextViews, index);
		TextUtils.setViewSelectState(tabImageViews, index);
		// trackPageView reads mCurrentIndex, so the old tab's count must end before the index
		// changes and the new tab's must begin after.
		trackPageView(1);
		mCurrentIndex = index;
		trackPageView(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses less than 2000 ms apart exit: a second press at 1500 ms finishes,
			// but one at 2500 ms only shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
				UMSUtil.umsPost("quit", "quit");
				if (RongIM.getInstance() != null) {
					// Disconnects from the RongIM messaging service before the activity finishes.
					RongIM.getInstance().disconnect(false);
				}
				MainActivity.this.finish();
			} else {
				lastBackPressTime = System.currentTimeMillis();
				ToastUtils.showShortToast(this, R.string.quit_application_tip);
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * tab点击处理
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			int id = view.getId();
			switch (id) {
			case R.id.maintab_explosionmodel_btn:// 爆款模块
				selectTab(0);
				postStatEvent("baokuan_click", null);
				break;
			case R.id.maintab_category_btn:// 全部服务
				selectTab(1);
				postStatEvent("suoyoufuwu_click", null);
				if (hasNewCategoryDot) {
					categoryTipsImageView.setVisibility(View.GONE);
					// Records the current time as the category read-time in preferences; the
					// in-memory categoryPageTimestamp is not changed by this.
					saveLongSetting("CATEGORYPAGE_TIMESTAMP", System.currentTimeMillis());
				}
				break;
			case R.id.maintab_mine_btn:// 我的
				selectTab(2);
				postStatEvent("wode_click", null);
				break;
			case R.id.explosion_category_relativelayout:
				// Only starts the slide-out; the panel becomes GONE in onAnimationEnd.
				mExplosionCategoryLinearlayout.startAnimation(slideOutAnimation);
				break;
			default:
				break;
			}
		}
	};

	private void selectTab(int tabIndex) {
		mViewPager.setCurrentItem(tabIndex, false);
	}

	// 红点配置请求处理
	private VendorJsonRequest.JsonHttpListener timestampListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			if (commonHttpResult.isSuccess()) {
				try {
					ReddotConfigModel model = JsonParser
							.parseReddotConfigModel(commonHttpResult
									.getResultStr());
					if (model != null) {
						// Kept in a field so the HIDDENORSHOW_MINEPAGER_TIPS broadcast can
						// reevaluate the mine dot later.
						reddotTimestamp = model.getTimestamp();
						if (reddotTimestamp != null) {
							// Visibility is decided against the values loaded at startup, before
							// saveTimestamps writes anything, so saving first would not change
							// this result.
							updateRedDotVisibility(reddotTimestamp);
							saveTimestamps(reddotTimestamp);
						}
					}
				} catch (Exception ex) {
					// Parse failures are printed and leave the dots and stored times unchanged;
					// network errors are ignored in onErrorResponse.
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
		}
	};

	private void loadTimestamps() {
		CommonSetting common = VendorAppContext.getInstance().mSettings
				.Common();
		if (common != null) {
			mainPageTimestamp = common.getSharedPreferencesLong("MAINPAGE_TIMESTAMP");
			categoryPageTimestamp = common.getSharedPreferencesLong("CATEGORYPAGE_TIMESTAMP");
			minePageTimestamp = common.getSharedPreferencesLong("MINEPAGE_TIMESTAMP");
		}
	}

	private void saveTimestamps(ReddotConfigModel.Timestamp timestamp) {
		if (commonSetting == null || timestamp == null) {
			return;
		}

		// Category and mine read-times are written only when the loaded value is 0, seeding them
		// from the server on first run; the main time is overwritten on every response.
		if (categoryPageTimestamp == 0) {
			commonSetting.setSharedPreferencesLong("CATEGORYPAGE_TIMESTAMP", timestamp.getCate());
		}
		if (minePageTimestamp == 0) {
			commonSetting.setSharedPreferencesLong("MINEPAGE_TIMESTAMP", timestamp.getMy());
		}
		commonSetting.setSharedPreferencesLong("MAINPAGE_TIMESTAMP", timestamp.getMain());
	}

	private void updateRedDotVisibility(ReddotConfigModel.Timestamp timestamp) {
		if (timestamp == null) {
			return;
		}

		// A dot shows when the server time is at or after the stored read-time; on first run the
		// stored value is 0, so e.g. a server time of 500 shows the dot.
		hasNewCategoryDot = timestamp.getCate() >= categoryPageTimestamp;
		categoryTipsImageView.setVisibility(hasNewCategoryDot ? View.VISIBLE : View.GONE);
		// The mine dot uses the same rule: hidden only when the server time is strictly earlier
		// than the stored one, so equal times keep it visible.
		mineTipsImageView.setVisibility(timestamp.getMy() < minePageTimestamp ? View.GONE : View.VISIBLE);
	}

	private void saveLongSetting(String key, long value) {
		if (commonSetting != null) {
			commonSetting.setSharedPreferencesLong(key, value);
		}
	}

	private void updateMineRedDot(ReddotConfigModel.Timestamp timestamp) {
		if (commonSetting == null || timestamp == null) {
			return;
		}

		// Read from preferences each time rather than from minePageTimestamp, so a read-time saved
		// after startup counts here.
		long timestampMineRead = commonSetting.getSharedPreferencesLong("MINEPAGE_TIMESTAMP");
		// Visible when there is a positive mine count or the server time is at or after the
		// read-time; e.g. count 0, server 100, read 150 hides it.
		if (!(Const.MINE_REDDOTCOUNT > 0 || timestamp.getMy() >= timestampMineRead)) {
			mineTipsImageView.setVisibility(View.GONE);
		} else {
			mineTipsImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 注册推送
	 */
	private void registerPush() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		StringBuffer deviceInfo = new StringBuffer();
		// Builds model, OS release, a fixed app label and SDK level joined by "%09", the
		// URL-encoded tab character.
		deviceInfo.append(android.os.Build.MODEL).append("%09")
				.append(android.os.Build.VERSION.RELEASE).append("%09")
				.append("autohomevendor").append("%09")
				.append(android.os.Build.VERSION.SDK);// 机型/系统版本/应用名/SDK版本
		appendToHttpQueue(HttpRequestBuilder.getPushRegisterRequest(imei,
				Const.CLIENTID, deviceInfo.toString(), pushRegisterListener));
	}

	/**
	 * Push registration results are ignored on both success and error.
	 */
	private VendorJsonRequest.JsonHttpListener pushRegisterListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult response) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	private VendorJsonRequest.JsonHttpListener categoryListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			if (commonHttpResult.isSuccess()) {
				try {
					// The parsed model is cached in a field, which also stops
					// loadExplosionCategory from requesting it again.
					explosionCategoryModel = JsonParser.parseExplosionCategoryModel(commonHttpResult.getResultStr());
					if (explosionCategoryModel != null && explosionCategoryModel.getList() != null) {
						explosionCategoryAdapter.setExplosionCategoryList(explosionCategoryModel.getList());
						if (explosionCategoryModel.getList().size() > 0) {
							// Selects the first entry only when the list is non-empty; an empty
							// list leaves the adapter with no selection.
							explosionCategoryAdapter.setSelectPostion(0);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			
		}
	};

	private void loadExplosionCategory() {
		mExplosionCategoryLinearlayout.startAnimation(slideInAnimation);
		explosionCategoryLayout.setVisibility(View.VISIBLE);

		// Fetches the category list only while none is cached; after a failed or unparsable
		// response the model stays null, so the next open retries.
		if (explosionCategoryModel == null) {
			appendToHttpQueue(HttpRequestBuilder.getExplosionCategory(categoryListener));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same "FLAG" key.
		outState.putInt("FLAG", mCurrentIndex);
	}

	public void onAnimationStart(Animation animation) {
		if (animation == slideInAnimation) {
			// The panel becomes visible as soon as slide-in starts; loadExplosionCategory also
			// sets it directly before the animation runs.
			explosionCategoryLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onAnimationEnd(Animation animation) {
		if (animation == slideOutAnimation) {
			// Hiding after slide-out ends lets the animation stay visible; a panel hidden at its
			// start would show no slide.
			explosionCategoryLayout.setVisibility(View.GONE);
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position check keeps get(position) within the cached list; clicks before the list
		// loads, or from another view, are ignored.
		if (adapterView == explosionCategoryListView && explosionCategoryModel != null && explosionCategoryModel.getList() != null && position <= explosionCategoryModel.getList().size() -1) {
			explosionCategoryAdapter.setSelectPostion(position);
			ExplosionCategoryModel.ExplosionCategory category = explosionCategoryModel.getList().get(position);
			
			// 广播通知按所选分类刷新爆款
			Bundle params = new Bundle();
			params.putSerializable("PARAMS", category);
			// Other screens listening for GET_EXPLOSIONBYTYPE receive the chosen category under
			// the "PARAMS" key and refresh by it.
			VendorAppContext.getInstance().getBroadcast().sendBroadcast("GET_EXPLOSIONBYTYPE", 0, params);
			
			mExplosionCategoryLinearlayout.startAnimation(slideOutAnimation);
			
			HashMap<String, String> statParams = new HashMap<String, String>();
			// The selected category's type id is sent as the only parameter of the
			// filter-selection stat event.
			statParams.put("xuanzeleimu#1", category.getTypeId());
			postStatEvent("shaixuan-xuanze_click", statParams);
		}
	}
}
