/*
 * Shows service search results or one category's services in one of three forms, which the server
 * picks per reply through show_type: dealer rows, service rows or dealer sections. Four tabs above
 * the list open panels for area, category, business type and sort order. Each filter change,
 * relocation, car change and first load sends HttpRequestBuilder.getSearchRequest with the filter
 * fields held in this activity, and each reply goes to searchListener, which sets the page count
 * and passes the JSON to one render method. Paging shares pageIndex, requestStart and
 * isRequesting: a fresh query resets pageIndex to 0 so the render method replaces its list, and
 * resting at the list bottom fetches the next offset. Location comes from stored settings,
 * location broadcasts and a delayed handler message after a manual refresh.
 */
package com.calbedor.vendor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.android.common.utils.BitmapRGBHandler;
import com.android.common.utils.LocationUtil;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.BusinessTypeAdapter;
import com.calbedor.vendor.adapter.NewDealerListViewAdapter;
import com.calbedor.vendor.adapter.NewServiceListViewAdapter;
import com.calbedor.vendor.adapter.NewServiceSectionListViewAdapter;
import com.calbedor.vendor.adapter.SelectOptionAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.NewDealerSearchModel;
import com.calbedor.vendor.model.NewServiceModel;
import com.calbedor.vendor.model.NewServiceSearchModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.BDLocationUtil;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.utils.TextUtils;
import com.calbedor.vendor.view.SectionListView;
import com.calbedor.vendor.view.pullrefresh.FooterLoadingLayout;
import com.calbedor.vendor.view.pullrefresh.ILoadingLayout;
import com.calbedor.vendor.view.pullrefresh.LoadingLayout;
import com.calbedor.vendor.view.quickheader.QuickHeaderHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for nearly every view it wires up and as the item listener for all
 * three option lists. It is also the section adapter's "load more" callback and the scroll
 * listener for both QuickHeaderHelper instances, so each user action arrives through one of these
 * interface methods.
 */
