/*
 * Home screen that combines an auto-scrolling banner carousel, a category config grid and a paged
 * pull-to-refresh list of popular items in one list header and body. initData queues the three
 * HTTP requests, and each listener stores its parsed result in fields and updates the views;
 * banner results are handed to mHandler, which rebuilds the pager and drives auto-scroll through
 * delayed self-posted messages. currentPage, pageCount, typeId and iconType are shared between the
 * pull listeners, the category broadcast and baoKuanListener, so every list request uses the
 * current filter and page. Touch callbacks from the banner pause and resume auto-scroll, and
 * onDestroyView clears all pending handler messages.
 */
package com.calbedor.vendor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.MyLoveCarListActivity;
import com.calbedor.vendor.activity.SearchActivitiy;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.adapter.BannerPagerAdapter;
import com.calbedor.vendor.adapter.BannerPagerAdapter.ViewHolder;
import com.calbedor.vendor.adapter.ExplosionModelsAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.httpqueue.VendorStringRequest.StringHttpListener;
import com.calbedor.vendor.model.BannerModel;
import com.calbedor.vendor.model.BannerModel.BannerInfo;
import com.calbedor.vendor.model.BusinessModel;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.ExplosionCategoryModel;
import com.calbedor.vendor.model.ExplosionCategoryModel.ExplosionCategory;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PageConfigDataBaseFileUtil;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.view.BannerView;
import com.calbedor.vendor.view.BannerView.InterceptListener;
import com.calbedor.vendor.view.CirclePagerIndicator;
import com.calbedor.vendor.view.NewMainConfigView;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshBase;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements OnPageChangeListener, OnClickListener, InterceptListener{
	private PullToRefreshListView pullRefreshListView;
	private BannerView bannerView;
	private CirclePagerIndicator circleIndicator;
	private ListView listView;
	private NewMainConfigView mainConfigView;
	private TextView cityTextView, explosionTipsView;
	private BannerModel bannerModel;
	/**
	 * Number of banners the server returned, before the list is padded with copies; the dot
	 * indicator uses this, not bannerInfos.size().
	 */
	private int bannerCount;
	/**banner滚动消息*/
	private final int msgBannerScroll = 0X00100000;
	/**banner获取到数据更新UI消息*/
	private final int msgBannerUpdate = 0X00100001;
	/**banner滚动间隔*/
	private final int scrollDelayMillis = 5000;
	private final int refreshDelay = 300;
	/**爆款每页请求的数据条数*/
	private final int pageSize = 20;
	/**当前爆款页码*/
	private int currentPage = 1;
	/**爆款列表总页数*/
	private int pageCount;
	/** 当前选中的banner坐标 */
	private int mCurrentIndex;
	
	private RelativeLayout searchLayout;
	private BannerPagerAdapter bannerAdapter;
	/**
	 * Formats the pull-to-refresh "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**banner滚动同步锁*/
	private Object lock = new Object();
	
	/**
	 * Padded banner list read by mHandler and buildBannerViews; null until the first successful
	 * banner response.
	 */
	private List<BannerInfo> bannerInfos;
	private ArrayList<BusinessModel> businessModels = new ArrayList<BusinessModel>();
	private ExplosionModelsAdapter explosionAdapter;
	/**
	 * Only the first banner update sets the starting page, so later refreshes keep the user's
	 * current position.
	 */
	private boolean firstBannerLoad = true;
	/**
	 * Category filter sent with every list request; set from the category broadcast, otherwise
	 * whatever the fields default to.
	 */
	private String typeId, iconType;
	private boolean refreshEnabled = true;
	/**爆款列表请求失败重试次数*/
	private int retryCount = 2;
	/**
	 * Latest copy of the global main-page config, refreshed on each resume.
	 */
	private CategoryConfigModel categoryConfig;
	
	@Override
	protected void initBroadcastFilter(IntentFilter intentFilter) {
		// Listens for the category choice broadcast handled in onReceive.
		intentFilter.addAction("GET_EXPLOSIONBYTYPE");
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle param) {
		super.onReceive(action, resultCode, param);
		// The chosen category arrives as a Serializable under "PARAMS"; a missing bundle or
		// category leaves the list and filter unchanged.
		if("GET_EXPLOSIONBYTYPE".equals(action)){
			if(param != null){
				ExplosionCategoryModel.ExplosionCategory explosionCategory = (ExplosionCategory) param.getSerializable("PARAMS");
				if(explosionCategory != null){
					// Header reads like "<today_explosion>-<service name>(<amount>)".
					explosionTipsView.setText(getActivity().getResources().getString(R.string.today_explosion) + "-" + explosionCategory.getServiceName() + "(" + explosionCategory.getAmount() + ")");
					typeId = explosionCategory.getTypeId();
					iconType = explosionCategory.getIconType();
					// A new filter restarts at page 1 so baoKuanListener clears the old items
					// before adding the new ones.
					currentPage = 1;
					requestBaoKuanList();
				}
			}
		}
	}
	
	/**
	 * 保存首页配置到本地
	 * @param json
	 */
	private void saveMainPageConfig(String json){
		PageConfigDataBaseFileUtil dataBaseFileUtil = new PageConfigDataBaseFileUtil(getActivity());
		// Stores the raw config JSON under page type "1".
		dataBaseFileUtil.updatePageConfigByType("1", json);
	}
	
	/**
	 * Runs on the thread that created the fragment; both message types touch views, so they are
	 * only posted through this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			final int msgWhat = msg.what;
			switch (msgWhat) {
			case msgBannerScroll:
				synchronized (lock) {
					if (bannerInfos != null && bannerInfos.size() > 0) {
						// At index 999 the pager jumps back to 0; otherwise it advances one page,
						// and onPageSelected updates mCurrentIndex after each move.
						if(mCurrentIndex == 999){
							mCurrentIndex = 0;
							bannerView.setCurrentItem(mCurrentIndex, true);
						}else{
							bannerView.setCurrentItem(mCurrentIndex + 1, true);
						}
					}
					// Re-posts itself so scrolling continues every scrollDelayMillis until the
					// message is removed by onDown, a banner update or onDestroyView.
					mHandler.sendEmptyMessageDelayed(msgBannerScroll,
							scrollDelayMillis);
				}
				break;
			case msgBannerUpdate:
				if (bannerInfos != null) {
					// Builds a new adapter with fresh page views before it is attached, so the
					// pager never shows stale holders.
					buildBannerViews();
					bannerAdapter.setBannerModel(bannerModel);
					bannerView.setAdapter(bannerAdapter);
					bannerAdapter.notifyDataSetChanged();
					circleIndicator.setCircleCount(bannerCount);
					circleIndicator.invalidate();
					// Dots appear only when there are at least two entries, counting the padded
					// copies.
					if(bannerInfos.size() >= 2){
						circleIndicator.setVisibility(View.VISIBLE);
					}
					if(firstBannerLoad){
						firstBannerLoad = false;
						if(bannerInfos.size() <= 2){
							bannerView.setCurrentItem(0);
						}else{
							// Example: 4 banners start the pager at page 320, while 2 or fewer
							// start at page 0.
							bannerView.setCurrentItem(bannerInfos.size() * 80);
						}
					}
					// Removing any pending scroll first avoids two scroll chains running at once
					// after repeated updates.
					if(mHandler.hasMessages(msgBannerScroll)){
						mHandler.removeMessages(msgBannerScroll);
					}
					// Auto-scroll only starts with more than two entries; with padding, 1, 2 or 3
					// server banners give 4, 4 or 6 entries.
					if(bannerInfos.size() > 2){
						mHandler.sendEmptyMessageDelayed(msgBannerScroll,
								scrollDelayMillis);
					}
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
					params.width = Const.screenWidth;
					// Height is 35% of the screen width, for example 1080 px wide gives 378 px
					// high.
					params.height = (int) (params.width * 0.35);
					bannerView.setLayoutParams(params);
				}
				break;

			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void findView(LayoutInflater inflater, ViewGroup container ,View view) {
		cityTextView = (TextView) view.findViewById(R.id.service_seleccity_textview);
		searchLayout = (RelativeLayout) view.findViewById(R.id.search_linearlayout);
		view.findViewById(R.id.mylove_car_imageview).setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_pulltorefresh);
		// Only pull-down refresh and scroll-to-bottom loading are used; pulling up past the end is
		// off.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDivider(null);
        listView.setCacheColorHint(0);
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Pull-down reloads both the banners and page 1 of the list with the current
            	// filter.
            	currentPage = 1;
            	appendToHttpQueue(HttpRequestBuilder.getHomeBannerRequest(bannerListener));
				requestBaoKuanList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// pageCount is 0 until the first list response, so no further page is asked for
            	// before then.
            	if(currentPage <= pageCount){
            		requestBaoKuanList();
            	}
            }
        });
		// The banner, config grid and filter header all sit in one list header view so they scroll
		// with the list.
		View headView = inflater.inflate(R.layout.explosionmodels_head, null);
		explosionTipsView = (TextView) headView.findViewById(R.id.explosion_tips_textview);
		mainConfigView = (NewMainConfigView) headView.findViewById(R.id.mainpage_config_view);
		headView.findViewById(R.id.explosion_select_linearlayout).setOnClickListener(this);
		CategoryConfigModel mainPageConfig = VendorApplication.mMainPageConfig;
		// Shows any cached global config at once; mainConfigListener and onResume replace it
		// later.
		if(mainPageConfig != null){
			mainConfigView.setCategoryConfigList(mainPageConfig.getList());
		}
		listView.addHeaderView(headView);
		bannerView = (BannerView) headView.findViewById(R.id.bannner_view);
		bannerView.setOnPageChangeListener(this);
		bannerView.setInterceptListener(this);
		circleIndicator = (CirclePagerIndicator) headView.findViewById(R.id.circlePagerIndicator);
		// The indicator and banner are linked both ways so dots follow the current page.
		bannerView.setIndicator(circleIndicator);
		circleIndicator.setViewPager(bannerView);
	}

	@Override
	protected void initTitle(NavBarLayout naviBar) {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		explosionAdapter = new ExplosionModelsAdapter(getActivity().getApplicationContext(), businessModels);
		listView.setAdapter(explosionAdapter);
		appendToHttpQueue(HttpRequestBuilder.getHomeBannerRequest(bannerListener));//获取banner信息
		// The first list request uses page 1 and whatever filter fields are set at this point.
		appendToHttpQueue(HttpRequestBuilder.getBaoKuanRequest(pageSize, currentPage, typeId, iconType, baoKuanListener));//获取爆款首页信息
		appendToHttpQueue(HttpRequestBuilder.getMainPagerConfigRequest(mainConfigListener));
	}

	private VendorJsonRequest.JsonHttpListener bannerListener = new VendorJsonRequest.JsonHttpListener(){

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			// A non-success result only shows a toast; the banners already shown stay in place.
			if(result.isSuccess()){
				try {
					JSONObject JsonObject = (JSONObject) result.getResultObj();
					JSONArray list = JsonObject.getJSONArray("list");
					// An empty or missing list keeps the previous banners.
					if(list != null && list.length() > 0){
						int arrayLength = list.length();
						List<BannerInfo> newBannerArrays = new ArrayList<BannerInfo>();
						bannerCount = arrayLength;
						for(int i = 0 ; i < arrayLength ; i++){
							JSONObject itemJsonObject = list.getJSONObject(i);
							BannerInfo bannerInfo = new BannerInfo();
							bannerInfo.parseFromJson(itemJsonObject);
							newBannerArrays.add(bannerInfo);
						}
						// Short lists are padded: 1 banner is added three more times (4 entries),
						// 2 or 3 are appended once more in order (4 or 6 entries); 4 or more stay
						// as they are.
						if(arrayLength > 0 && arrayLength <= 3){
							if(arrayLength == 1){
								for(int i = 0 ; i < 3 ; i++){
									JSONObject itemJsonObject = list.getJSONObject(0);
									BannerInfo bannerInfo = new BannerInfo();
									bannerInfo.parseFromJson(itemJsonObject);
									newBannerArrays.add(bannerInfo);
								}
							}else{
								for(int i = 0 ; i < arrayLength ; i++){
									JSONObject itemJsonObject = list.getJSONObject(i);
									BannerInfo bannerInfo = new BannerInfo();
									bannerInfo.parseFromJson(itemJsonObject);
									newBannerArrays.add(bannerInfo);
								}
							}
						}
						BannerModel model = new BannerModel();
						model.setList(newBannerArrays);
						// bannerModel and bannerInfos are replaced together so the adapter and the
						// scroll checks see the same list.
						bannerModel = model;
						bannerInfos = bannerModel.getList();
						if(mHandler.hasMessages(msgBannerUpdate)){
							mHandler.removeMessages(msgBannerUpdate);
						}
						// Updates are only posted while the fragment is still attached to an
						// activity, since mHandler uses getActivity() to build views.
						if(getActivity() != null && getActivity().getApplicationContext()  != null){
							mHandler.sendEmptyMessage(msgBannerUpdate);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtils.showShortToast(getActivity(), R.string.get_homebanner_fail);
			}
		}
		
	};
	
	private VendorJsonRequest.JsonHttpListener baoKuanListener = new VendorJsonRequest.JsonHttpListener(){

		@Override
		public void onErrorResponse(VolleyError error) {
			/**失败重试*/
			if(retryCount > 0 && currentPage == 1){
				appendToHttpQueue(HttpRequestBuilder.getBaoKuanRequest(pageSize, currentPage, typeId, iconType, baoKuanListener));
				retryCount--;
			}
			// Both refresh states are closed so the spinner stops whichever way the load started.
			pullRefreshListView.onPullDownRefreshComplete();
			pullRefreshListView.onPullUpRefreshComplete();
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			boolean loadSuccess = true;
			if(result.isSuccess()){
				JSONObject jsonObject = (JSONObject)result.getResultObj();
				try {
					JSONArray infoArray = jsonObject.getJSONArray("list");
					pageCount = jsonObject.getInt("pageCount");
					// Page 1 replaces the list; later pages append to it.
					if(currentPage == 1 && businessModels != null){
						businessModels.clear();
					}
					int arrayLength = infoArray.length();
					for(int i = 0 ; i < arrayLength ; i++){
						// Each item is parsed from its own JSON string, and items that parse to
						// null are dropped.
						BusinessModel businessModel = JsonParser.parseBusinessModel(infoArray.getString(i));
						if(businessModel != null){
							businessModels.add(businessModel);
						}
					}
					explosionAdapter.setExplosionModelArray(businessModels);
					explosionAdapter.notifyDataSetChanged();
					// Advances only after a successful parse, so a failed page is asked for again
					// on the next pull-up.
					currentPage ++;
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				/**失败重试*/
				if(retryCount > 0 && currentPage == 1){
					appendToHttpQueue(HttpRequestBuilder.getBaoKuanRequest(pageSize, currentPage, typeId, iconType, baoKuanListener));
					retryCount--;
				}
			}
			pullRefreshListView.onPullDownRefreshComplete();
            pullRefreshListView.onPullUpRefreshComplete();
			// Example: with pageCount 3, after page 3 loads currentPage becomes 4 and "more data"
			// is turned off.
			pullRefreshListView.setHasMoreData(currentPage > pageCount ? false : loadSuccess);
			updateLastRefreshTime();
		}
		
	};

	private StringHttpListener mainConfigListener = new StringHttpListener() {

		@Override
		public void onReponse(String s) {

			try {
				// The body arrives as a raw string and is parsed here into the common result
				// wrapper.
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
				CommonHttpResult commonHttpResult = new CommonHttpResult();
				commonHttpResult.parseFromJson(jsonObject);
				if(commonHttpResult != null && commonHttpResult.isSuccess()){
					// On success the config updates the grid, the global copy and the local store,
					// and the raw string is saved as received.
					CategoryConfigModel model = JsonParser.parseCategoryConfigModel(commonHttpResult.getResultStr());
					mainConfigView.setCategoryConfigList(model.getList());
					VendorApplication.mMainPageConfig = model;
					saveMainPageConfig(s);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	};

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Dispatches on the clicked view id; ids not listed are ignored.
		int id = v.getId();
		switch(id){
		case R.id.service_seleccity_textview:// 切换城市
			ToastUtils.showShortToast(getActivity(), R.string.yangche_cityservice_tip);
			break;
		case R.id.search_linearlayout:// 查询服务项目
			IntentUtils.activityJump(getActivity(), SearchActivitiy.class, Intent.FLAG_ACTIVITY_NEW_TASK);
			postStatEvent("chazhaofuwu", null);
			break;
		case R.id.mylove_car_imageview:// 我关注的车型项目
			// Logged-out users are sent to login with FLAG set to true instead of the
			// followed-models screen.
			if(Const.isUserLogin()){
				IntentUtils.activityJump(getActivity(), MyLoveCarListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
			}else{
				Bundle bundle = new Bundle();
				bundle.putBoolean("FLAG", true);
				IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}
			
			break;
		case R.id.explosion_select_linearlayout:
			// Asks through the app broadcast for category selection; the chosen category comes
			// back through GET_EXPLOSIONBYTYPE handled in onReceive.
			VendorAppContext.getInstance().getBroadcast().sendBroadcast("GET_EXPLOSIONCATEOGRY", Activity.RESULT_CANCELED, null);
			postStatEvent("shaixuan_click", null);
			break;
		}
	}

	private void updateLastRefreshTime() {
        // Called after every list response, success or not.
        String timeLabel = formatDateTime(System.currentTimeMillis());
        pullRefreshListView.setLastUpdatedLabel(timeLabel);
    }
	
	private String formatDateTime(long time) {
        // A zero time yields an empty label rather than a formatted date.
        if (0 == time) {
            return "";
        }

        return dateFormat.format(new Date(time));
    }
	
	private void requestBaoKuanList(){
		// Uses the current page and filter fields, so callers set currentPage and the filter
		// first.
		appendToHttpQueue(HttpRequestBuilder.getBaoKuanRequest(pageSize, currentPage, typeId, iconType, baoKuanListener));
	}
	
	private void buildBannerViews(){
		// Does nothing for a null or empty list, leaving the previous adapter in place.
		if (bannerInfos != null && bannerInfos.size() > 0) {
			int bannerArrayLength = bannerInfos.size();
			List<ViewHolder> newViewHolderList = new ArrayList<BannerPagerAdapter.ViewHolder>();
			for(int i = 0 ; i < bannerArrayLength ; i++){
				final BannerInfo bannerModel = bannerInfos.get(i);
				View bannerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.banner_item, null);
				ViewHolder bannerViewHolder = new ViewHolder();
				bannerViewHolder.mView = bannerView;
				bannerViewHolder.mBannerImageView = (ImageView) bannerView.findViewById(R.id.bannner_imageview);
				newViewHolderList.add(bannerViewHolder);
				// One-based position of this page in the padded list, sent in the click
				// statistics.
				final int position = i + 1;
				bannerView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						if(bannerModel != null && bannerModel.getUrl() != null){
							Bundle bundle = new Bundle();
							bundle.putBoolean("SHOULDSHOW_HOME", true);
							// A timestamp query parameter is added with "?" or "&": "a.html"
							// becomes "a.html?t=<millis>" and "a.html?x=1" becomes
							// "a.html?x=1&t=<millis>".
							bundle.putString("URL", bannerModel.getUrl()+(bannerModel.getUrl().contains("?") ? "&" : "?")+"t="+System.currentTimeMillis());
							IntentUtils.activityJump(getActivity().getApplicationContext(), WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
						}
						HashMap<String, String> map = new HashMap<String, String>();
						// Key is "jiaodiantuid#1" with the one-based banner position as the value.
						map.put("jiaodiantuid#" + 1, "" + position);
						postStatEvent("jiaodiantu_click", map);
					}
				});
				// Shows the banner_default drawable while loading and when loading fails.
				PicassoUtil.getInstance(getActivity().getApplicationContext()).downPic(bannerModel.getPicUrl(), bannerViewHolder.mBannerImageView, R.drawable.banner_default, R.drawable.banner_default);
			}
			bannerAdapter = new BannerPagerAdapter(newViewHolderList);
		}
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the current page so the next scroll message advances from where the user left off.
		mCurrentIndex = arg0;
	}

	@Override
	public void onDown() {
		// Touching the banner stops auto-scroll and keeps the list from taking over the horizontal
		// drag.
		if(mHandler.hasMessages(msgBannerScroll)){
			mHandler.removeMessages(msgBannerScroll);
		}
		listView.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onCancel() {
		// Resumes auto-scroll after the touch ends, unless a scroll is already pending.
		if(!mHandler.hasMessages(msgBannerScroll)){
			mHandler.sendEmptyMessageDelayed(msgBannerScroll,
					scrollDelayMillis);
		}
		listView.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Drops pending scroll and update messages so none reach views that no longer exist.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only users stored as logged in are checked against the server on each resume.
		if(Const.isUserLogin()){//判断当前保存的用户是否登录
			appendToHttpQueue(HttpRequestBuilder.getIsLoginRequest(loginStatusListener));
		}
		categoryConfig = VendorApplication.mMainPageConfig;
		if(categoryConfig == null){
			// With no cached config, initPageConfig is called and the global value is read again;
			// if it is still null the grid is left as it is.
			initPageConfig();
			categoryConfig = VendorApplication.mMainPageConfig;
			if(categoryConfig != null){
				mainConfigView.setCategoryConfigList(categoryConfig.getList());
			}
		}else{
			mainConfigView.setCategoryConfigList(categoryConfig.getList());
		}
	}
	
	private VendorJsonRequest.JsonHttpListener loginStatusListener = new VendorJsonRequest.JsonHttpListener(){

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			if(result.isSuccess()){
				try {
					String loginJsonStr = result.getResultStr();
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(loginJsonStr);
					String loginStutas = jsonObject.getString("login");
					// A server answer of "N" clears the stored session, nickname, mobile and
					// cookies, so the app treats the user as logged out.
					if("N".equals(loginStutas)){
						CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
						if (setting != null) {
							setting.setSession("");
							setting.setNickName("");
							setting.setMobile("");
						}
						VendorAppContext.getInstance().deleteCookie();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	};
}
