/*
 * Shows one dealer's details: name, a 4S badge, phone, address, a static map preview and an
 * auto-scrolling image banner. initData reads the dealer id and starts the request, and onReponse
 * copies the JSON fields into the String fields before showDetail fills the views. Banner images
 * are padded by buildBannerList and then handed to mHandler, which builds the adapter later on the
 * main looper. The same handler reposts a scroll message every five seconds. Lifecycle callbacks
 * and touch callbacks stop and restart that loop so only one chain of scroll messages is pending
 * at a time.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.NetworkState;
import com.android.common.utils.ToastUtils;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.BannerPagerAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.BannerModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.ui.navigation.NavBarMenu;
import com.calbedor.vendor.ui.navigation.NavBarMenuItem;
import com.calbedor.vendor.ui.navigation.onNavBarMenuListener;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.view.BannerView;
import com.calbedor.vendor.view.CirclePagerIndicator;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情页面
 * 
 */
public class BusinessDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, VendorJsonRequest.JsonHttpListener,
		onNavBarMenuListener, BannerView.InterceptListener {

	private static final String TAG = BusinessDetailActivity.class
			.getSimpleName();

	/**
	 * 轮播图片消息
	 */
	private static final int scrollMessage = 0x1000001;
	/**
	 * 加载完成消息
	 */
	private static final int loadedMessage = 0x100002;

	/**
	 * 轮播图时间间隔
	 */
	private static final int scrollDelay = 5000;

	private TextView nameView;
	private TextView addressView;
	private TextView phoneView;
	private BannerPagerAdapter bannerAdapter;
	private BannerView bannerView;
	private CirclePagerIndicator circleIndicator;
	private MapView mapView;
	private View scrollView;
	private View progressView;
	private View errorLayout;

	/**
	 * Coordinates are kept as the strings the server returned; showDetail parses them only when
	 * both are non-empty, and onClick passes them on unparsed.
	 */
	private String latitude;
	private String longitude;
	private String phone;
	private String address;
	private String mName;
	private String dealerId;
	/**
	 * 1 means the dealer is a 4S shop and shows the badge; the value is overwritten from the
	 * "is4S" field on each successful response.
	 */
	private int dealerIs4S = 1;
	
	private List<BannerModel.BannerInfo> bannerInfoList;
	private BannerModel bannerModel;
	/**
	 * Lets the handler set the banner's starting page only on the first load, so a later refresh
	 * keeps the page the user is on.
	 */
	private boolean firstLoad = true;
	/**
	 * Updated by onPageSelected and read by the scroll message to pick the next page.
	 */
	private int mCurrentIndex;
	/** 轮播个数 */
	private int bannerCount;
	/**
	 * 轮播锁
	 */
	private Object indexLock = new Object();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_business_detail;
	}

	@Override
	protected void findView() {
		scrollView = findViewById(R.id.business_detail_scrollView);
		errorLayout = findViewById(R.id.business_detail_error_layout);
		progressView = findViewById(R.id.business_detail_progress);
		nameView = (TextView) findViewById(R.id.business_detail_name_tv);
		addressView = (TextView) findViewById(R.id.business_detail_address_tv);
		phoneView = (TextView) findViewById(R.id.business_detail_phone_tv);
		// The map is created in code rather than inflated, with zoom and scale controls off and
		// all gestures disabled, making it a fixed preview; adding it at index 0 draws it beneath
		// the layout's other children.
		RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.business_detail_map_layout);
		bannerView = (BannerView) findViewById(R.id.business_detail_banner);
		circleIndicator = (CirclePagerIndicator) findViewById(R.id.business_detail_dot);
		final View clickableMapLayer = findViewById(R.id.business_detail_map_clickableView);
		View phoneLayout = findViewById(R.id.business_detail_phone_layout);
		View clickToRefresh = findViewById(R.id.business_detail_error_refresh);

		phoneLayout.setOnClickListener(this);
		addressView.setOnClickListener(this);
		clickableMapLayer.setOnClickListener(this);
		clickToRefresh.setOnClickListener(this);

		BaiduMapOptions mapOptions = new BaiduMapOptions();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mapOptions.zoomControlsEnabled(false);
		mapOptions.scaleControlEnabled(false);
		mapView = new MapView(this, mapOptions);
		mapView.setLayoutParams(layoutParams);
		mapLayout.addView(mapView, 0);
		BaiduMap map = mapView.getMap();
		UiSettings settings = map.getUiSettings();
		settings.setAllGesturesEnabled(false);

		bannerView.setOnPageChangeListener(this);
		bannerView.setInterceptListener(this);
		bannerView.setIndicator(circleIndicator);
		circleIndicator.setViewPager(bannerView);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(getString(R.string.business_detail));
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarMenuListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(NavBarMenuItem item) {
		// Sends GOTO_HOME app-wide; this activity registers for that action and finishes in
		// onReceive, so the home item closes this screen too.
		VendorAppContext.getInstance().getBroadcast()
				.sendBroadcast("GOTO_HOME", 0, null);
		return false;
	}

	@Override
	public NavBarMenu onCreateOptionsMenu() {
		NavBarMenu menu = new NavBarMenu();
		menu.addItem(R.drawable.nav_home, R.drawable.nav_home, R.string.home,
				true);
		return menu;
	}

	@Override
	public void onPrepareOptionsMenu(NavBarMenu menu) {
	}

	@Override
	protected void initData(Bundle bundle) {
		// Without a "BUNDLE" extra dealerId stays null, and requestDetail then goes straight to
		// the error view.
		Bundle paramsBundle = getIntent().getBundleExtra("BUNDLE");
		if (null != paramsBundle) {
			dealerId = paramsBundle.getString("dealerId");
		}
		requestDetail();
	}

	private void showDetail() {
		if (null != mName) {
			nameView.setText(mName);
		}
		if (null != phone) {
			phoneView.setText(phone);
		}
		if (null != address) {
			addressView.setText(address);
		}

		//是否4s店标志
		if(dealerIs4S == 1 ) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.foursdian);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			nameView.setCompoundDrawables(null, null, drawable, null);	
		} else {
			nameView.setCompoundDrawables(null, null, null, null);	
			nameView.setCompoundDrawablePadding(0);
		}

		// Centers on the dealer at zoom level 15 and drops a marker there; with a missing
		// coordinate the map is left unchanged.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			BaiduMap map = mapView.getMap();
			LatLng point = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));
			MapStatusUpdate updateStatus = MapStatusUpdateFactory.newLatLngZoom(
					point, 15.0f);
			map.setMapStatus(updateStatus);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.business_detail_map_mark);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			map.addOverlay(option);
		}

		// Reached only after a successful parse, so the content view replaces the spinner from
		// requestDetail.
		scrollView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.business_detail_phone_layout:
			// 手动拨号
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
			break;

		case R.id.business_detail_map_clickableView:
		case R.id.business_detail_address_tv:
			// The map preview and the address both open MapActivity with the raw coordinate
			// strings, which are null if no response has loaded yet.
			Bundle bundle = new Bundle();
			bundle.putString("LATITUDE", latitude);
			bundle.putString("LONGITUDE", longitude);
			IntentUtils.activityJump(BusinessDetailActivity.this,
					MapActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			break;

		case R.id.business_detail_error_refresh:
			requestDetail();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求商家详情
	 */
	private void requestDetail() {
		// A missing dealer id and a lack of network both lead to the same network-error prompt;
		// otherwise the spinner shows and the response arrives through onReponse or
		// onErrorResponse.
		if (null != dealerId
				&& NetworkState.isNetworkAvailable(getApplicationContext())) {
			scrollView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			appendToHttpQueue(HttpRequestBuilder.getBusinessDetailRequest(
					dealerId, this));
		} else {
			showError("网络不太顺畅，请稍后再试");
		}
	}

	/**
	 * 加载出错，显示错误页面
	 *
	 */
	private void showError(String prompt) {
		scrollView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		ToastUtils.showShortToast(getApplicationContext(), prompt);
	}

	@Override
	public void onReponse(CommonHttpResult result) {
		if (result.isSuccess()) {
			JSONObject obj = (JSONObject) result.getResultObj();
			// Every key is read with a throwing getter, so a missing or mistyped field, including
			// "images", aborts the whole response with an error view instead of a partial page.
			try {
				latitude = obj.getString("latitude");
				longitude = obj.getString("longitude");
				
				phone = obj.getString("phone400");
				address = obj.getString("addr");
				mName = obj.getString("dealerName");
				dealerIs4S = obj.getInt("is4S");

				// Parses the banner list before showDetail runs; it only posts loadedMessage, so
				// the adapter is built after this method returns.
				buildBannerList(obj.getJSONArray("images"));

			} catch (JSONException e) {
				e.printStackTrace();
				showError("后台系统错误");
				return;
			}
			showDetail();
		} else {
			showError(result.getMessage());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Timeouts get the network prompt; any other Volley failure gets the generic load-failure
		// prompt.
		if (error instanceof TimeoutError) {
			showError("网络不太顺畅，请稍后再试");
		} else {
			showError("数据加载失败，请稍后再试");
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter filter) {
		super.initBroadcastFilter(filter);
		filter.addAction("GOTO_HOME");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any pending scroll message before posting a new one, so returning to the screen
		// never leaves two chains of scroll messages running.
		if (mHandler != null && mHandler.hasMessages(scrollMessage)) {
			mHandler.removeMessages(scrollMessage);
		}
		if (null != bannerInfoList && bannerInfoList.size() > 2) {
			mHandler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
		}
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		super.onReceive(action, resultCode, bundle);
		if (action.equals("GOTO_HOME")) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Stops the auto-scroll while hidden; onResume restarts it.
		if (mHandler.hasMessages(scrollMessage)) {
			mHandler.removeMessages(scrollMessage);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The map view is forwarded onResume, onPause and onDestroy here, since it has to be told
		// about the activity's lifecycle.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Runs on the main looper; both message types touch views, and scrollMessage reschedules
	 * itself every scrollDelay ms.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadedMessage:
				if (bannerInfoList != null) {
					buildBannerAdapter();
					bannerAdapter.setBannerModel(bannerModel);
					bannerView.setAdapter(bannerAdapter);
					bannerAdapter.notifyDataSetChanged();

					circleIndicator.setCircleCount(bannerCount);
					circleIndicator.invalidate();

					if (bannerInfoList.size( ) >= 2) {
						circleIndicator.setVisibility(View.VISIBLE);
					}					
					// The first load starts at page size * 80 when there are more than two
					// entries; with four entries that is page 320.
					if (firstLoad) {
						firstLoad = false;
						if ( bannerInfoList.size( ) <= 2 ) {
							bannerView.setCurrentItem(0);
						} else {
							bannerView.setCurrentItem( bannerInfoList.size( ) * 80 );
						}
					}
					if (mHandler.hasMessages(scrollMessage)) {
						mHandler.removeMessages(scrollMessage);
					}
					if (bannerInfoList.size() > 2) {
						mHandler.sendEmptyMessageDelayed(scrollMessage,
								scrollDelay);
					}
				}
				break;
			case scrollMessage:
				synchronized (indexLock) {
					if (bannerInfoList != null && bannerInfoList.size( ) > 0) {
						// The index wraps to page 0 once it reaches 999; any other value advances
						// by one page with animation.
						if (mCurrentIndex == 999) {
							mCurrentIndex = 0;
							bannerView.setCurrentItem(mCurrentIndex, true);
						} else {
							bannerView.setCurrentItem(mCurrentIndex + 1, true);
						}
					}				
					mHandler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 功能描述 : 组装轮播适配器
	 */
	private void buildBannerAdapter() {
		if (null != bannerInfoList && bannerInfoList.size() > 0) {
			int bannerArrayListSize = bannerInfoList.size();
			List<BannerPagerAdapter.ViewHolder> cacheViewHolderList = new ArrayList<BannerPagerAdapter.ViewHolder>();
			// Inflates one banner_item per list entry, padded copies included, and starts an image
			// download into each, with banner_default as the placeholder and error image.
			for (int i = 0; i < bannerArrayListSize; i++) {
				BannerModel.BannerInfo bannerModel = bannerInfoList.get(i);
				View view = LayoutInflater
						.from(getApplicationContext())
						.inflate(R.layout.banner_item, null);
				BannerPagerAdapter.ViewHolder holder = new BannerPagerAdapter.ViewHolder();
				holder.mView = view;
				holder.mBannerImageView = (ImageView) view
						.findViewById(R.id.bannner_imageview);
				cacheViewHolderList.add(holder);
				PicassoUtil.getInstance(this).downPic(bannerModel.getPicUrl(),
						holder.mBannerImageView,R.drawable.banner_default, R.drawable.banner_default);

			}
			bannerAdapter = new BannerPagerAdapter(cacheViewHolderList);
		}		
	}
	
	/**
	 * 功能描述 : 创建BannerInfo集合
	 */
	private void buildBannerList(JSONArray banners) {
		try {
			if (null != banners && banners.length() > 0) {
				bannerInfoList = new ArrayList<BannerModel.BannerInfo>();
				int size = banners.length();
				// At most six images are used; e.g. eight in the response gives six entries and
				// bannerCount 6.
				if (size > 6) {
					size = 6;
				}
				bannerCount = size;
				// 最多只能返回6个广告
				for (int i = 0; i < size; i++) {
					BannerModel.BannerInfo tmp = new BannerModel.BannerInfo();
					tmp.setPicUrl(banners.getString(i));
					bannerInfoList.add(tmp);
				}
				// Pads the list to at least four entries. One image [A] becomes [A,A,A,A], and
				// three [A,B,C] become [A,B,C,A]. Two images first pad to [A,B,A,A], then the last
				// A is replaced by B, giving [A,B,A,B] so the two images alternate.
				if ( bannerInfoList.size() > 0 ) {
					int initialSize = bannerInfoList.size();
					for (int i = initialSize; i < 4; i++) {
						bannerInfoList.add(copyBannerInfo(bannerInfoList.get(0)));
					}
					if ( initialSize == 2 ) {
						bannerInfoList.remove(3);
						bannerInfoList.add(copyBannerInfo(bannerInfoList.get(1)));
					}
				}

				bannerModel = new  BannerModel();
				bannerModel.setList(bannerInfoList);
				// Drops any pending loadedMessage so a quick refresh builds the adapter only once,
				// from the latest list.
				if (mHandler.hasMessages(loadedMessage)) {
					mHandler.removeMessages(loadedMessage);
				}
				if (null != getApplicationContext() ) {
					mHandler.sendEmptyMessage(loadedMessage);
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Copies every field into a new BannerInfo so each padded entry is a separate object rather
	 * than a shared reference.
	 */
	private BannerModel.BannerInfo copyBannerInfo( BannerModel.BannerInfo bannerInfo ) {
			BannerModel.BannerInfo bannerInfo2 = new BannerModel.BannerInfo();
			bannerInfo2.setCreateTime(bannerInfo.getCreateTime());
			bannerInfo2.setState(bannerInfo.getState());
			bannerInfo2.setShowOrder(bannerInfo.getShowOrder());
			bannerInfo2.setTitle(bannerInfo.getTitle());
			bannerInfo2.setPicUrl(bannerInfo.getPicUrl());
			bannerInfo2.setUrl(bannerInfo.getUrl());
			bannerInfo2.setDescs(bannerInfo.getDescs());		
			return bannerInfo2;
	}	

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	public void onDown() {
		if (mHandler.hasMessages(scrollMessage)) {
			mHandler.removeMessages(scrollMessage);
		}
	}

	@Override
	public void onCancel() {
		// Restarts the auto-scroll after the touch ends, only if none is already queued, so there
		// is never a second chain.
		if (!mHandler.hasMessages(scrollMessage)) {
			mHandler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
		}
	}
}