public class NewServiceListActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener,
		NewServiceSectionListViewAdapter.LoadingModeService,
		QuickHeaderHelper.ListViewListener {

	/**
	 * Page size used to derive pageCount from numFound outside search mode. It also sets the offset
	 * step for category lists. Search mode fetches 20 rows per request and counts pages of 20.
	 */
	private final int pageSize = 5;
	/**
	 * Count of pages already rendered for the current query. Every fresh query resets it to 0,
	 * which tells the render methods to replace their list rather than append to it. Each rendered
	 * page then adds one, so after the first reply it is 1.
	 */
	private int pageIndex = 0;
	/**
	 * Rows requested per page, kept as a string because the request builder takes strings. It is
	 * also the divisor for pageCount in searchListener. requestSearch switches it to "20" in
	 * search mode, and nothing switches it back.
	 */
	private String requestRows = "5";
	/**
	 * Offset of the first row. Fresh queries reset it to "0", and the scroll loader sets it to
	 * pageIndex times 20 in search mode or pageIndex times 5 otherwise.
	 */
	private String requestStart = "0";
	/**
	 * Number of pages of the rows fetched per request. With numFound 12 and pages of five it is 3;
	 * with numFound 0 it is 0, so the footer shows no more data at once.
	 */
	private int pageCount;
	/**
	 * numFound from the latest successful reply. pageCount is derived from it.
	 */
	private int totalCount;
	private LinearLayout searchTitleLayout;
	private NewServiceListViewAdapter serviceListAdapter;
	private ListView serviceListView;
	private List<NewServiceSearchModel.ServiceModel> serviceList;
	private TextView searchKeyTextView;
	private TextView mAddressTextview;
	private TextView noResultTextView;
	private Dialog mDialog;
	private NavBarLayout serviceListNavBar;

	private RelativeLayout carInfoLayout;
	private TextView carInfoTextView;
	private ImageView carLogoImageView;
	/**
	 * Built once by addAllZoneFacetField, and placed at the head of facetFields each time a reply
	 * carries facets, so the area panel always offers "全部商圈" before the real counties.
	 */
	private NewDealerSearchModel.FacetField allZoneFacetField;
	// 定位工具类
	private BDLocationUtil locationUtil;
	/**
	 * Only set in search mode, from the bundle's PARAMS. In category mode it stays null in every
	 * request.
	 */
	private String searchKeyword;

	/**
	 * A sub-category pick leaves at most one of serviceCateId and parentCateId non-null: "所有服务"
	 * clears both, a first row starting with "全部" sets only parentCateId, and any other row sets
	 * only serviceCateId.
	 */
	private String serviceCateId;
	/**
	 * Seeded from the bundle's ID in category mode. Besides the request, updateCarHeader and
	 * shouldSendCarId test it, and it is sent as the page-view parameter.
	 */
	private String parentCateId;
	/**
	 * Area filter. A distance row sets only distance; "全部商圈" clears distance, zoneId and countyId;
	 * a county's first row sets countyId; a zone row sets zoneId.
	 */
	private String distance;
	private String businessCategory;
	private String zoneId;
	private String countyId;

	/**
	 * Tells the dealer and service adapters whether location is known. showAreaOptions also reads
	 * it to decide whether the area column starts with "附近".
	 */
	private boolean isLocationSuccess;
	private SectionListView sectionListView;
	private String longitude;
	private String latitude;

	// 底部地址
	private RelativeLayout addressLayout;
	// 底部刷新
	private ImageView refreshAddressImageView;
	private Animation rotateAnimation;
	/**
	 * True from a tap on the address bar until the delayed handler message runs, so further taps
	 * during those 3000 ms neither restart the animation nor queue a second message.
	 */
	private boolean isRelocating;
	private String[] distanceValues;
	private String[] businessCategoryValues;
	/**
	 * Set by loadingModer for a per-section "more" request. A business-type change or a scroll
	 * page load sets it back to null.
	 */
	private String moreServiceCount;
	private String moreServiceOffset;
	// 重新定位的延时及消息类型
	private int relocateDelay = 3000;
	/**
	 * Message codes for mHandler. The tap on the address bar picks relocateWhat when location
	 * service is on and locationClosedWhat when it is off.
	 */
	private int locationClosedWhat = 1000;
	private int relocateWhat = 2000;
	// 添加车辆
	private LinearLayout addCarLayout;
	private LinearLayout selectLayout;
	/**
	 * Both panels, area and category, share these two adapters. Each panel refills them with its
	 * own item arrays before it shows.
	 */
	private SelectOptionAdapter firstOptionAdapter, secondOptionAdapter;
	private ListView firstOptionListView, secondOptionListView, sortListView;
	private TextView optionOneTextView, optionTwoTextView, optionThreeTextView, optionFourTextView;
	/**
	 * A sort pick sets either sortType alone or the orderField/orderType pair, and nulls whichever
	 * it does not use, so a request carries one kind of sort.
	 */
	private String sortType;
	private String orderField;
	private String orderType;
	private BusinessTypeAdapter businessTypeAdapter;
	private List<NewDealerSearchModel.FacetField> facetFields;
	private String[] firstOptionItems, sortNames, sortValues, businessTypes;
	/**
	 * The pending name is staged when a first-column row is tapped. It is copied into
	 * selectedAreaName only when a second-column row is tapped, so a panel closed midway keeps the
	 * earlier committed area.
	 */
	private String pendingAreaName, selectedAreaName, selectedZoneName;
	/**
	 * One indicator per tab, indexed 0 to 3 in tab order. TextUtils.setViewVisiable gets the index
	 * of the tab just tapped.
	 */
	private View[] optionBottomViews;
	private LinearLayout selectOptionLayout, sortOptionLayout, headLayout;
	/**
	 * Tab codes: 0 area, 1 category, 2 business type, 3 sort. lastOptionType lets the toggle
	 * methods tell a repeat tap on the same tab (close) from a switch to another tab (open).
	 */
	private int currentOptionType = -1, lastOptionType = -1;
	private boolean isFromSearch;
	/**
	 * True only while the finger drags the list. onListViewScrollonScroll uses it so flings and
	 * programmatic scrolls leave the address bar alone.
	 */
	private boolean isTouchScrolling;
	/**
	 * Last measured height of headLayout. The layout listener compares against it so that the list
	 * header placeholders are resized only when the height really changes.
	 */
	private int headHeight;
	/**
	 * First visible position seen during the previous touch scroll. It is updated only while the
	 * user drags.
	 */
	private int lastFirstVisibleItem;
	private TextView[] screeningTextViews;
	private ImageView[] screeningImageViews;
	/**
	 * Parallel arrays when the area panel shows a county: zoneIds[i] is the id for
	 * secondOptionItems[i], and index 0 holds "" for the county-wide "全部…" row.
	 */
	private String[] secondOptionItems, zoneIds;
	/**
	 * Parallel to the child names last returned by getCategoryChildrenNames, so a second-column
	 * position maps straight to a category id.
	 */
	private int[] categoryChildIds;
	private QuickHeaderHelper listHeaderHelper, sectionHeaderHelper;
	private SelectOptionAdapter sortOptionAdapter;
	/**
	 * County whose zones fill the second column. Its county id is read when a county-wide or zone
	 * row is committed.
	 */
	private NewDealerSearchModel.FacetField selectedFacetField;
	private List<NewDealerSearchModel.DealerModel> dealerList;
	private NewDealerListViewAdapter dealerListAdapter;
	private NewServiceSectionListViewAdapter serviceSectionAdapter;
	/**
	 * Index of the section waiting for a "more" reply, or -1 when none is pending.
	 * showServiceSectionList merges into this section only when the index is in range.
	 */
	private int loadMoreSection = -1;
	private List<NewServiceModel.ServiceListModel> serviceSectionList;
	// 分类数据
	private CategoryConfigModel activeCategoryConfigModel;
	/**
	 * Category staged by a first-column tap in the category panel. It becomes selectedCategoryName
	 * when a second-column row is tapped.
	 */
	private String pendingCategoryName;
	private String selectedCategoryName;
	private String selectedSubCategoryName;
	private String selectedSortName;
	/**
	 * Created and attached on the first bottom-of-list rest, then reused for every later page to
	 * show "refreshing" or "no more data".
	 */
	private LoadingLayout footerLoadingLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_newservicelist;
	}

	@Override
	protected void findView() {
		// Four slots, matching the four option tabs.
		optionBottomViews = new View[4];
		searchTitleLayout = (LinearLayout) findViewById(R.id.navbar_title_linearlayout);
		ImageView backImageView = (ImageView) findViewById(R.id.navbar_back_imageview);
		backImageView.setOnClickListener(this);
		findViewById(R.id.searchkey_relativelayout).setOnClickListener(this);
		searchKeyTextView = (TextView) findViewById(R.id.search_key_textview);
		// 修复图片颜色
		Bitmap bitmap = BitmapRGBHandler.handleRGB(getApplicationContext(),
				R.drawable.icon_navbar_back, 0xffffff, Color.TRANSPARENT,
				this.getResources()
						.getColor(R.color.theme_title_transparent_color));
		backImageView.setImageBitmap(bitmap);
		optionOneTextView = (TextView) findViewById(R.id.select_optionone_textview);
		optionTwoTextView = (TextView) findViewById(R.id.select_optiontwo_textview);
		optionThreeTextView = (TextView) findViewById(R.id.select_optionthree_textview);
		optionFourTextView = (TextView) findViewById(R.id.select_optionfour_textview);
		optionBottomViews[0] = findViewById(R.id.select_optionone_bottomview);
		optionBottomViews[1] = findViewById(R.id.select_optiontwo_bottomview);
		optionBottomViews[2] = findViewById(R.id.select_optionthree_bottomview);
		optionBottomViews[3] = findViewById(R.id.select_optionfour_bottomview);
		serviceListView = (ListView) findViewById(R.id.service_listview);
		sectionListView = (SectionListView) findViewById(R.id.service_category_listview);
		noResultTextView = (TextView) findViewById(R.id.no_searchresult_textview);
		addressLayout = (RelativeLayout) findViewById(R.id.searchresult_bottom_relativelayout);
		mAddressTextview = (TextView) findViewById(R.id.address_textview);
		refreshAddressImageView = (ImageView) findViewById(R.id.refreash_address_imageview);
		addressLayout.setOnClickListener(this);
		findViewById(R.id.select_optionone_linearlayout).setOnClickListener(
				this);
		findViewById(R.id.select_optiontwo_linearlayout).setOnClickListener(
				this);
		findViewById(R.id.select_optionthree_linearlayout).setOnClickListener(
				this);
		findViewById(R.id.select_optionfour_linearlayout).setOnClickListener(
				this);
		selectLayout = (LinearLayout) findViewById(R.id.select_linearlayout);
		selectOptionLayout = (LinearLayout) findViewById(R.id.select_option_linearlayout);
		selectOptionLayout.setOnClickListener(this);
		firstOptionListView = (ListView) findViewById(R.id.select_optionone_listview);
		secondOptionListView = (ListView) findViewById(R.id.select_optiontwo_listview);
		firstOptionListView.setOnItemClickListener(this);
		secondOptionListView.setOnItemClickListener(this);
		sortOptionLayout = (LinearLayout) findViewById(R.id.sort_option_linearlayout);
		sortOptionLayout.setOnClickListener(this);
		sortListView = (ListView) findViewById(R.id.sort_listview);
		sortListView.setOnItemClickListener(this);

		findViewById(R.id.all_screening_relativelayout)
				.setOnClickListener(this);
		findViewById(R.id.fours_screening_relativelayout).setOnClickListener(
				this);
		findViewById(R.id.nofours_screening_relativelayout).setOnClickListener(
				this);
		screeningImageViews = new ImageView[3];
		screeningImageViews[0] = (ImageView) findViewById(R.id.all_screening_imageview);
		screeningImageViews[1] = (ImageView) findViewById(R.id.fours_screening_imageview);
		screeningImageViews[2] = (ImageView) findViewById(R.id.nofours_screening_imageview);
		screeningTextViews = new TextView[3];
		screeningTextViews[0] = (TextView) findViewById(R.id.all_screening_textview);
		screeningTextViews[1] = (TextView) findViewById(R.id.fours_screening_textview);
		screeningTextViews[2] = (TextView) findViewById(R.id.nofours_screening_textview);
		// The first screening option starts out selected, but businessCategory stays null, and so
		// is left out of requests, until a screening option or business type is picked.
		screeningTextViews[0].setSelected(true);
		addCarLayout = (LinearLayout) findViewById(R.id.head_addcar_linearlayout);
		carInfoLayout = (RelativeLayout) findViewById(R.id.head_carinfo_linearlayout);
		carLogoImageView = (ImageView) carInfoLayout.findViewById(R.id.carinfo_imageview);
		carInfoTextView = (TextView) carInfoLayout.findViewById(R.id.carinfo_textview);
		carInfoLayout.setOnLongClickListener(this);
		carInfoLayout.setOnClickListener(this);
		addCarLayout.setOnClickListener(this);
		headLayout = (LinearLayout) findViewById(R.id.head_linearlayout);
		headLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// headHeight starts at 0, so the first non-zero layout resizes both
						// placeholders. Later passes resize only when the height changes, for
						// example when the car header appears.
						if (headHeight != headLayout.getHeight()) {
							if (listHeaderHelper != null) {
								listHeaderHelper.resizeListHeadView(headLayout.getHeight());
							}
							if (sectionHeaderHelper != null) {
								sectionHeaderHelper.resizeListHeadView(headLayout.getHeight());
							}
						}
						headHeight = headLayout.getHeight();
					}
				});

		serviceListNavBar = (NavBarLayout) findViewById(R.id.servicelist_navbarlayout);
		serviceListNavBar.setNavBarBackgroundResource(R.color.main_theme_color);
		serviceListNavBar.setTitleColor(this.getResources().getColor(
				R.color.main_text_colorfour));
		serviceListNavBar.getNavBarTitleAreaView().setOnClickListener(this);
		// Two helpers share one head layout, one for each list, because the results show in
		// serviceListView or in sectionListView depending on show_type.
		listHeaderHelper = new QuickHeaderHelper(getApplicationContext(), headLayout, serviceListView);
		listHeaderHelper.setListViewListener(this);
		listHeaderHelper.createView();

		sectionHeaderHelper = new QuickHeaderHelper(getApplicationContext(), headLayout, sectionListView);
		sectionHeaderHelper.setListViewListener(this);
		sectionHeaderHelper.createView();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.hide();
	}

	@Override
	protected void initData(Bundle bundle) {
		activeCategoryConfigModel = getActiveCategoryConfig();
		// With location service on, the coordinates saved by an earlier location fix are reused
		// and no new fix is started. If the settings object is null, latitude and longitude stay
		// null and isLocationSuccess stays false.
		if (LocationUtil.isOpenLocationService(getApplicationContext())) {
			// 获取之前定位的经纬度
			CommonSetting setting = VendorAppContext.getInstance().mSettings
					.Common();
			if (setting != null) {
				// Only the latitude is checked; the longitude is copied as it is. A stored address
				// decides whether location counts as successful.
				if (setting.getCurrentLatitdu() != null
						&& !"".equals(setting.getCurrentLatitdu())) {
					latitude = setting.getCurrentLatitdu();
					longitude = setting.getCurrentLongitude();
					String address = setting.getCurrentAddress();
					if (address != null && !"".equals(address)) {
						// 存在经纬度 地址
						mAddressTextview.setText(address);
						isLocationSuccess = true;
					} else {
						// 获取地址失败
						isLocationSuccess = false;
						mAddressTextview.setText("定位失败，请刷新重新定位");
					}
				} else {
					clearLocation();
					latitude = "";
					longitude = "";
					mAddressTextview.setText("定位失败，请刷新重新定位");
					isLocationSuccess = false;
				}
			}
		} else {
			clearLocation();
			latitude = "";
			longitude = "";
			mAddressTextview.setText("您的手机定位已关闭，请开启动刷新重新定位");
			isLocationSuccess = false;
		}
		// distanceValues is indexed by the same positions as the nearby_distance names shown in
		// the area panel, and businessCategoryValues by the same positions as the three screening
		// options and the business_type list.
		distanceValues = getResources().getStringArray(R.array.nearby_distance_value);
		businessCategoryValues = getResources().getStringArray(R.array.business_category_value);
		// Without a bundle the screen runs in category mode with no category id, and neither the
		// title layout nor the nav bar has its visibility changed.
		Bundle paramsBundle = getIntent().getBundleExtra("BUNDLE");
		if (paramsBundle != null) {
			// 判断是否搜索进来
			isFromSearch = paramsBundle.getBoolean("ISSEARCH");
			searchTitleLayout.setVisibility(isFromSearch ? View.VISIBLE : View.GONE);
			serviceListNavBar.setVisibility(isFromSearch ? View.GONE : View.VISIBLE);
			serviceListNavBar.setTitle("服务列表");
			serviceListNavBar.setHomeAsUp(this);
			// 根据参数类型设置筛选条件
			if (isFromSearch) {
				searchKeyword = paramsBundle.getString("PARAMS");
				searchKeyTextView.setText(searchKeyword);
				optionTwoTextView.setText("所有服务");
				pendingCategoryName = "所有服务";
				selectedCategoryName = pendingCategoryName;
			} else {
				parentCateId = paramsBundle.getString("ID");
				String serviceName = paramsBundle.getString("NAME");
				pendingCategoryName = serviceName;
				selectedCategoryName = serviceName;
				// Only for this one category name does the remembered sub-category get the "全部"
				// prefix. showCategoryOptions looks this name up among the child names to
				// preselect a row, and falls back to row 0 when it finds no match.
				if ("钣金喷漆".equals(serviceName)) {
					selectedSubCategoryName = "全部" + serviceName;
				} else {
					selectedSubCategoryName = serviceName;
				}
				// The tab label defaults to "洗车" when no name was passed. updateCarHeader and
				// shouldSendCarId later read this label text.
				optionTwoTextView.setText(serviceName == null ? "洗车" : serviceName);
				// For these two names the car header stays hidden at first. updateCarHeader
				// decides again after every reply.
				if ("洗车".equals(serviceName) || "玻璃贴膜".equals(serviceName)) {
				} else {
					showCarHeader();
				}
			}
		}
		// This must run before the first reply, because each render method puts allZoneFacetField
		// at the head of facetFields.
		addAllZoneFacetField();
		showProgressDialog(0, true, true, null);
		requestSearch();
	}

	@Override
	protected String getStatPVName() {
		return "fuwuliebiao_pv";
	}

	@Override
	protected HashMap<String, String> getStatPVParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("leimumingcheng#1", parentCateId);
		return params;
	}

	// 添加全部商圈
	private void addAllZoneFacetField() {
		allZoneFacetField = new NewDealerSearchModel.FacetField();
		allZoneFacetField.setCountyName("全部商圈");
		NewDealerSearchModel.ZoneModel zoneModel = new NewDealerSearchModel.ZoneModel();
		zoneModel.setZone_name("全部商圈");
		List<NewDealerSearchModel.ZoneModel> values = new ArrayList<NewDealerSearchModel.ZoneModel>();
		values.add(zoneModel);
		allZoneFacetField.setValues(values);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 有默认车辆时显示车辆信息，否则显示添加车辆
	private void showCarHeader() {
		if (Const.USER_DEFAULT_CARID != null
				&& !"".equals(Const.USER_DEFAULT_CARID)) {
			carInfoLayout.setVisibility(View.VISIBLE);
			carInfoTextView.setText(Const.USER_DEFAULT_CARNAME);
			loadCarLogo();
		} else {
			addCarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the active top-level categories into a new model; children are filtered later, in
	 * getCategoryChildrenNames. With configs [A active, B inactive, C active] the list becomes [A,
	 * C], so index 1 refers to C. It returns null when the global config or its list is missing,
	 * and the name helpers then return null or -1.
	 */
	private CategoryConfigModel getActiveCategoryConfig() {
		// 获取分类数据
		CategoryConfigModel categoryConfigModel = VendorApplication.mCatePageConfig;
		if (categoryConfigModel != null && categoryConfigModel.getList() != null) {
			List<CategoryConfigModel.CategoryConfig> activeCategoryConfig = new ArrayList<CategoryConfigModel.CategoryConfig>();
			CategoryConfigModel model = new CategoryConfigModel();
			List<CategoryConfigModel.CategoryConfig> categoryConfigList = categoryConfigModel
					.getList();
			final int categoryConfigModelListSize = categoryConfigList.size();
			for (int i = 0; i < categoryConfigModelListSize; i++) {
				CategoryConfigModel.CategoryConfig categoryConfig = categoryConfigList
						.get(i);
				if (categoryConfig != null && categoryConfig.getActive()) {
					activeCategoryConfig.add(categoryConfig);
				}
			}
			model.setList(activeCategoryConfig);
			return model;
		}
		return null;
	}

	/**
	 * Ignored while isRequesting is set, so a call from the handler while another reply is pending
	 * is dropped. Otherwise it reloads page one with the current filters. loadMoreDealerId is
	 * cleared so the reply replaces the sections instead of merging into one.
	 */
	private void requestSearch() {
		if (!isRequesting) {
			isRequesting = true;
			pageIndex = 0;
			if (isFromSearch) {
				requestRows = "20";
			}
			requestStart = "0";
			loadMoreDealerId = null;
			// The three nulls leave out the dealer id, offset and count that only a per-section
			// "more" request sends.
			appendToHttpQueue(HttpRequestBuilder.getSearchRequest(searchKeyword, requestRows, requestStart,
					sortType, orderField, orderType, distance, zoneId, countyId, serviceCateId, parentCateId,
					businessCategory, longitude, latitude, shouldSendCarId() ? Const.USER_DEFAULT_CARID
							: "", null, null, null, searchListener, isFromSearch));
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter filter) {
		super.initBroadcastFilter(filter);
		filter.addAction("LOCATION_SUCESS");
		filter.addAction("LOCATION_FAIL");
		filter.addAction("GOTO_HOME");
		filter.addAction("MY_CAR_UPDATE");
		filter.addAction("GOTO_MINETAB");
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		super.onReceive(action, type, bundle);
		// isLocationSuccess is set before the request, so the adapters get the new location state
		// when the reply renders.
		if (action.equals("LOCATION_SUCESS") || action.equals("MY_CAR_UPDATE")) {
			if (action.equals("LOCATION_SUCESS")) {
				isLocationSuccess = true;
				CommonSetting setting = VendorAppContext.getInstance().mSettings
						.Common();
				if (setting != null) {
					String address = setting.getCurrentAddress();
					if (address != null && !"".equals(address)) {
						mAddressTextview.setText(address);
					}
					latitude = setting.getCurrentLatitdu();
					longitude = setting.getCurrentLongitude();
				}
				// Stops the refresh icon's spin here as well as in mHandler, since the broadcast
				// can arrive before the delayed message.
				refreshAddressImageView.clearAnimation();
			}
			if (action.equals("MY_CAR_UPDATE")) {
				if (Const.USER_DEFAULT_CARID != null
						&& !"".equals(Const.USER_DEFAULT_CARID)) {
					carInfoLayout.setVisibility(View.VISIBLE);
					addCarLayout.setVisibility(View.GONE);
					carInfoTextView.setText(Const.USER_DEFAULT_CARNAME);
					loadCarLogo();
				} else {
					addCarLayout.setVisibility(View.VISIBLE);
					carInfoLayout.setVisibility(View.GONE);
				}
			}
			// Sets isRequesting without checking it, so this reload is sent even while another
			// request is pending. Setting it makes the scroll loader wait for the reply.
			isRequesting = true;
			pageIndex = 0;
			requestStart = "0";
			loadMoreDealerId = null;
			appendToHttpQueue(HttpRequestBuilder.getSearchRequest(searchKeyword, requestRows,
					requestStart, sortType, orderField, orderType, distance, zoneId, countyId,
					serviceCateId, parentCateId, businessCategory, longitude, latitude,
					shouldSendCarId() ? Const.USER_DEFAULT_CARID : "", null, null, null,
					searchListener, isFromSearch));
		} else if (action.equals("LOCATION_FAIL")) {
			isLocationSuccess = false;
			dismissProgressDialog();
			mAddressTextview.setText("定位失败，请重试");
			refreshAddressImageView.clearAnimation();
		} else if (action.equals("GOTO_HOME") || action.equals("GOTO_MINETAB")) {
			finish();
		}
	}

	/**
	 * Set before sending by requestSearch, onReceive and the scroll loader, and cleared by both
	 * listener callbacks. The filter, sort and per-section requests send without touching it.
	 */
	private boolean isRequesting;
	/**
	 * One listener serves every request. It dispatches on the reply's show_type, so a single query
	 * can switch the screen between dealer rows, service rows and sections.
	 */
	private VendorJsonRequest.JsonHttpListener searchListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			isRequesting = false;
			// Only a failed first page clears the lists. A failed later page keeps the rows
			// already shown and leaves pageIndex as it was, so the next rest at the bottom asks
			// for the same offset again.
			if (pageIndex == 0) {
				if (serviceSectionList != null) {
					serviceSectionList.clear();
				}
				if (dealerList != null) {
					dealerList.clear();
				}
				if (serviceList != null) {
					serviceList.clear();
				}
				// After the clears above, each list is either null or empty, so this test holds
				// and a failed first page always shows the no-result text and hides both lists.
				if (serviceSectionList != null && serviceSectionList.size() == 0
						|| serviceSectionList == null || dealerList != null
						&& dealerList.size() == 0 || dealerList == null || serviceList != null
						&& serviceList.size() == 0 || serviceList == null) {
					noResultTextView.setVisibility(View.VISIBLE);
					sectionListView.setVisibility(View.GONE);
					serviceListView.setVisibility(View.GONE);
				}
			}
			dismissProgressDialog();
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			// The progress dialog is closed before any parsing, so a parse failure below does not
			// leave it on screen.
			dismissProgressDialog();
			if (result.isSuccess()) {
				JSONObject jsonObject = (JSONObject) result.getResultObj();
				try {
					// show_type decides which render method runs, and is kept for showSortOptions,
					// which picks its sort arrays from it.
					showType = jsonObject.getString("show_type");
					totalCount = jsonObject.getInt("numFound");
					// Ceiling division of numFound by the rows requested: with rows 20, numFound
					// 40 gives 2 pages and numFound 41 gives 3.
					int rowsPerPage = Integer.parseInt(requestRows);
					if (totalCount % rowsPerPage == 0) {
						pageCount = totalCount / rowsPerPage;
					} else {
						pageCount = totalCount / rowsPerPage + 1;
					}
					// Runs before rendering so the header above the list matches the category
					// label and parentCateId that this reply was requested with.
					updateCarHeader();
					if ("dealer_list".equals(showType)) {
						showDealerList(result.getResultStr());
					} else if ("service_list".equals(showType)) {
						showServiceList(result.getResultStr());
					} else if ("list_page".equals(showType)) {
						showServiceSectionList(result.getResultStr());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isRequesting = false;
		}
	};

	/**
	 * Stays null until the first successful reply. Until then showSortOptions takes the category
	 * sort arrays.
	 */
	private String showType;

	/**
	 * Shows the car header when the category label contains none of the listed words, or when
	 * parentCateId is set and is none of the four listed ids; otherwise it hides both layouts. &&
	 * binds tighter than ||, so the label "洗车" with parentCateId "5" still shows the header, and
	 * "洗车" with a null parentCateId hides it.
	 */
	private void updateCarHeader() {
		String textInfoStr = optionTwoTextView.getText().toString();
		if (!textInfoStr.contains("洗") && !textInfoStr.contains("贴膜")
				&& !"所有服务".equals(textInfoStr) && !textInfoStr.contains("封釉")
				&& !textInfoStr.contains("镀膜") && !textInfoStr.contains("镀晶")
				|| parentCateId != null && !"108".equals(parentCateId)
				&& !"128".equals(parentCateId) && !"21".equals(parentCateId)
				&& !"22".equals(parentCateId)) {
			showCarHeader();
		} else {
			carInfoLayout.setVisibility(View.GONE);
			addCarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same test as updateCarHeader, so the default car id goes into a request exactly
	 * when the car header would show, and an empty string is sent otherwise.
	 */
	private boolean shouldSendCarId() {
		String textInfoStr = optionTwoTextView.getText().toString();
		return !textInfoStr.contains("洗") && !textInfoStr.contains("贴膜")
				&& !"所有服务".equals(textInfoStr) && !textInfoStr.contains("封釉")
				&& !textInfoStr.contains("镀膜") && !textInfoStr.contains("镀晶")
				|| parentCateId != null && !"108".equals(parentCateId)
				&& !"128".equals(parentCateId) && !"21".equals(parentCateId)
				&& !"22".equals(parentCateId);
	}

	/**
	 * Non-null only between loadingModer and the reply to that request. While it is set,
	 * showServiceSectionList merges the hits into the section at loadMoreSection instead of adding
	 * sections, and leaves pageIndex unchanged.
	 */
	private String loadMoreDealerId;

	// 显示商家数据列表
	private void showDealerList(String json) {
		NewDealerSearchModel newDealerSearchModel = null;
		try {
			newDealerSearchModel = JsonParser.parseNewDealerSearchModel(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dealerList == null) {
			dealerList = new ArrayList<NewDealerSearchModel.DealerModel>();
		}
		if (facetFields == null) {
			facetFields = new ArrayList<NewDealerSearchModel.FacetField>();
		}
		// Facets are replaced only when the reply carries a non-empty set. Otherwise the area
		// panel keeps the counties from an earlier reply.
		if (newDealerSearchModel != null
				&& newDealerSearchModel.getFacet_counts() != null
				&& newDealerSearchModel.getFacet_counts().getFacet_fields() != null
				&& newDealerSearchModel.getFacet_counts().getFacet_fields()
						.size() > 0) {
			facetFields.clear();
			// The all-zone entry goes first, so facetFields index 0 is always "全部商圈", and the real
			// counties start at index 1.
			facetFields.add(allZoneFacetField);
			facetFields.addAll(newDealerSearchModel.getFacet_counts()
					.getFacet_fields());
		}
		if (pageIndex == 0) {
			dealerList.clear();
		}
		if (newDealerSearchModel != null
				&& newDealerSearchModel.getHitlist() != null
				&& newDealerSearchModel.getHitlist().size() > 0) {
			dealerList.addAll(newDealerSearchModel.getHitlist());
		}
		if (dealerListAdapter == null) {
			dealerListAdapter = new NewDealerListViewAdapter(this);
		}
		// The adapter is set only on page one, because serviceListView shows dealer rows or
		// service rows and show_type can change between fresh queries. Later pages only notify the
		// adapter that is already attached.
		if (pageIndex == 0) {
			serviceListView.setAdapter(dealerListAdapter);
		}
		// 标记第一个类型为"1"的商家
		final int dealerLength = dealerList.size();
		for (int i = 0; i < dealerLength; i++) {
			NewDealerSearchModel.DealerModel dealerModel = dealerList.get(i);
			if ("1".equals(dealerModel.getType())) {
				dealerModel.setFirstNoCoorpration(true);
				break;
			}
		}
		if (pageIndex == 0 && dealerList.size() == 0) {
			noResultTextView.setVisibility(View.VISIBLE);
		} else {
			noResultTextView.setVisibility(View.GONE);
			serviceListView.setVisibility(View.VISIBLE);
		}
		dealerListAdapter.setIsOpenLocation(isLocationSuccess);
		dealerListAdapter.setDealerModelList(dealerList);
		dealerListAdapter.notifyDataSetChanged();
		// Advances after each rendered page, whether or not it had hits. A page with no hits still
		// counts toward pageCount.
		pageIndex++;
	}

	/**
	 * Same flow as showDealerList, for service rows. The adapter also receives the category ids
	 * current when the reply arrives.
	 */
	private void showServiceList(String json) {
		NewServiceSearchModel newServiceSearchModel = null;
		try {
			newServiceSearchModel = JsonParser.parseNewServiceSearchModel(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (serviceList == null) {
			serviceList = new ArrayList<NewServiceSearchModel.ServiceModel>();
		}
		if (facetFields == null) {
			facetFields = new ArrayList<NewDealerSearchModel.FacetField>();
		}
		if (newServiceSearchModel != null
				&& newServiceSearchModel.getFacet_counts() != null
				&& newServiceSearchModel.getFacet_counts().getFacet_fields() != null
				&& newServiceSearchModel.getFacet_counts().getFacet_fields()
						.size() > 0) {
			facetFields.clear();
			facetFields.add(allZoneFacetField);
			facetFields.addAll(newServiceSearchModel.getFacet_counts()
					.getFacet_fields());
		}
		if (pageIndex == 0) {
			serviceList.clear();
		}
		if (newServiceSearchModel != null
				&& newServiceSearchModel.getHitlist() != null
				&& newServiceSearchModel.getHitlist().size() > 0) {
			serviceList.addAll(newServiceSearchModel.getHitlist());
		}
		// 标记第一个类型为"1"的服务
		final int dealerLength = serviceList.size();
		for (int i = 0; i < dealerLength; i++) {
			NewServiceSearchModel.ServiceModel serviceModel = serviceList.get(i);
			if ("1".equals(serviceModel.getType())) {
				serviceModel.setFirstNoCoorpration(true);
				break;
			}
		}
		if (serviceListAdapter == null) {
			serviceListAdapter = new NewServiceListViewAdapter(this);
		}
		if (pageIndex == 0) {
			serviceListView.setAdapter(serviceListAdapter);
		}
		if (pageIndex == 0 && serviceList.size() == 0) {
			noResultTextView.setVisibility(View.VISIBLE);
		} else {
			noResultTextView.setVisibility(View.GONE);
			serviceListView.setVisibility(View.VISIBLE);
		}
		serviceListAdapter.setParentCateId(parentCateId);
		serviceListAdapter.setServiceCateId(serviceCateId);
		serviceListAdapter.setIsOpenLocation(isLocationSuccess);
		serviceListAdapter.setServiceModelList(serviceList);
		serviceListAdapter.notifyDataSetChanged();
		pageIndex++;
	}

	/**
	 * Renders dealer sections. A normal page replaces or appends whole sections; a per-section
	 * "more" reply adds only the services of the first hit to the waiting section.
	 */
	private void showServiceSectionList(String json) {
		NewServiceModel newServiceModel = null;
		try {
			newServiceModel = JsonParser.parseNewServiceModel(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (serviceSectionList == null) {
			serviceSectionList = new ArrayList<NewServiceModel.ServiceListModel>();
		}
		if (facetFields == null) {
			facetFields = new ArrayList<NewDealerSearchModel.FacetField>();
		}
		if (newServiceModel != null
				&& newServiceModel.getFacet_counts() != null
				&& newServiceModel.getFacet_counts().getFacet_fields() != null
				&& newServiceModel.getFacet_counts().getFacet_fields().size() > 0) {
			facetFields.clear();
			facetFields.add(allZoneFacetField);
			facetFields.addAll(newServiceModel.getFacet_counts().getFacet_fields());
		}
		if (pageIndex == 0) {
			serviceSectionList.clear();
		}
		if (newServiceModel != null && newServiceModel.getHitlist() != null
				&& newServiceModel.getHitlist().size() > 0) {
			// Only the first hit of a "more" reply is used. Its services are appended to the
			// existing section, not added as a new one.
			if (loadMoreDealerId != null) {
				// 加载某组更多服务时，下标越界则不追加
				if (loadMoreSection <= serviceSectionList.size() - 1 && loadMoreSection != -1) {
					serviceSectionList.get(loadMoreSection).getService()
							.addAll(newServiceModel.getHitlist().get(0).getService());
				}
			} else {
				serviceSectionList.addAll(newServiceModel.getHitlist());
			}
		}
		// The adapter is created and attached once, because sectionListView shows only sections.
		// Later replies replace its data through setData.
		if (serviceSectionAdapter == null) {
			serviceSectionAdapter = new NewServiceSectionListViewAdapter(this);
			sectionListView.setAdapter(serviceSectionAdapter);
			serviceSectionAdapter.setLoadingModeService(this);
		}
		if (pageIndex == 0 && serviceSectionList.size() == 0) {
			noResultTextView.setVisibility(View.VISIBLE);
		} else {
			noResultTextView.setVisibility(View.GONE);
			sectionListView.setVisibility(View.VISIBLE);
		}
		serviceSectionAdapter.setParentCateId(parentCateId);
		serviceSectionAdapter.setServiceCateId(serviceCateId);
		serviceSectionAdapter.setIsOpenLocation(isLocationSuccess);
		// Flags the first section of type "1", as the other two render methods do for their rows.
		final int dataSize = serviceSectionList.size();
		for (int i = 0; i < dataSize; i++) {
			NewServiceModel.ServiceListModel serviceListModel = serviceSectionList.get(i);
			if ("1".equals(serviceListModel.getType())) {
				serviceListModel.setIsFirstNoCoorpration(true);
				break;
			}
		}
		serviceSectionAdapter.setData(serviceSectionList);
		serviceSectionAdapter.notifyDataSetChanged();
		// A "more" reply does not count as a page, so scroll paging keeps its offsets.
		if (loadMoreDealerId == null) {
			pageIndex++;
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		String eventId = null;
		HashMap<String, String> eventParams = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.nav_bar_title_area:
			// A title tap scrolls only the section list to the top, and does nothing while that
			// list has no children.
			if (sectionListView.getChildCount() > 0) {
				sectionListView.smoothScrollToPosition(0);
			}
			break;
		case R.id.head_addcar_linearlayout:
		case R.id.head_carinfo_linearlayout:
			jumpWithLoginFlag("FLAG", SelectCarActivity.class);
			break;
		case R.id.navbar_back_imageview:
		case R.id.nav_bar_icon:
			finish();
			break;
		case R.id.searchkey_relativelayout:
			gotoSearch();
			break;
		// Manual relocation. The rotate animation is built once. With location on, startLocation
		// asks for broadcasts, and after relocateDelay mHandler reads the stored fix and calls
		// requestSearch. For example, a tap at 0 ms can bring a LOCATION_SUCESS reload before the
		// message at 3000 ms, whose requestSearch is then dropped if that reload is still pending.
		case R.id.searchresult_bottom_relativelayout:
			// 显示加载动画
			if (rotateAnimation == null) {
				rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.rotate);
				LinearInterpolator lin = new LinearInterpolator();
				rotateAnimation.setInterpolator(lin);
			}
			if (!isRelocating) {
				isRelocating = true;
				refreshAddressImageView.startAnimation(rotateAnimation);
				// 获取定位
				Message message = Message.obtain();
				if (LocationUtil.isOpenLocationService(getApplicationContext())) {
					pageIndex = 0;
					startLocation();
					message.what = relocateWhat;
				} else {
					message.what = locationClosedWhat;
				}
				mHandler.sendMessageDelayed(message, relocateDelay);
			}
			break;
		case R.id.select_optionone_linearlayout:
			// The toggle must run before lastOptionType is overwritten, since it compares the tab
			// just tapped with the tab tapped before.
			currentOptionType = 0;
			TextUtils.setViewVisiable(optionBottomViews, 0);
			toggleSelectOptionLayout();
			lastOptionType = currentOptionType;
			showAreaOptions(isLocationSuccess);
			eventId = "fuwuliebiao-shaixuan";
			eventParams.put("shaixuanleixing#1", "quyu");
			break;
		case R.id.select_optiontwo_linearlayout:
			currentOptionType = 1;
			TextUtils.setViewVisiable(optionBottomViews, 1);
			toggleSelectOptionLayout();
			lastOptionType = currentOptionType;
			showCategoryOptions();
			eventId = "fuwuliebiao-shaixuan";
			eventParams.put("shaixuanleixing#1", "fuwuleimu");
			break;
		case R.id.select_optionthree_linearlayout:
			currentOptionType = 2;
			TextUtils.setViewVisiable(optionBottomViews, 2);
			toggleSortOptionLayout();
			lastOptionType = currentOptionType;
			showBusinessTypeOptions();
			eventId = "fuwuliebiao-shaixuan";
			eventParams.put("shaixuanleixing#1", "shangjialeixing");
			break;
		// A tap on the panel backdrop toggles with current and last type equal, which closes the
		// panel that is open.
		case R.id.select_option_linearlayout:
			toggleSelectOptionLayout();
			break;
		case R.id.select_optionfour_linearlayout:
			currentOptionType = 3;
			TextUtils.setViewVisiable(optionBottomViews, 3);
			toggleSortOptionLayout();
			lastOptionType = currentOptionType;
			showSortOptions();
			eventId = "fuwuliebiao-shaixuan";
			eventParams.put("shaixuanleixing#1", "paixufangshi");
			break;
		case R.id.sort_option_linearlayout:
			sortOptionLayout.setVisibility(View.GONE);
			break;
		// These three positions index screeningImageViews, screeningTextViews and
		// businessCategoryValues together.
		case R.id.all_screening_relativelayout:
			selectBusinessCategory(0);
			break;
		case R.id.fours_screening_relativelayout:
			selectBusinessCategory(1);
			break;
		case R.id.nofours_screening_relativelayout:
			selectBusinessCategory(2);
			break;
		default:
			break;
		}
		if (eventId != null) {
			postStatEvent(eventId + "_click",
					eventParams);
		}
	}

	// 跳转到搜索页面
	private void gotoSearch() {
		Bundle bundle = new Bundle();
		bundle.putString("PARAMS", searchKeyword);
		bundle.putInt("FLAG", 1);
		IntentUtils.activityJump(getApplicationContext(),
				SearchActivitiy.class,
				Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		finish();
	}

	/**
	 * Applies business type position 0 to 2 and reloads page one. It clears any pending section
	 * "more" state, since the section list it refers to will be replaced.
	 */
	private void selectBusinessCategory(int position) {
		TextUtils.setViewVisiable(screeningImageViews, position);
		TextUtils.setViewSelectState(screeningTextViews, position);
		pageIndex = 0;
		requestStart = "0";
		businessCategory = businessCategoryValues[position];
		showProgressDialog(0, true, true, null);
		loadMoreDealerId = null;
		moreServiceOffset = null;
		moreServiceCount = null;
		loadMoreSection = -1;
		appendToHttpQueue(HttpRequestBuilder.getSearchRequest(searchKeyword, requestRows, requestStart, sortType,
				orderField, orderType, distance, zoneId, countyId, serviceCateId, parentCateId, businessCategory,
				longitude, latitude,
				shouldSendCarId() ? Const.USER_DEFAULT_CARID : "", null, null, null, searchListener,
				isFromSearch));
	}

	/**
	 * Always hides the sort panel first. A tap on a different tab opens the select panel; a repeat
	 * tap on the same tab toggles it. Area tapped twice: the first time current 0 and last -1 open
	 * it, the second time 0 and 0 with the panel visible close it.
	 */
	private void toggleSelectOptionLayout() {
		sortOptionLayout.setVisibility(View.GONE);
		if (currentOptionType != lastOptionType) {
			selectOptionLayout.setVisibility(View.VISIBLE);
		} else {
			if (selectOptionLayout.getVisibility() == View.VISIBLE) {
				selectOptionLayout.setVisibility(View.GONE);
			} else {
				selectOptionLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Mirror of toggleSelectOptionLayout for the sort panel, which is shared by the business-type
	 * and sort tabs.
	 */
	private void toggleSortOptionLayout() {
		selectOptionLayout.setVisibility(View.GONE);
		if (currentOptionType != lastOptionType) {
			sortOptionLayout.setVisibility(View.VISIBLE);
		} else {
			if (sortOptionLayout.getVisibility() == View.GONE) {
				sortOptionLayout.setVisibility(View.VISIBLE);
			} else {
				sortOptionLayout.setVisibility(View.GONE);
			}
		}
	}

	// 选择区域
	private void showAreaOptions(boolean isLocationSuccess) {
		int indexOne;
		if (isLocationSuccess) {
			if (facetFields != null) {
				firstOptionItems = new String[facetFields.size() + 1];
			} else {
				firstOptionItems = new String[1];
			}
			firstOptionItems[0] = "附近";
			if (facetFields != null) {
				final int zoneInfoListSize = facetFields.size();
				for (int i = 0; i < zoneInfoListSize; i++) {
					firstOptionItems[i + 1] = facetFields.get(i).getCountyName();
				}
			}
			// selectedAreaName is null until a zone is committed. indexOf then returns -1, and the
			// panel falls back to "附近" with the distance names.
			indexOne = indexOf(selectedAreaName, firstOptionItems);
			if (indexOne == -1 || "附近".equals(selectedAreaName)) {
				pendingAreaName = firstOptionItems[0];
				secondOptionItems = getResources().getStringArray(R.array.nearby_distance);
			} else {
				// 匹配县下边的二级分类
				if (facetFields != null && facetFields.size() > 0) {
					if ("附近".equals(firstOptionItems[0])) {
						selectedFacetField = facetFields.get(indexOne - 1);
					} else {
						selectedFacetField = facetFields.get(indexOne);
					}
					List<NewDealerSearchModel.ZoneModel> zoneModelList = selectedFacetField
							.getValues();
					fillZoneOptions(zoneModelList);
				}
			}
		} else {
			// Without location the first column holds the county names alone, so positions match
			// facetFields directly. With no facets the second column keeps whatever array it held
			// before.
			int zoneInfoListSize = 0;
			if (facetFields != null) {
				zoneInfoListSize = facetFields.size();
			}
			// The array has one slot per county, and indexOf skips null entries.
			firstOptionItems = new String[zoneInfoListSize];
			for (int i = 0; i < zoneInfoListSize; i++) {
				firstOptionItems[i] = facetFields.get(i).getCountyName();
			}
			// 存在区域数据
			if (zoneInfoListSize > 0) {
				// 当前县区是否匹配成功
				int indexOne1 = indexOf(selectedAreaName, firstOptionItems);
				if (indexOne1 == -1) {
					pendingAreaName = firstOptionItems[0];
					selectedFacetField = facetFields.get(0);
				} else {
					selectedFacetField = facetFields.get(indexOne1);
				}
				List<NewDealerSearchModel.ZoneModel> zoneModelList = selectedFacetField
						.getValues();
				fillZoneOptions(zoneModelList);
			}
		}
		if (firstOptionAdapter == null) {
			firstOptionAdapter = new SelectOptionAdapter(getApplicationContext(), true);
		}
		if (secondOptionAdapter == null) {
			secondOptionAdapter = new SelectOptionAdapter(getApplicationContext(), false);
		}
		// The lookups run again because the branches above may have replaced both arrays.
		// setSelectIndex falls back to row 0 for any name not found.
		indexOne = indexOf(selectedAreaName, firstOptionItems);
		int indexTwo = indexOf(selectedZoneName, secondOptionItems);
		setSelectIndex(indexOne, indexTwo);
		firstOptionAdapter.setItemArray(firstOptionItems);
		secondOptionAdapter.setItemArray(secondOptionItems);
		firstOptionListView.setAdapter(firstOptionAdapter);
		secondOptionListView.setAdapter(secondOptionAdapter);
		firstOptionAdapter.notifyDataSetChanged();
		secondOptionAdapter.notifyDataSetChanged();
	}

	/**
	 * Falls back to row 0 for a missing index. Indexes 2 and -1 select 2 and 0; a missing first
	 * index selects 0 and 0 even when the second was found.
	 */
	private void setSelectIndex(int indexOne, int indexTwo) {
		if (indexOne >= 0 && indexTwo >= 0) {
			firstOptionAdapter.setSelectItemIndex(indexOne);
			secondOptionAdapter.setSelectItemIndex(indexTwo);
		} else {
			if (indexOne >= 0) {
				firstOptionAdapter.setSelectItemIndex(indexOne);
				secondOptionAdapter.setSelectItemIndex(0);
			} else {
				firstOptionAdapter.setSelectItemIndex(0);
				secondOptionAdapter.setSelectItemIndex(0);
			}
		}
	}

	/**
	 * Builds the second column and its parallel zoneIds for selectedFacetField. A county "X" with
	 * zones a (id "7") and b (id "9") gives ["全部X", "a", "b"] and ["", "7", "9"]. The all-zone
	 * county gives the single row "全部商圈", and a null zone list leaves both arrays unchanged.
	 */
	private void fillZoneOptions(List<NewDealerSearchModel.ZoneModel> zoneModelList) {
		if (zoneModelList != null) {
			final int zoneModelListSize = zoneModelList.size();
			if (!"全部商圈".equals(selectedFacetField.getCountyName())) {
				secondOptionItems = new String[zoneModelListSize + 1];
				zoneIds = new String[zoneModelListSize + 1];
				secondOptionItems[0] = "全部" + selectedFacetField.getCountyName();
				zoneIds[0] = "";
				for (int i = 0; i < zoneModelListSize; i++) {
					secondOptionItems[i + 1] = zoneModelList.get(i).getZone_name();
					zoneIds[i + 1] = zoneModelList.get(i).getZone_id();
				}
			} else {
				secondOptionItems = new String[1];
				zoneIds = new String[1];
				secondOptionItems[0] = "全部商圈";
				zoneIds[0] = "";
			}
		}
	}

	// 选择分类
	private void showCategoryOptions() {
		// In search mode "所有服务" heads the category list, so names sit one row lower. That shift
		// does not matter, because categories are looked up by name through getCategoryIndex.
		if (isFromSearch) {
			String[] activeCategoryName = getCategoryNames();
			if (activeCategoryName != null && activeCategoryName.length > 0) {
				firstOptionItems = new String[activeCategoryName.length + 1];
				firstOptionItems[0] = "所有服务";
				for (int i = 1; i <= activeCategoryName.length; i++) {
					firstOptionItems[i] = activeCategoryName[i - 1];
				}
			} else {
				firstOptionItems = new String[1];
				firstOptionItems[0] = "所有服务";
			}
		} else {
			firstOptionItems = getCategoryNames();
		}
		if (firstOptionAdapter == null) {
			firstOptionAdapter = new SelectOptionAdapter(getApplicationContext(), true);
		}
		if (secondOptionAdapter == null) {
			secondOptionAdapter = new SelectOptionAdapter(getApplicationContext(), false);
		}
		firstOptionAdapter.setItemArray(firstOptionItems);
		firstOptionListView.setAdapter(firstOptionAdapter);
		secondOptionListView.setAdapter(secondOptionAdapter);
		int indexOne = indexOf(selectedCategoryName, firstOptionItems);
		// When the committed category is not in the list, the first row is staged as pending, but
		// the highlight still comes from setSelectIndex.
		if (indexOne == -1 && firstOptionItems != null && firstOptionItems.length > 0) {
			pendingCategoryName = firstOptionItems[0];
		}
		if ("所有服务".equals(selectedCategoryName)) {
			secondOptionItems = new String[] { "所有服务" };
		} else {
			// getCategoryChildrenNames also refreshes categoryChildIds and parentID, which a later
			// second-column commit reads.
			int index = getCategoryIndex(selectedCategoryName);
			secondOptionItems = getCategoryChildrenNames(index);
		}
		secondOptionAdapter.setItemArray(secondOptionItems);
		int indexTwo = indexOf(selectedSubCategoryName, secondOptionItems);
		// When the category has no active children, the second column array is null, and the
		// selection and refresh are skipped.
		if (firstOptionItems != null && secondOptionItems != null) {
			setSelectIndex(indexOne, indexTwo);
			firstOptionAdapter.notifyDataSetChanged();
			secondOptionAdapter.notifyDataSetChanged();
		}
	}

	// 选择商家类型
	private void showBusinessTypeOptions() {
		if (businessTypes == null) {
			businessTypes = getResources().getStringArray(R.array.business_type);
		}
		if (businessTypeAdapter == null) {
			businessTypeAdapter = new BusinessTypeAdapter(getApplicationContext());
		}
		businessTypeAdapter.setBusinessType(businessTypes);
		String business = optionThreeTextView.getText().toString();
		int index = indexOf(business, businessTypes);
		if (index == -1) {
			index = 0;
		}
		sortListView.setAdapter(businessTypeAdapter);
		businessTypeAdapter.setSelectPosition(index);
		businessTypeAdapter.notifyDataSetChanged();
	}

	// 排序方式
	private void showSortOptions() {
		// The sort names depend on the latest show_type and on whether location service is on at
		// the moment the tab is opened, so the choices shown can change between openings.
		if ("dealer_list".equals(showType)) {
			if (LocationUtil.isOpenLocationService(getApplicationContext())) {
				sortNames = getResources().getStringArray(R.array.sort_business);
				sortValues = getResources().getStringArray(R.array.sort_business_value);
			} else {
				sortNames = getResources().getStringArray(R.array.sort_score);
				sortValues = getResources().getStringArray(R.array.sort_score_value);
			}
		} else {
			if (LocationUtil.isOpenLocationService(getApplicationContext())) {
				sortNames = getResources().getStringArray(R.array.sort_category);
				sortValues = getResources().getStringArray(R.array.sort_category_value);
			} else {
				sortNames = getResources().getStringArray(
						R.array.nolocation_sort_category);
				sortValues = getResources().getStringArray(
						R.array.nolocation_sort_category_value);
			}
		}
		if (sortOptionAdapter == null) {
			sortOptionAdapter = new SelectOptionAdapter(getApplicationContext(), false);
		}
		sortListView.setAdapter(sortOptionAdapter);
		sortOptionAdapter.setItemArray(sortNames);
		// The committed sort is looked up by name, because the list may have changed since it was
		// picked; if it is missing, row 0 is highlighted.
		int index = indexOf(selectedSortName, sortNames);
		if (index == -1) {
			index = 0;
		}
		sortOptionAdapter.setSelectItemIndex(index);
		sortOptionAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs relocateDelay after a tap on the address bar. It stops the spin and clears
	 * isRelocating, refreshes the coordinates and address from stored settings, and always ends
	 * with requestSearch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshAddressImageView.clearAnimation();
			CommonSetting setting = VendorAppContext.getInstance().mSettings
					.Common();
			if (msg.what == locationClosedWhat) {
				isRelocating = false;
				clearLocation();
				mAddressTextview.setText("您的手机定位已关闭，请开启动刷新重新定位");
			} else if (msg.what == relocateWhat) {
				isRelocating = false;
				// 重新定位
				if (LocationUtil.isOpenLocationService(getApplicationContext())) {
					// locationUtil is set at this point, because relocateWhat is chosen only after
					// startLocation has run. Turning broadcasts off stops a late fix from starting
					// another reload through onReceive.
					locationUtil.setShouldSendBroadCast(false);
					if (setting != null) {
						if (setting.getCurrentLatitdu() != null
								&& setting.getCurrentLongitude() != null
								&& !"".equals(setting.getCurrentLatitdu())
								&& !"".equals(setting.getCurrentLongitude())) {
							// 到时根据这个经纬度进行网络请求
							latitude = setting.getCurrentLatitdu();
							longitude = setting.getCurrentLongitude();
							if (setting.getCurrentAddress() == null
									|| "".equals(setting.getCurrentAddress())) {
								mAddressTextview.setText("定位失败，请刷新重新定位");
							} else {
								mAddressTextview
										.setText(setting.getCurrentAddress());
							}
						} else {
							clearLocation();
							mAddressTextview.setText("定位失败，请刷新重新定位");
						}
					}
				} else {
					clearLocation();
					mAddressTextview.setText("您的手机定位已关闭，请开启动刷新重新定位");
				}
			}
			requestSearch();
		}
	};

	/**
	 * Wipes the stored and in-memory coordinates, so later requests send empty strings instead of
	 * an old position.
	 */
	private void clearLocation() {
		CommonSetting setting = VendorAppContext.getInstance().mSettings
				.Common();
		if (setting != null) {
			setting.setCurrentAddress("");
			setting.setCurrentLatitude("");
			setting.setCurrentLongitude("");
		}
		latitude = "";
		longitude = "";
	}

	// 开启定位
	private void startLocation() {
		if (locationUtil == null) {
			locationUtil = BDLocationUtil.getInstance();
		}
		locationUtil.setShouldSendBroadCast(true);
		locationUtil.getLocation(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String eventId = null;
		HashMap<String, String> eventParams = new HashMap<String, String>();
		// 一级分类的点击
		if (parent == firstOptionListView) {
			switch (currentOptionType) {
			case 0:
				pendingAreaName = firstOptionItems[position];
				if ("附近".equals(firstOptionItems[position])) {
					secondOptionItems = getResources().getStringArray(R.array.nearby_distance);
				} else if ("全部商圈".equals(firstOptionItems[position])) {
					secondOptionItems = new String[] { "全部商圈" };
				} else {
					if (facetFields != null && facetFields.size() > 0) {
						if ("附近".equals(firstOptionItems[0])) {
							// When row 0 is "附近", the rows are one ahead of facetFields. A
							// position outside the range keeps the previous selectedFacetField.
							if (position - 1 <= facetFields.size() - 1) {
								selectedFacetField = facetFields.get(position - 1);
							}
						} else {
							if (position <= facetFields.size() - 1) {
								selectedFacetField = facetFields.get(position);
							}
						}
						List<NewDealerSearchModel.ZoneModel> zoneModelList = null;
						if (selectedFacetField != null) {
							zoneModelList = selectedFacetField.getValues();
						}
						if (zoneModelList != null) {
							final int zoneModelListSize = zoneModelList.size();
							secondOptionItems = new String[zoneModelListSize + 1];
							zoneIds = new String[zoneModelListSize + 1];
							// The prefix uses the tapped county's name, matching what
							// fillZoneOptions builds for the same county.
							secondOptionItems[0] = "全部" + firstOptionItems[position];
							zoneIds[0] = "";
							for (int i = 0; i < zoneModelListSize; i++) {
								secondOptionItems[i + 1] = zoneModelList.get(i).getZone_name();
								zoneIds[i + 1] = zoneModelList.get(i).getZone_id();
							}
						}
					}
				}
				break;
			case 1:
				pendingCategoryName = firstOptionItems[position];
				if ("所有服务".equals(firstOptionItems[position])) {
					secondOptionItems = new String[] { "所有服务" };
				} else {
					int index = getCategoryIndex(pendingCategoryName);
					secondOptionItems = getCategoryChildrenNames(index);
				}
				break;
			default:
				break;
			}
			// 重新设置数据
			firstOptionAdapter.setSelectItemIndex(position);
			// 把对应的二级分类选中
			int indexTwo = -1;
			switch (currentOptionType) {
			case 0:
				indexTwo = indexOf(selectedZoneName, secondOptionItems);
				break;
			case 1:
				indexTwo = indexOf(selectedSubCategoryName, secondOptionItems);
				break;
			default:
				break;
			}
			firstOptionAdapter.notifyDataSetChanged();
			secondOptionAdapter.setItemArray(secondOptionItems);
			if (indexTwo == -1) {
				indexTwo = 0;
			}
			secondOptionAdapter.setSelectItemIndex(indexTwo);
			secondOptionAdapter.notifyDataSetChanged();
		} else if (parent == secondOptionListView) {// 二级分类的点击
			loadMoreDealerId = null;
			switch (currentOptionType) {
			case 0:
				String column1Id = "", column2Id = "";
				selectedZoneName = secondOptionItems[position];
				selectedAreaName = pendingAreaName;
				// A distance row is recognised by the substring "公里", and its value comes from
				// distanceValues at the same position.
				if (secondOptionItems[position] != null && secondOptionItems[position].contains("公里")) {
					distance = distanceValues[position];
					optionOneTextView.setText(secondOptionItems[position]);
					zoneId = null;
					column1Id = "";
					column2Id = distance;
				} else if (secondOptionItems[position] != null
						&& secondOptionItems[position].equals("全部商圈")) {
					distance = null;
					zoneId = null;
					countyId = null;
					optionOneTextView.setText(secondOptionItems[position]);
					column1Id = "";
					column2Id = "";
				} else {
					// Row 0 of a county filters by the whole county. Other rows filter by zone and
					// keep the county id only for the statistics event.
					if (zoneIds != null && position <= zoneIds.length - 1) {
						optionOneTextView.setText(secondOptionItems[position]);
						if (position == 0) {
							countyId = selectedFacetField.getCountyid();
							zoneId = null;
							column1Id = countyId;
							column2Id = "";
						} else {
							column1Id = selectedFacetField.getCountyid();
							countyId = null;
							zoneId = zoneIds[position];
							column2Id = zoneId;
						}
					}
					distance = null;
				}
				eventId = "fuwuliebiao-shaixuan-quyu";
				eventParams.put("shangquan#1", column1Id);
				eventParams.put("gonglishu#2", column2Id);
				break;
			case 1:
				String fenlei = "";
				String leimu = "";
				selectedSubCategoryName = secondOptionItems[position];
				selectedCategoryName = pendingCategoryName;
				// parentID holds the parent of the last active child listed by
				// getCategoryChildrenNames, which ran for the pending category when its
				// first-column row was tapped.
				if ("所有服务".equals(secondOptionItems[position])) {
					parentCateId = null;
					serviceCateId = null;
					optionTwoTextView.setText("所有服务");
				} else if (secondOptionItems[position] != null
						&& secondOptionItems[position].contains("全部") && position == 0) {
					serviceCateId = null;
					parentCateId = String.valueOf(parentID);
					leimu = parentCateId;
					fenlei = "";
					optionTwoTextView.setText(secondOptionItems[position]);
				} else {
					optionTwoTextView.setText(secondOptionItems[position]);
					leimu = String.valueOf(parentID);
					parentCateId = null;
					// categoryChildIds runs parallel to the second column, because both were built
					// in the same getCategoryChildrenNames call.
					serviceCateId = String.valueOf(categoryChildIds[position]);
					fenlei = serviceCateId;
				}
				eventId = "fuwuliebiao-shaixuan-fuwuleixing";
				eventParams.put("leimumingcheng#1", leimu);
				eventParams.put("fuwufenlei#2", fenlei);
				break;
			default:
				break;
			}
			// Every second-column commit closes the panel and reloads from page one.
			selectOptionLayout.setVisibility(View.GONE);
			pageIndex = 0;
			requestStart = "0";
			loadMoreDealerId = null;
			showProgressDialog(0, true, true, null);
			appendToHttpQueue(HttpRequestBuilder.getSearchRequest(searchKeyword, requestRows, requestStart,
					sortType, orderField, orderType, distance, zoneId, countyId, serviceCateId, parentCateId,
					businessCategory, longitude, latitude,
					shouldSendCarId() ? Const.USER_DEFAULT_CARID : "", null, null, null, searchListener,
					isFromSearch));
		} else if (parent == sortListView) {
			switch (currentOptionType) {
			case 2:
				// businessTypes, business_type_pinyin and businessCategoryValues are all indexed
				// by this same position.
				businessTypeAdapter.setSelectPosition(position);
				businessTypeAdapter.notifyDataSetChanged();
				sortOptionLayout.setVisibility(View.GONE);
				optionThreeTextView.setText(businessTypes[position]);
				selectBusinessCategory(position);
				String typePiny = getResources().getStringArray(
						R.array.business_type_pinyin)[position];
				eventId = "fuwuliebiao-shaixuan-shangjialeixing";
				eventParams.put("shangjialeixingxuanze#1", typePiny);
				break;
			case 3:
				loadMoreDealerId = null;
				pageIndex = 0;
				requestStart = "0";
				sortOptionLayout.setVisibility(View.GONE);
				String sortTypePiny = "";
				// Price sorts send orderField "price" with orderType "1" for low to high and "0"
				// for high to low. The other two send only sortType. A name that matches none of
				// the four keeps the previous sort fields.
				if ("价格由低到高".equals(sortNames[position])) {
					orderField = "price";
					orderType = "1";
					sortType = null;
					sortTypePiny = "youdidaogao";
				} else if ("价格由高到低".equals(sortNames[position])) {
					orderField = "price";
					orderType = "0";
					sortType = null;
					sortTypePiny = "yougaodaodi";
				} else if ("按总体评价排序".equals(sortNames[position])) {
					sortType = "dealer_level";
					orderField = null;
					orderType = null;
					sortTypePiny = "anpingjia";
				} else if ("距离由近到远".equals(sortNames[position])) {
					sortType = "distance";
					orderField = null;
					orderType = null;
					sortTypePiny = "youjindaoyuan";
				}
				selectedSortName = sortNames[position];
				optionFourTextView.setText(sortNames[position]);
				showProgressDialog(0, true, true, null);
				appendToHttpQueue(HttpRequestBuilder.getSearchRequest(searchKeyword, requestRows,
						requestStart, sortType, orderField, orderType, distance, zoneId, countyId,
						serviceCateId, parentCateId, businessCategory, longitude, latitude,
						shouldSendCarId() ? Const.USER_DEFAULT_CARID : "", null, null, null,
						searchListener, isFromSearch));
				eventId = "fuwuliebiao-shaixuan-zhinengpaixu";
				eventParams.put("zhinengpaixuxuanze#1", sortTypePiny);
				break;
			default:
				break;
			}
		}
		if (eventId != null) {
			postStatEvent(eventId + "_click",
					eventParams);
		}
	}

	@Override
	public void loadingModer(int section) {
		if (section <= serviceSectionList.size() - 1) {
			loadMoreSection = section;
			moreServiceOffset = null;
			final int serviceListSize = serviceSectionList.get(section).getService().size();
			moreServiceOffset = "" + serviceListSize;
			moreServiceCount = "" + 10;
			loadMoreDealerId = serviceSectionList.get(section).getDealerID();
			appendToHttpQueue(HttpRequestBuilder.getSearchRequest(searchKeyword,
					"5", "0", sortType, orderField, orderType, distance, zoneId,
					countyId, serviceCateId, parentCateId, businessCategory, longitude, latitude,
					shouldSendCarId() ? Const.USER_DEFAULT_CARID : "", loadMoreDealerId,
					moreServiceOffset, moreServiceCount, searchListener,
					isFromSearch));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == carInfoLayout) {
			mDialog = DialogFactory.createSureCancleWarningDialog(this, 0, "",
					"确认要删除", 0, new DialogFactory.WarningDialogListener() {
						@Override
						public void onWarningDialogOK(int id) {
							addCarLayout.setVisibility(View.VISIBLE);
							carInfoLayout.setVisibility(View.GONE);
							Const.USER_DEFAULT_CARID = "";
							Const.USER_DEFAULT_CARNAME = "";
							carInfoTextView.setText("");
							requestSearch();
						}

						@Override
						public void onWarningDialogMiddle(int id) {
						}

						@Override
						public void onWarningDialogCancel(int id) {
							mDialog.dismiss();
						}
					});
			return true;
		}
		return false;
	}

	// 加载车辆图标
	private void loadCarLogo() {
		// Uses the first non-empty logo URL, taking car, then serial, then brand. When all three
		// are empty the image is left as it is.
		if (!"".equals(Const.CARLOGOURL)) {
			PicassoUtil.getInstance(getApplicationContext()).downPic(
					Const.CARLOGOURL, carLogoImageView);
		} else if (!"".equals(Const.SERIALLOGOURL)) {
			PicassoUtil.getInstance(getApplicationContext()).downPic(
					Const.SERIALLOGOURL, carLogoImageView);
		} else if (!"".equals(Const.BRANDLOGOURL)) {
			PicassoUtil.getInstance(getApplicationContext()).downPic(
					Const.BRANDLOGOURL, carLogoImageView);
		}
	}

	/**
	 * Passes the current login state under the given key, so the target screen can tell whether
	 * the user is logged in.
	 */
	private void jumpWithLoginFlag(String key, Class<?> className) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(key, Const.isUserLogin());
		IntentUtils.activityJump(getApplicationContext(), className,
				Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
	}

	/**
	 * Linear search that returns the first index equal to findKey and skips null slots. It returns
	 * -1 when the key or the array is null, or when nothing matches.
	 */
	private int indexOf(String findKey, String[] arr) {
		if (findKey == null || arr == null) {
			return -1;
		}
		final int length = arr.length;
		for (int i = 0; i < length; i++) {
			if (arr[i] != null && arr[i].equals(findKey)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Positions here match getCategoryIndex, since both read the active list built in initData.
	 */
	private String[] getCategoryNames() {
		if (activeCategoryConfigModel != null && activeCategoryConfigModel.getList() != null) {
			List<CategoryConfigModel.CategoryConfig> categoryConfigList = activeCategoryConfigModel
					.getList();
			final int categoryConfigModelSize = categoryConfigList.size();
			String[] categoryName = new String[categoryConfigModelSize];
			for (int i = 0; i < categoryConfigModelSize; i++) {
				categoryName[i] = categoryConfigList.get(i).getName();
			}
			return categoryName;
		}
		return null;
	}

	/**
	 * Name lookup in the active categories, returning -1 when nothing matches or no config was
	 * loaded.
	 */
	private int getCategoryIndex(String name) {
		if (activeCategoryConfigModel != null && activeCategoryConfigModel.getList() != null) {
			List<CategoryConfigModel.CategoryConfig> categoryConfigList = activeCategoryConfigModel
					.getList();
			final int categoryConfigModelSize = categoryConfigList.size();
			for (int i = 0; i < categoryConfigModelSize; i++) {
				CategoryConfigModel.CategoryConfig categoryConfig = categoryConfigList
						.get(i);
				if (categoryConfig != null && name.equals(categoryConfig.getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Starts at 0 and is overwritten by each getCategoryChildrenNames call with the parent id of
	 * the last active child it listed.
	 */
	private int parentID;

	/**
	 * Returns the names of the active children of one category and rebuilds categoryChildIds to
	 * match. Children x (active, id 11), y (inactive, id 12) and z (active, id 13) give [x, z] and
	 * [11, 13]. With no active children it returns null and leaves categoryChildIds unchanged.
	 */
	private String[] getCategoryChildrenNames(int index) {
		String[] categoryChildrenNameArray = null;
		if (activeCategoryConfigModel != null && activeCategoryConfigModel.getList() != null
				&& index <= activeCategoryConfigModel.getList().size() - 1 && index >= 0) {
			CategoryConfigModel.CategoryConfig categoryConfig = activeCategoryConfigModel.getList()
					.get(index);
			List<CategoryConfigModel.CategoryChildren> categoryChildrenList = categoryConfig
					.getChildren();
			if (categoryChildrenList != null) {
				final int categoryChildrenListSize = categoryChildrenList.size();
				List<CategoryConfigModel.CategoryChildren> tempCategoryChildrenList = new ArrayList<CategoryConfigModel.CategoryChildren>();
				for (int i = 0; i < categoryChildrenListSize; i++) {
					CategoryConfigModel.CategoryChildren categoryChildren = categoryChildrenList
							.get(i);
					if (categoryChildren.getActive()) {
						// 记录父分类ID
						parentID = categoryChildren.getParentID();
						tempCategoryChildrenList.add(categoryChildren);
					}
				}
				final int tempCategoryChildrenListSize = tempCategoryChildrenList.size();
				if (tempCategoryChildrenListSize > 0) {
					categoryChildrenNameArray = new String[tempCategoryChildrenListSize];
					categoryChildIds = new int[tempCategoryChildrenListSize];
					for (int j = 0; j <= tempCategoryChildrenListSize - 1; j++) {
						categoryChildrenNameArray[j] = tempCategoryChildrenList
								.get(j).getName();
						categoryChildIds[j] = tempCategoryChildrenList
								.get(j).getCate_id();
					}
				}
			}
		}
		return categoryChildrenNameArray;
	}

	@Override
	public void onListViewScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isTouchScrolling = false;
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (footerLoadingLayout == null) {
					footerLoadingLayout = new FooterLoadingLayout(this);
					// The footer is attached once, to sectionListView in search mode and to
					// serviceListView otherwise, and reused for every later page.
					if (isFromSearch) {
						sectionListView.addFooterView(footerLoadingLayout);
					} else {
						serviceListView.addFooterView(footerLoadingLayout);
					}
				}
				if (pageIndex > pageCount - 1) {
					footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
				} else {
					footerLoadingLayout.setState(ILoadingLayout.State.REFRESHING);
					if (!isRequesting) {
						isRequesting = true;
						if (isFromSearch) {
							requestStart = pageIndex * 20 + "";
						} else {
							requestStart = pageIndex * 5 + "";
							// Outside search mode any pending section "more" state is cleared, so
							// the reply is handled as a normal page.
							loadMoreDealerId = null;
							moreServiceOffset = null;
							moreServiceCount = null;
							loadMoreSection = -1;
						}
						appendToHttpQueue(HttpRequestBuilder.getSearchRequest(
								searchKeyword, requestRows, requestStart, sortType, orderField,
								orderType, distance, zoneId, countyId, serviceCateId, parentCateId,
								businessCategory, longitude, latitude,
								shouldSendCarId() ? Const.USER_DEFAULT_CARID : "",
								null, null, null, searchListener, isFromSearch));
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isTouchScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isTouchScrolling = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onListViewScrollonScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isTouchScrolling) {
			if (firstVisibleItem > lastFirstVisibleItem) {
				addressLayout.setVisibility(View.GONE);
			} else if (firstVisibleItem < lastFirstVisibleItem) {
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				return;
			}
			lastFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollUpDownChanged(boolean scrollingUp) {
		if (scrollingUp) {
			addressLayout.setVisibility(View.GONE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
		}
	}
}
