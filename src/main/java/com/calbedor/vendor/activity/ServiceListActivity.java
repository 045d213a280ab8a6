/*
 * Shows a paged list of service businesses, either for one service category or for a search
 * keyword, chosen by the "ISSEARCH" flag in the launch bundle. The filter fields (serviceType,
 * washCarCategory, serviceId, distance, sortOrder, screening, zoneId) are changed from three
 * dropdown panels and a slide-in screening panel. Each change resets pageIndex to 1 and queues a
 * request through HttpRequestBuilder. Responses reach mServiceListListener or mHttpSearchListener,
 * which replace the rows on page 1, append them otherwise, and advance pageIndex; scrolling to the
 * bottom asks for the next page, with loadingMore guarding against overlapping requests. Location
 * comes from the shared CommonSetting and is refreshed through broadcasts and a delayed Handler
 * message; the zone list, fetched once at start, fills the first dropdown.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.LocationUtil;
import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.BusinessListViewAdapter;
import com.calbedor.vendor.adapter.SelectOptionAdapter;
import com.calbedor.vendor.adapter.ServiceListViewAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyLoveCarModel;
import com.calbedor.vendor.model.SearchHistoryModel;
import com.calbedor.vendor.model.ServiceListModel;
import com.calbedor.vendor.model.ZoneModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.BDLocationUtil;
import com.calbedor.vendor.utils.DisplayUtil;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.view.pullrefresh.FooterLoadingLayout;
import com.calbedor.vendor.view.pullrefresh.ILoadingLayout;
import com.calbedor.vendor.view.pullrefresh.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务列表
 */
public class ServiceListActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Made visible only in search mode, by initData.
     */
    private LinearLayout navbarTitleLayout;

    /**
     * Displays searchKeyword in search mode; tapping its parent row opens the search screen again.
     */
    private TextView searchKeyTextView;

    /**
     * Shown when a page-1 request returns no rows or fails while nothing is listed yet, and hidden
     * once rows arrive.
     */
    private TextView noResultTextView;

    /**
     * Belongs to whichever car-info header addCarInfoHeader last inflated; mCarInfoListener writes
     * the default car name into it.
     */
    private TextView carInfoTextView;

    /**
     * The single header attached to the list: either the car-info header or the add-car prompt.
     * Callers remove the old one before adding a replacement, so only one header is ever attached.
     */
    private View headerView;

    /**
     * Read from the launch bundle. It selects the search or category request, which adapter is
     * used, and how the navbar and overlay panels are laid out.
     */
    private boolean isSearchMode;

    /**
     * Check marks for the screening rows, indexed 0 all, 1 4S, 2 non-4S; setViewVisiable shows
     * only the chosen index.
     */
    private ImageView[] screeningImageViews;

    /**
     * Underline views under the first three dropdown tabs; setViewVisiable is given the index of
     * the tab that was tapped.
     */
    private View[] optionBottomViews;

    private TextView[] screeningTextViews;

    /**
     * Shared by the first-level dropdown list and the sort list, so it holds the labels of
     * whichever panel was filled last. onItemClick indexes it by the clicked position of that
     * panel.
     */
    private String[] optionItems;

    /**
     * Second-level labels. The same position indexes nearbyDistanceValues, washCarCategoryValues
     * or zoneIds, depending on which list is shown.
     */
    private String[] optionSubItems;

    /**
     * Request values for the sort labels in optionItems, matched by position.
     */
    private String[] sortValues;

    /**
     * "20" is the wash category, as the initData branch marks; "10" is used for the maintenance
     * and paint picks. It is passed unchanged into every list request.
     */
    private String serviceType; // 服务类型

    /**
     * Taken from washCarCategoryValues when a wash sub-item is picked, and reset to null when a
     * maintenance or paint item is picked.
     */
    private String washCarCategory; // 洗车类型

    /**
     * Taken from businessCategoryValues by screening row index; it stays null until a screening
     * row is tapped.
     */
    private String screening; // 筛选类型（全部、4S店、非4S店）

    /**
     * Set from sortValues. It is cleared when a distance is picked while a "price-low" or
     * "price-high" sort is active.
     */
    private String sortOrder; // 排序类型

    /**
     * Set from nearbyDistanceValues. It is cleared when a zone is picked or a price sort is
     * chosen, so it does not coexist with those filters.
     */
    private String distance; // 距离

    /**
     * Accumulates rows across pages; a successful page-1 response clears it first.
     */
    private List<ServiceListModel.ServiceBusinessInfo> serviceBusinessList; // 服务列表数据

    /**
     * Created by the first non-empty search response; until then the empty checks treat null as
     * empty.
     */
    private List<SearchHistoryModel.SearchResultModelInfo> searchResultList; // 搜索结果列表

    /**
     * Comes from the bundle "ID", is set to a fixed code when a maintenance or paint item is
     * picked, and is null for wash picks.
     */
    private String serviceId; // 服务商家类型id

    private ListView serviceListView;

    /**
     * Created only in category mode, and only for types "20" or "10"; it stays null in search
     * mode.
     */
    private ServiceListViewAdapter serviceListAdapter;

    /**
     * Created only in search mode, and attached to the list when the first page-1 search response
     * arrives.
     */
    private BusinessListViewAdapter businessListAdapter;

    /**
     * Created lazily and reused by both the zone dropdown and the service dropdown.
     */
    private SelectOptionAdapter optionOneAdapter;

    private SelectOptionAdapter optionTwoAdapter;

    private SelectOptionAdapter sortAdapter;

    /**
     * Rows requested per page in every list request.
     */
    private final int pageSize = 20;

    /**
     * Number of the next page to request. Fresh queries reset it to 1; it is incremented only
     * after a response has been applied to the list.
     */
    private int pageIndex = 1;

    /**
     * Taken from the "pageCount" field of the latest successful response; the scroll handler
     * compares pageIndex against it.
     */
    private int pageCount; // 总页面数

    /**
     * Empty string when location is off or failed; it is passed into requests as it stands.
     */
    private String latitude;

    private String longitude;

    private TextView addressTextView; // 地址文本信息

    private ImageView refreshAddressImageView;

    private LinearLayout selectOptionLayout;

    private ListView optionOneListView;

    private ListView optionTwoListView;

    private LinearLayout sortOptionLayout;

    private ListView sortListView;

    private RelativeLayout screeningLayout;

    private LinearLayout screeningLinearLayout;

    /**
     * Obtained lazily in requestLocation; mHandler uses it only after a refresh has created it.
     */
    private BDLocationUtil locationUtil;

    /**
     * Message.what used when the refresh button is tapped while location services are off.
     */
    private int locationOffWhat = 1000;

    /**
     * Message.what used when a location request was started by the refresh button.
     */
    private int locationRequestWhat = 2000;

    /**
     * True while a next-page request from the scroll handler is in flight; every callback of both
     * list listeners resets it.
     */
    private boolean loadingMore; // 加载更多数据标志位(判断是否处于可加载更多数据的状态)

    /**
     * Values matched by position to the wash category labels shown in the second list.
     */
    private String[] washCarCategoryValues; // 洗车类型值列表

    /**
     * Values matched by position to the distance labels shown in the second list.
     */
    private String[] nearbyDistanceValues; // 附近筛选距离值列表

    /**
     * Values indexed by screening row, 0 to 2.
     */
    private String[] businessCategoryValues; // 商家类型值列表

    /**
     * Keyword from the launch bundle, sent with every search request and handed back to the search
     * screen by gotoSearch.
     */
    private String searchKeyword; // 搜索关键字

    /**
     * Its start makes screeningLayout visible, in onAnimationStart.
     */
    private Animation slideInAnimation;

    /**
     * Its end hides screeningLayout, in onAnimationEnd.
     */
    private Animation slideOutAnimation;

    /**
     * Added to the list the first time the bottom is reached, then reused to show loading or
     * no-more-data.
     */
    private LoadingLayout footerLayout;

    /**
     * Recorded when a touch scroll begins.
     */
    private int lastVisiblePosition;

    /**
     * Zone ids matched by position to the zone names currently shown in the second list.
     */
    private String[] zoneIds;

    /**
     * Loaded on first use with a linear interpolator; the location broadcasts and mHandler stop
     * it.
     */
    private Animation rotateAnimation;

    /**
     * Label of the first tab, replaced by the picked distance or zone name.
     */
    private TextView optionOneTextView;

    /**
     * Label of the second tab, replaced by the picked service sub-category.
     */
    private TextView optionTwoTextView;

    /**
     * Label of the third tab, replaced by the picked sort label.
     */
    private TextView optionThreeTextView;

    /**
     * Starts empty and is replaced by the zone response. If that response fails, the zone dropdown
     * lists only "附近", or nothing at all when location is unavailable.
     */
    private List<ZoneModel.ZoneInfo> zoneInfoList; // 区域列表

    /**
     * Set when a zone is picked and reset to null when a distance is picked.
     */
    private String zoneId;

    /**
     * Decides whether the zone dropdown starts with a "附近" row; that row shifts the zone positions
     * by one in onItemClick.
     */
    private boolean locationAvailable; // 定位是否可用

    @Override
    protected int getLayoutId() {
        return R.layout.activity_servicelist;
    }

    @Override
    protected void findView() {
        // Only three underline views exist, for the first three tabs.
        optionBottomViews = new View[3];
        navbarTitleLayout = (LinearLayout) findViewById(R.id.navbar_title_linearlayout);
        findViewById(R.id.navbar_back_imageview).setOnClickListener(this);
        findViewById(R.id.searchkey_relativelayout).setOnClickListener(this);

        searchKeyTextView = (TextView) findViewById(R.id.search_key_textview);

        optionOneTextView = (TextView) findViewById(R.id.select_optionone_textview);
        optionTwoTextView = (TextView) findViewById(R.id.select_optiontwo_textview);
        optionThreeTextView = (TextView) findViewById(R.id.select_optionthree_textview);
        optionBottomViews[0] = findViewById(R.id.select_optionone_bottomview);
        optionBottomViews[1] = findViewById(R.id.select_optiontwo_bottomview);
        optionBottomViews[2] = findViewById(R.id.select_optionthree_bottomview);

        serviceListView = (ListView) findViewById(R.id.service_listview);
        // The scroll listener drives next-page loading in onScrollStateChanged.
        serviceListView.setOnScrollListener(this);

        noResultTextView = (TextView) findViewById(R.id.no_searchresult_textview);
        addressTextView = (TextView) findViewById(R.id.address_textview);
        refreshAddressImageView = (ImageView) findViewById(R.id.refreash_address_imageview);
        refreshAddressImageView.setOnClickListener(this);

        findViewById(R.id.select_optionone_linearlayout).setOnClickListener(this);
        findViewById(R.id.select_optiontwo_linearlayout).setOnClickListener(this);
        findViewById(R.id.select_optionthree_linearlayout).setOnClickListener(this);
        findViewById(R.id.select_optionfour_linearlayout).setOnClickListener(this);
        selectOptionLayout = (LinearLayout) findViewById(R.id.select_option_linearlayout);
        // Tapping the dimmed panel area outside the lists closes the panel, through the onClick
        // case for this id.
        selectOptionLayout.setOnClickListener(this);
        optionOneListView = (ListView) findViewById(R.id.select_optionone_listview);
        optionTwoListView = (ListView) findViewById(R.id.select_optiontwo_listview);
        optionOneListView.setOnItemClickListener(this);
        optionTwoListView.setOnItemClickListener(this);

        sortOptionLayout = (LinearLayout) findViewById(R.id.sort_option_linearlayout);
        sortOptionLayout.setOnClickListener(this);
        sortListView = (ListView) findViewById(R.id.sort_listview);
        sortListView.setOnItemClickListener(this);

        screeningLayout = (RelativeLayout) findViewById(R.id.screening_relativelayout);
        screeningLayout.setOnClickListener(this);
        screeningLinearLayout = (LinearLayout) findViewById(R.id.screening_linearlayout);

        // Both animations report to this activity, whose listener callbacks show or hide
        // screeningLayout.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
        slideInAnimation.setAnimationListener(this);
        slideOutAnimation.setAnimationListener(this);

        findViewById(R.id.all_screening_relativelayout).setOnClickListener(this);
        findViewById(R.id.fours_screening_relativelayout).setOnClickListener(this);
        findViewById(R.id.nofours_screening_relativelayout).setOnClickListener(this);

        screeningImageViews = new ImageView[3];
        screeningImageViews[0] = (ImageView) findViewById(R.id.all_screening_imageview);
        screeningImageViews[1] = (ImageView) findViewById(R.id.fours_screening_imageview);
        screeningImageViews[2] = (ImageView) findViewById(R.id.nofours_screening_imageview);

        screeningTextViews = new TextView[3];
        screeningTextViews[0] = (TextView) findViewById(R.id.all_screening_textview);
        screeningTextViews[1] = (TextView) findViewById(R.id.fours_screening_textview);
        screeningTextViews[2] = (TextView) findViewById(R.id.nofours_screening_textview);
        // The "all" screening row starts out selected, to match screening being null.
        screeningTextViews[0].setSelected(true);
    }

    @Override
    protected void initTitle(NavBarLayout navbarLayout) {
        // In search mode the search bar row replaces the navbar title, so the navbar is hidden.
        if (!isSearchMode) {
            navbarLayout.setTitle(R.string.service_list);
            navbarLayout.setHomeAsUp(this);
            navbarLayout.setHomeBackListener(this);
        } else {
            navbarLayout.hide();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // An empty cached latitude counts as a failed fix. clearLocation then wipes the shared
        // values so that later reads also see empty strings.
        if (LocationUtil.isOpenLocationService(this.getApplicationContext())) {

            CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
            // With no setting object, latitude and longitude stay null and locationAvailable stays
            // false.
            if (setting != null) {
                if (setting.getCurrentLatitdu() == null || "".equals(setting.getCurrentLatitdu())) {
                    // 定位失败
                    clearLocation();
                    latitude = "";
                    longitude = "";
                    addressTextView.setText("定位失败，请刷新重新定位");
                    locationAvailable = false;
                } else {
                    // 定位成功
                    latitude = setting.getCurrentLatitdu();
                    longitude = setting.getCurrentLongitude();
                    String address = setting.getCurrentAddress();
                    if (address != null && !"".equals(address)) {
                        // 地址不为空，显示地址
                        addressTextView.setText(address);
                    } else {
                        addressTextView.setText("定位失败，请刷新重新定位");
                    }
                    locationAvailable = true;
                }
            }
        } else {
            clearLocation();
            latitude = "";
            longitude = "";
            addressTextView.setText("您的手机定位已关闭，请开启动刷新重新定位");
            locationAvailable = false;
        }

        washCarCategoryValues = getResources().getStringArray(R.array.washcar_category_value);
        nearbyDistanceValues = getResources().getStringArray(R.array.nearby_distance_value);
        businessCategoryValues = getResources().getStringArray(R.array.business_category_value);
        serviceBusinessList = new ArrayList<ServiceListModel.ServiceBusinessInfo>();
        zoneInfoList = new ArrayList<ZoneModel.ZoneInfo>();
        // The bundle holds "ISSEARCH", then "PARAMS" (the keyword in search mode, the service type
        // otherwise), plus "ID" and "NAME" in category mode.
        Bundle serviceBundle = getIntent().getBundleExtra("BUNDLE");
        if (serviceBundle != null) {
            isSearchMode = serviceBundle.getBoolean("ISSEARCH");
            if (isSearchMode) {
                searchKeyword = serviceBundle.getString("PARAMS");
                searchKeyTextView.setText(searchKeyword);
                navbarTitleLayout.setVisibility(View.VISIBLE);
                businessListAdapter = new BusinessListViewAdapter(this);
            } else {
                serviceType = serviceBundle.getString("PARAMS");
                serviceId = serviceBundle.getString("ID");
                String serviceName = serviceBundle.getString("NAME");
                // A missing name falls back to the wash label for the second tab.
                optionTwoTextView.setText(serviceName == null ? "洗车" : serviceName);
                // Adapter mode 1 is used for wash and mode 2 for type "10"; any other type leaves
                // serviceListAdapter null.
                if ("20".equals(serviceType)) {
                    // 洗车
                    serviceListAdapter = new ServiceListViewAdapter(this, 1);
                    serviceListAdapter.setServiceTypeId("20");
                } else if ("10".equals(serviceType)) {
                    // 保养、喷漆
                    serviceListAdapter = new ServiceListViewAdapter(this, 2);
                    serviceListAdapter.setServiceTypeId(serviceId);
                }
            }
        }

        if (isSearchMode) {
            // In search mode the overlay panels are pushed down by fixed multiples of one dip. If
            // dip2px returns 3, for example, the dropdown top margin grows by 3*101+1 = 304 px and
            // the screening panel's by 3*51+1 = 154 px.
            int dip = DisplayUtil.dip2px(1.0F, getResources().getDisplayMetrics().density);

            VLog.e("ServiceListActivity", "oneDip:" + dip);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.setMargins(selectOptionLayout.getLeft(), selectOptionLayout.getTop() + dip * 101 + 1,
                    selectOptionLayout.getRight(), selectOptionLayout.getBottom());
            selectOptionLayout.setLayoutParams(layoutParams1);
            sortOptionLayout.setLayoutParams(layoutParams1);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.setMargins(screeningLayout.getLeft(), screeningLayout.getTop() + dip * 51 + 1,
                    screeningLayout.getRight(), screeningLayout.getBottom());
            screeningLayout.setLayoutParams(layoutParams2);
        }

        // Zones are requested once, at start. In search mode serviceType is null here; in category
        // mode searchKeyword is null.
        appendToHttpQueue(HttpRequestBuilder.getBusinessZone(serviceType, searchKeyword, mGetBusinessZoneHttpListener));
        loadServiceList(); // 加载服务列表数据
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载服务列表数据
     */
    private void loadServiceList() {
        // Every call starts a fresh query from page 1.
        pageIndex = 1;
        if (isSearchMode) {
            appendToHttpQueue(HttpRequestBuilder.getSearchBusinessRequest(latitude, longitude, "N", searchKeyword,
                    serviceType, washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                    pageIndex, mHttpSearchListener));
        } else {
            // Only non-wash categories get a car header, because their results depend on the
            // user's default car.
            if (!"20".equals(serviceType)) {
                // 非洗车
                if (headerView != null) {
                    // The old header is removed first so that only one header is attached.
                    serviceListView.removeHeaderView(headerView);
                }
                // A user counts as logged in when the session is non-empty and not the
                // "no_session" marker.
                if (!TextUtils.isEmpty(Const.USER_SESSION) && !"no_session".equals(Const.USER_SESSION)) {
                    // 已登陆
                    addCarInfoHeader();
                    // With no default car, the car list is fetched first; mCarInfoListener sends
                    // the service list request once it has a car or has failed.
                    if ("".equals(Const.USER_DEFAULT_CARID) || "".equals(Const.USER_DEFAULT_CARNAME)) {
                        // 未设置car信息
                        appendToHttpQueue(HttpRequestBuilder.getLoveCarListRequest("Y", 1, 10, mCarInfoListener));
                    } else {
                        appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                                washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID,
                                pageSize, pageIndex, mServiceListListener));
                    }
                } else {
                    // A logged-out user with a stored car name still sees that car; otherwise an
                    // add-car prompt header is built.
                    if (!"".equals(Const.USER_DEFAULT_CARNAME)) {
                        addCarInfoHeader();
                    } else {
                        headerView = LayoutInflater.from(this.getApplicationContext()).inflate(
                                R.layout.layout_servicelist_head_addcar, null);
                        headerView
                                .findViewById(R.id.servicelist_head_addcar_linearlayout)
                                .setOnClickListener(this);
                    }
                    appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                            washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                            pageIndex, mServiceListListener));
                }
                // The header is added before setAdapter below, which older ListView versions
                // require.
                serviceListView.addHeaderView(headerView);
            } else {
                // 洗车则不考虑登陆、车辆
                appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                        washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                        pageIndex, mServiceListListener));
            }
            // In search mode the adapter is set instead by mHttpSearchListener, once results
            // arrive.
            serviceListView.setAdapter(serviceListAdapter);

        }
    }

    @Override
    protected boolean registerReceiver() {
        // Opts this screen into receiving the actions added in initBroadcastFilter.
        return true;
    }

    @Override
    protected void initBroadcastFilter(IntentFilter filter) {
        super.initBroadcastFilter(filter);
        // Location results, car changes and two navigation actions are handled in onReceive.
        filter.addAction("LOCATION_SUCESS");
        filter.addAction("LOCATION_FAIL");
        filter.addAction("GOTO_HOME");
        filter.addAction("MY_CAR_UPDATE");
        filter.addAction("GOTO_MINETAB");
    }

    @Override
    public void onReceive(String action, int flag, Bundle bundle) {
        super.onReceive(action, flag, bundle);
        // A location success or a car update both reload page 1 with the current filters.
        if (action.equals("LOCATION_SUCESS") || action.equals("MY_CAR_UPDATE")) {
            if (action.equals("LOCATION_SUCESS")) {
                // The address text is replaced only when a non-empty one is cached. The latitude
                // and longitude fields keep their current values for the reload below.
                locationAvailable = true;
                CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
                if (setting != null) {
                    String address = setting.getCurrentAddress();
                    if (address != null && !"".equals(address)) {
                        addressTextView.setText(address);
                    }
                }
                refreshAddressImageView.clearAnimation();
            }
            VLog.e("ServiceListActivity", "LoveCar:" + Const.USER_DEFAULT_CARNAME + " carId:"
                    + Const.USER_DEFAULT_CARID);
            // The header is rebuilt so that it shows the new default car name.
            if (action.equals("MY_CAR_UPDATE")) {
                if (headerView != null) {
                    serviceListView.removeHeaderView(headerView);
                }
                addCarInfoHeader();
                serviceListView.addHeaderView(headerView);
            }
            pageIndex = 1;
            if (isSearchMode) {
                appendToHttpQueue(HttpRequestBuilder.getSearchBusinessRequest(latitude, longitude, "N", searchKeyword,
                        serviceType, washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID,
                        pageSize, pageIndex, mHttpSearchListener));
            } else {
                appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                        washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                        pageIndex, mServiceListListener));
            }
        } else if (action.equals("LOCATION_FAIL")) {
            // On failure the spinning refresh icon and any progress dialog are stopped; the list
            // is not reloaded.
            locationAvailable = false;
            dismissProgressDialog();
            addressTextView.setText("定位失败，请重试");
            refreshAddressImageView.clearAnimation();
        } else if (action.equals("GOTO_HOME") || action.equals("GOTO_MINETAB")) {
            // Navigating to the home or mine tab closes this screen.
            finish();
        }
    }

    /*
     * 车系信息(头部)
     */
    private void addCarInfoHeader() {
        // Inflates a fresh header each time and repoints headerView and carInfoTextView to it.
        // Callers must remove any previous header and add this one themselves.
        headerView = LayoutInflater.from(this.getApplicationContext()).inflate(
                R.layout.layout_servicelist_head_carinfo, null);
        headerView.findViewById(R.id.servicelist_head_carinfo_relativeLayout).setOnClickListener(this);
        carInfoTextView = (TextView) headerView.findViewById(R.id.carinfo_textview);
        carInfoTextView.setText(Const.USER_DEFAULT_CARNAME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first and second tabs share selectOptionLayout; each refills its lists after
            // toggling it.
            case R.id.select_optionone_linearlayout: {
                com.calbedor.vendor.utils.TextUtils.setViewVisiable(optionBottomViews, 0);
                toggleOptionOne();
                showZoneOptions(locationAvailable);
                break;
            }
            case R.id.select_optiontwo_linearlayout: {
                com.calbedor.vendor.utils.TextUtils.setViewVisiable(optionBottomViews, 1);
                toggleOptionOne();
                showServiceOptions();
                break;
            }
            // Sort uses its own panel and list.
            case R.id.select_optionthree_linearlayout: {
                com.calbedor.vendor.utils.TextUtils.setViewVisiable(optionBottomViews, 2);
                toggleSortOption();
                showSortOptions();
                break;
            }
            // The screening panel slides in; onAnimationStart makes it visible.
            case R.id.select_optionfour_linearlayout: {
                com.calbedor.vendor.utils.TextUtils.setViewVisiable(optionBottomViews, 3);
                toggleScreening();
                screeningLinearLayout.startAnimation(slideInAnimation);
                break;
            }
            // The panel is open whenever this is tapped, so the toggle closes it.
            case R.id.select_option_linearlayout: {
                toggleOptionOne();
                break;
            }
            case R.id.sort_option_linearlayout: {
                sortOptionLayout.setVisibility(View.GONE);
                break;
            }
            // Sliding out ends in onAnimationEnd, which hides the panel.
            case R.id.screening_relativelayout: {
                screeningLinearLayout.startAnimation(slideOutAnimation);
                break;
            }
            case R.id.all_screening_relativelayout: {
                selectScreening(0);
                break;
            }
            case R.id.fours_screening_relativelayout: {
                selectScreening(1);
                break;
            }
            case R.id.navbar_back_imageview:
            case R.id.nav_bar_icon: {
                finish();
                break;
            }
            case R.id.searchkey_relativelayout: {
                gotoSearch();
                break;
            }
            // The icon spins for at least 3000 ms. After that, mHandler reads whatever location is
            // cached and reloads the list.
            case R.id.refreash_address_imageview: {
                if (rotateAnimation == null) {
                    rotateAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateAnimation.setInterpolator(lin);
                }
                refreshAddressImageView.startAnimation(rotateAnimation);
                // Only with services on is a new fix requested; otherwise the delayed message only
                // reports that location is off.
                if (LocationUtil.isOpenLocationService(getApplicationContext())) {
                    pageIndex = 1;
                    requestLocation();
                    Message msg = Message.obtain();
                    msg.what = locationRequestWhat;
                    mHandler.sendMessageDelayed(msg, 3000);
                } else {
                    Message msg = Message.obtain();
                    msg.what = locationOffWhat;
                    mHandler.sendMessageDelayed(msg, 3000);
                }
                break;
            }
            case R.id.nofours_screening_relativelayout: {
                selectScreening(2);
                break;
            }
            // Both header variants open the car selection screen, passing the login state.
            case R.id.servicelist_head_addcar_linearlayout: {
                jumpToActivity("FLAG", SelectCarActivity.class);
                break;
            }
            case R.id.servicelist_head_carinfo_relativeLayout: {
                jumpToActivity("FLAG", SelectCarActivity.class);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 跳转搜索页面
     */
    private void gotoSearch() {
        // The current keyword and FLAG 1 go to the search screen. NEW_TASK is needed because the
        // start uses the application context; this screen then closes.
        Bundle searchBunle = new Bundle();
        searchBunle.putString("PARAMS", searchKeyword);
        searchBunle.putInt("FLAG", 1);
        IntentUtils
                .activityJump(getApplicationContext(), SearchActivitiy.class, Intent.FLAG_ACTIVITY_NEW_TASK,
                        searchBunle);
        finish();
    }

    /**
     * 选择筛选类型(全部、4S店、非4S店)
     *
     * @param position
     */
    private void selectScreening(int position) {
        // Row highlighting uses the same index as businessCategoryValues.
        com.calbedor.vendor.utils.TextUtils.setViewVisiable(screeningImageViews, position);
        com.calbedor.vendor.utils.TextUtils.setViewSelectState(screeningTextViews, position);
        pageIndex = 1;
        // The panel slides out at once, while the request runs behind a progress dialog that the
        // response listener dismisses.
        screeningLinearLayout.startAnimation(slideOutAnimation);
        screening = businessCategoryValues[position];
        showProgressDialog(0, true, true, null);
        if (isSearchMode) {
            appendToHttpQueue(HttpRequestBuilder.getSearchBusinessRequest(latitude, longitude, "N", searchKeyword,
                    serviceType, washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                    pageIndex, mHttpSearchListener));
        } else {
            appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                    washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                    pageIndex, mServiceListListener));
        }
    }

    /**
     * 显示/隐藏选择选项。第一个选项
     */
    private void toggleOptionOne() {
        // Opening either dropdown tab closes the sort and screening panels, so only one overlay is
        // shown at a time.
        sortOptionLayout.setVisibility(View.GONE);
        screeningLayout.setVisibility(View.GONE);
        if (selectOptionLayout.getVisibility() == View.VISIBLE) {
            selectOptionLayout.setVisibility(View.GONE);
        } else {
            selectOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示/隐藏按综合排序类型筛选选项
     */
    private void toggleSortOption() {
        // Closes the other overlays, then flips the sort panel.
        selectOptionLayout.setVisibility(View.GONE);
        screeningLayout.setVisibility(View.GONE);
        if (sortOptionLayout.getVisibility() == View.GONE) {
            sortOptionLayout.setVisibility(View.VISIBLE);
        } else {
            sortOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示/隐藏筛选
     */
    private void toggleScreening() {
        // Closes the other overlays, then flips the screening panel; the slide animations also set
        // its visibility.
        selectOptionLayout.setVisibility(View.GONE);
        sortOptionLayout.setVisibility(View.GONE);
        if (screeningLayout.getVisibility() == View.GONE) {
            screeningLayout.setVisibility(View.VISIBLE);
        } else {
            screeningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化第一个筛选列表
     *
     * @param isLocationSuccess -- 是否定位成功
     */
    private void showZoneOptions(boolean isLocationSuccess) {
        // With location, row 0 is "附近" followed by the zone names; zones [A, B] give ["附近", A, B],
        // and the sub-list shows distance labels. Without location, only zone names appear and the
        // sub-list shows the first zone's areas.
        if (isLocationSuccess) {
            optionItems = new String[zoneInfoList.size() + 1];
            optionItems[0] = "附近";
            int size = zoneInfoList.size();
            for (int i = 0; i < size; i++) {
                optionItems[i + 1] = zoneInfoList.get(i).getName();
            }
            optionSubItems = getResources().getStringArray(R.array.nearby_distance);
        } else {
            int size = zoneInfoList.size();
            optionItems = new String[size];
            for (int i = 0; i < size; i++) {
                optionItems[i] = zoneInfoList.get(i).getName();
            }
            // With no zones and no location, optionItems is empty and optionSubItems keeps
            // whatever it held before.
            if (size > 0) {
                List<ZoneModel.Zone> zoneList = zoneInfoList.get(0).getZoneArr();
                int listSize = zoneList.size();
                optionSubItems = new String[listSize];
                zoneIds = new String[listSize];
                for (int n = 0; n < listSize; n++) {
                    optionSubItems[n] = zoneList.get(n).getZoneName();
                    zoneIds[n] = zoneList.get(n).getZoneId();
                }
            }
        }

        if (optionOneAdapter == null) {
            optionOneAdapter = new SelectOptionAdapter(this.getApplicationContext(), true);
        }
        if (optionTwoAdapter == null) {
            optionTwoAdapter = new SelectOptionAdapter(this.getApplicationContext(), false);
        }
        // The first row is re-highlighted every time the panel opens; earlier picks are not
        // remembered.
        optionOneAdapter.setSelectItemIndex(0);
        optionOneAdapter.setItemArray(optionItems);
        optionTwoAdapter.setItemArray(optionSubItems);
        optionOneListView.setAdapter(optionOneAdapter);
        optionTwoListView.setAdapter(optionTwoAdapter);
        optionOneAdapter.notifyDataSetChanged();
        optionTwoAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化服务分类列表
     */
    private void showServiceOptions() {
        // The sub-list starts on the wash categories, which belong to the first-level row
        // highlighted below.
        optionItems = getResources().getStringArray(R.array.service_category);
        optionSubItems = getResources().getStringArray(R.array.washcar_category);
        if (optionOneAdapter == null) {
            optionOneAdapter = new SelectOptionAdapter(this.getApplicationContext(), true);
        }
        if (optionTwoAdapter == null) {
            optionTwoAdapter = new SelectOptionAdapter(this.getApplicationContext(), false);
        }
        optionOneAdapter.setItemArray(optionItems);
        optionTwoAdapter.setItemArray(optionSubItems);
        optionOneListView.setAdapter(optionOneAdapter);
        optionTwoListView.setAdapter(optionTwoAdapter);
        optionOneAdapter.setSelectItemIndex(0);
        optionOneAdapter.notifyDataSetChanged();
        optionTwoAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化综合排序列表
     */
    private void showSortOptions() {
        // Search and category modes use different sort arrays; category mode also switches on
        // whether location services are on. sortValues stays aligned with the labels by position.
        if (isSearchMode) {
            optionItems = getResources().getStringArray(R.array.sort_business);
            sortValues = getResources().getStringArray(R.array.sort_business_value);
        } else {
            if (LocationUtil.isOpenLocationService(getApplicationContext())) {
                optionItems = getResources().getStringArray(R.array.sort_category);
                sortValues = getResources().getStringArray(R.array.sort_category_value);
            } else {
                optionItems = getResources().getStringArray(R.array.nolocation_sort_category);
                sortValues = getResources().getStringArray(R.array.nolocation_sort_category_value);
            }

        }
        if (sortAdapter == null) {
            sortAdapter = new SelectOptionAdapter(this.getApplicationContext(), false);
        }
        sortListView.setAdapter(sortAdapter);
        sortAdapter.setItemArray(optionItems);
        // Index -1 leaves no sort row highlighted.
        sortAdapter.setSelectItemIndex(-1);
        sortAdapter.notifyDataSetChanged();
    }

    private void requestLocation() {
        if (locationUtil == null) {
            locationUtil = BDLocationUtil.getInstance();
        }
        // Broadcasts stay enabled until mHandler turns them off 3000 ms later.
        locationUtil.setShouldSendBroadCast(true);
        locationUtil.getLocation(null);
    }

    /**
     * 跳转页面，并传入登录状态
     */
    private void jumpToActivity(String params, Class className) {
        // The given key carries the current login state to the target screen.
        Bundle searchBunle = new Bundle();
        searchBunle.putBoolean(params, Const.isUserLogin());
        IntentUtils
                .activityJump(getApplicationContext(), className, Intent.FLAG_ACTIVITY_NEW_TASK,
                        searchBunle);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the slide-out hides the layout; a slide-in ending leaves it visible.
        if (animation == slideOutAnimation) {
            screeningLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The layout is made visible as the slide-in starts, so the animation can be seen.
        if (animation == slideInAnimation) {
            screeningLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                // Paging triggers only when scrolling stops with the last item, including the
                // footer once added, in view.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    VLog.e("ServiceListActivity", "滚动到底部 mCurrentPageIndex" + pageIndex);
                    if (footerLayout == null) {
                        footerLayout = new FooterLoadingLayout(this);
                        serviceListView.addFooterView(footerLayout);
                    }
                    // pageIndex is advanced only by a successful response, so it holds the next
                    // page number. Paging stops once it passes the pageCount from the last
                    // response.
                    if (pageIndex > pageCount) {
                        footerLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
                    } else {
                        footerLayout.setState(ILoadingLayout.State.REFRESHING);
                        // While a request is in flight, further bottom hits only refresh the
                        // footer state.
                        if (!loadingMore) {
                            loadingMore = true;
                            if (isSearchMode) {
                                appendToHttpQueue(HttpRequestBuilder.getSearchBusinessRequest(latitude, longitude,
                                        "N", searchKeyword, serviceType, washCarCategory, serviceId, distance,
                                        sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize, pageIndex, mHttpSearchListener));
                            } else {
                                appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude,
                                        serviceType, washCarCategory, serviceId, distance, sortOrder, screening,
                                        zoneId, Const.USER_DEFAULT_CARID, pageSize, pageIndex, mServiceListListener));
                            }
                        }
                    }
                }

                break;
            // Captured at the start of a touch scroll.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                lastVisiblePosition = view.getLastVisiblePosition();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A first-level tap refills the second list according to the tapped label.
        if (parent == optionOneListView) {
            if ("附近".equals(optionItems[position])) {
                optionSubItems = getResources().getStringArray(R.array.nearby_distance);
            } else if ("小保养".equals(optionItems[position])) {
                optionSubItems = new String[]{"小保养"};
            } else if ("大保养".equals(optionItems[position])) {
                optionSubItems = new String[]{"大保养"};
            } else if ("钣金喷漆".equals(optionItems[position])) {
                optionSubItems = new String[]{"喷漆", "钣金喷漆"};
            } else if ("洗车".equals(optionItems[position])) {
                optionSubItems = getResources().getStringArray(R.array.washcar_category);
            } else {
                // Any other label is a zone. When "附近" occupies row 0, zone positions are one
                // ahead: position 2 maps to zoneInfoList.get(1).
                if (zoneInfoList.size() > 0) {
                    ZoneModel.ZoneInfo zoneInfo = null;
                    if ("附近".equals(optionItems[0])) {
                        zoneInfo = zoneInfoList.get(position - 1);
                    } else {
                        zoneInfo = zoneInfoList.get(position);
                    }
                    List<ZoneModel.Zone> zoneList = zoneInfo.getZoneArr();
                    if (zoneList != null) {
                        int size = zoneList.size();
                        optionSubItems = new String[size];
                        zoneIds = new String[size];
                        for (int index = 0; index < size; index++) {
                            optionSubItems[index] = zoneList.get(index).getZoneName();
                            zoneIds[index] = zoneList.get(index).getZoneId();
                        }
                    }
                }
            }
            // Only the lists change here; no request is sent until a second-level row is picked.
            optionOneAdapter.setSelectItemIndex(position);
            optionOneAdapter.notifyDataSetChanged();
            optionTwoAdapter.setItemArray(optionSubItems);
            optionTwoAdapter.notifyDataSetChanged();
        } else if (parent == optionTwoListView) {
            // A second-level pick closes the panel and is classified by its label text.
            selectOptionLayout.setVisibility(View.GONE);
            pageIndex = 0;
            // Distance labels contain "公里". The position indexes nearbyDistanceValues, and the
            // zone filter is dropped because distance replaces it.
            if (optionSubItems[position].contains("公里")) {
                distance = nearbyDistanceValues[position];
                optionOneTextView.setText(optionSubItems[position]);
                zoneId = null;
                if ("price-low".equals(sortOrder) || "price-high".equals(sortOrder)) {
                    sortOrder = null;
                }
            } else if (optionSubItems[position].contains("全部") || optionSubItems[position].contains("洗")) {
                serviceType = "20";
                washCarCategory = washCarCategoryValues[position];
                serviceId = null;
                optionTwoTextView.setText(optionSubItems[position]);
            } else if ("小保养".equals(optionSubItems[position])) {
                optionTwoTextView.setText("小保养");
                serviceType = "10";
                serviceId = "04";
                washCarCategory = null;
            } else if ("大保养".equals(optionSubItems[position])) {
                optionTwoTextView.setText("大保养");
                serviceType = "10";
                serviceId = "08";
                washCarCategory = null;
            } else if ("钣金喷漆".equals(optionSubItems[position])) {
                optionTwoTextView.setText("钣金喷漆");
                serviceType = "10";
                serviceId = "98";
                washCarCategory = null;
            } else if ("喷漆".equals(optionSubItems[position])) {
                optionTwoTextView.setText("喷漆");
                serviceType = "10";
                serviceId = "97";
                washCarCategory = null;
            } else {
                if (zoneIds != null && position < zoneIds.length) {
                    zoneId = zoneIds[position];
                    optionOneTextView.setText(optionSubItems[position]);
                }
                distance = null;
            }
            // The category adapter is told the current type, so that it can render rows for it.
            if (!isSearchMode) {
                serviceListAdapter.setServiceTypeId(serviceType);
            }
            showProgressDialog(0, true, true, null);
            // The filters changed, so paging restarts at page 1.
            pageIndex = 1;
            if (isSearchMode) {
                appendToHttpQueue(HttpRequestBuilder.getSearchBusinessRequest(latitude, longitude, "N", searchKeyword,
                        serviceType, washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                        pageIndex, mHttpSearchListener));
            } else {
                appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                        washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                        pageIndex, mServiceListListener));
            }
        } else if (parent == sortListView) {
            // A sort pick restarts at page 1 with the chosen value.
            pageIndex = 1;
            sortOptionLayout.setVisibility(View.GONE);
            sortOrder = sortValues[position];
            // Price sorts drop the distance filter, the counterpart of the distance pick clearing
            // a price sort.
            if ("价格由低到高".equals(optionItems[position]) || "价格由高到低".equals(optionItems[position])) {
                distance = null;
            }
            optionThreeTextView.setText(optionItems[position]);
            showProgressDialog(0, true, true, null);
            if (isSearchMode) {
                appendToHttpQueue(HttpRequestBuilder.getSearchBusinessRequest(latitude, longitude, "N", searchKeyword,
                        serviceType, washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                        pageIndex, mHttpSearchListener));
            } else {
                appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                        washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                        pageIndex, mServiceListListener));
            }
        }
    }

    /**
     * Created on the main thread, so messages run there; it handles the two delayed refresh
     * messages sent by onClick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spin stops whatever the outcome.
            refreshAddressImageView.clearAnimation();
            CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
            if (msg.what == locationOffWhat) {
                clearLocation();
                addressTextView.setText("您的手机定位已关闭，请开启动刷新重新定位");
            } else if (msg.what == locationRequestWhat) {
                if (LocationUtil.isOpenLocationService(getApplicationContext())) {
                    // The wait has ended, so location broadcasts are turned off again.
                    locationUtil.setShouldSendBroadCast(false);
                    if (setting != null) {
                        // A fix counts only when both coordinates are non-empty; otherwise the
                        // cache is wiped.
                        if (setting.getCurrentLatitdu() == null || setting.getCurrentLongitude() == null
                                || "".equals(setting.getCurrentLatitdu()) || "".equals(setting.getCurrentLongitude())) {
                            // 定位失败
                            clearLocation();
                            addressTextView.setText("定位失败，请刷新重新定位");
                        } else {
                            // 定位成功
                            latitude = setting.getCurrentLatitdu();
                            longitude = setting.getCurrentLongitude();
                            addressTextView.setText(setting.getCurrentAddress() == null ? "" : setting
                                    .getCurrentAddress());
                        }
                    }
                } else {
                    clearLocation();
                    addressTextView.setText("您的手机定位已关闭，请开启动刷新重新定位");
                }
            }
            // The list is reloaded from page 1 in every case, using whatever coordinates are now
            // held.
            loadServiceList();
        }
    };

    /**
     * Wipes the shared cached location as well as this screen's coordinates, so that later reads
     * see the failure.
     */
    private void clearLocation() {
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        if (setting != null) {
            setting.setCurrentAddress("");
            setting.setCurrentLatitude("");
            setting.setCurrentLongitude("");
        }
        latitude = "";
        longitude = "";
    }

    /**
     * Used only when a logged-in user has no default car. Every path ends in a service list
     * request.
     */
    private VendorJsonRequest.JsonHttpListener mCarInfoListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the list is still requested, with the current (possibly empty) car id.
            appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                    washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                    pageIndex, mServiceListListener));
        }

        @Override
        public void onReponse(CommonHttpResult commonResult) {
            try {
                // A missing list or an empty list yields the add-car prompt; otherwise the first
                // car becomes the default.
                MyLoveCarModel loveCarModel = JsonParser.parseMyLoveCarModel(commonResult.getResultStr());
                List<MyLoveCarModel.LoveCarInfo> carList = loveCarModel.getList();
                if (carList == null || carList.size() <= 0) {
                    if (headerView != null) {
                        serviceListView.removeHeaderView(headerView);
                    }
                    headerView = LayoutInflater.from(ServiceListActivity.this.getApplicationContext()).inflate(
                            R.layout.layout_servicelist_head_addcar, null);
                    headerView
                            .findViewById(R.id.servicelist_head_addcar_linearlayout)
                            .setOnClickListener(ServiceListActivity.this);
                    serviceListView.addHeaderView(headerView);
                } else {
                    MyLoveCarModel.LoveCarInfo carInfo = carList.get(0);
                    // Writes the global default car, so later requests and screens use it.
                    Const.USER_DEFAULT_CARID = carInfo.getCarId();
                    Const.USER_DEFAULT_CARNAME = carInfo.getCarName();
                    // carInfoTextView exists because loadServiceList added the car-info header
                    // before sending this request.
                    carInfoTextView.setText(Const.USER_DEFAULT_CARNAME);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            appendToHttpQueue(HttpRequestBuilder.getServiceListRequest(latitude, longitude, serviceType,
                    washCarCategory, serviceId, distance, sortOrder, screening, zoneId, Const.USER_DEFAULT_CARID, pageSize,
                    pageIndex, mServiceListListener));
        }
    };

    private VendorJsonRequest.JsonHttpListener mGetBusinessZoneHttpListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            VLog.e("ServiceListActivity", "ServiceListActivity mGetBusinessZoneHttpListener error:");
        }

        @Override
        public void onReponse(CommonHttpResult commonResult) {
            try {
                // The zone list is replaced only when parsing succeeds; on failure it stays empty.
                ZoneModel zoneModel = JsonParser.parseZoneModle(commonResult.getResultStr());
                zoneInfoList = zoneModel.getList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 服务列表请求
     */
    private VendorJsonRequest.JsonHttpListener mServiceListListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingMore = false;
            dismissProgressDialog();
            if (pageIndex == 1 && serviceBusinessList.size() == 0) {
                noResultTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReponse(CommonHttpResult commonResult) {
            dismissProgressDialog();
            if (commonResult.isSuccess()) {
                JSONObject result = (JSONObject) commonResult.getResultObj();
                try {
                    // A missing "pageCount" throws before pageIndex is advanced; loadingMore is
                    // still reset at the end.
                    pageCount = result.getInt("pageCount");
                    ServiceListModel serviceListModel = JsonParser.parseWashCarServiceModel(commonResult
                            .getResultStr());
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageIndex == 1) {
                        serviceBusinessList.clear();
                    }
                    if (serviceListModel.getList() != null) {
                        int size = serviceListModel.getList().size();
                        for (int s = 0; s < size; s++) {
                            ServiceListModel.ServiceBusinessInfo businessInfo = serviceListModel.getList().get(s);
                            // Each nested service row is given its business's zone name.
                            if (businessInfo != null && businessInfo.getDataList() != null) {
                                int listSize = businessInfo.getDataList().size();
                                for (int i = 0; i < listSize; i++) {
                                    ServiceListModel.ServiceInfo serviceInfo = businessInfo.getDataList().get(i);
                                    serviceInfo.setZoneName(businessInfo.getZoneName()); // 设置行政区域名称
                                }
                            }
                        }
                        if (size > 0) {
                            serviceBusinessList.addAll(serviceListModel.getList());
                        }
                        if (serviceBusinessList.size() == 0) {
                            noResultTextView.setVisibility(View.VISIBLE);
                        } else {
                            noResultTextView.setVisibility(View.GONE);
                        }
                    }
                    serviceListAdapter.setServiceInfoList(serviceBusinessList);
                    serviceListAdapter.setIsOpenLocation(LocationUtil.isOpenLocationService(getApplicationContext()));
                    serviceListAdapter.notifyDataSetChanged();
                    // After a fresh query the list scrolls back to the top.
                    if (serviceBusinessList.size() > 0 && pageIndex == 1) {
                        serviceListView.setSelection(0);
                    }
                    // With pageCount 3, pages 1 to 3 load and pageIndex ends at 4, so the next
                    // bottom hit shows no-more-data.
                    pageIndex++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An unsuccessful result shows the empty text only when nothing is listed.
                if (pageIndex == 1 && serviceBusinessList.size() == 0) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
            loadingMore = false;
        }
    };

    /**
     * 搜索列表请求
     */
    private VendorJsonRequest.JsonHttpListener mHttpSearchListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingMore = false;
            dismissProgressDialog();
            // Search failures also show a toast.
            ToastUtils.showShortToast(getApplicationContext(), R.string.search_fail);
            if (pageIndex == 1 && (searchResultList == null || searchResultList.size() == 0)) {
                noResultTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReponse(CommonHttpResult commonResult) {
            dismissProgressDialog();
            if (commonResult.isSuccess()) {
                JSONObject result = (JSONObject) commonResult.getResultObj();
                try {
                    pageCount = result.getInt("pageCount");
                    SearchHistoryModel searchResultInfo = JsonParser.parseSearchResultInfoModel(commonResult
                            .getResultStr());
                    // An empty page shows the empty text, but it neither clears the list nor
                    // advances pageIndex.
                    if (searchResultInfo == null || searchResultInfo.getList() == null
                            || searchResultInfo.getList().size() <= 0) {
                        noResultTextView.setVisibility(View.VISIBLE);
                    } else {
                        if (pageIndex == 1) {
                            // The search adapter is attached on the first page of each fresh
                            // search.
                            serviceListView.setAdapter(businessListAdapter);
                        }
                        if (searchResultList == null) {
                            searchResultList = new ArrayList<SearchHistoryModel.SearchResultModelInfo>();
                        }
                        if (pageIndex == 1) {
                            searchResultList.clear();
                        }
                        searchResultList.addAll(searchResultInfo.getList());
                        if (searchResultList.size() == 0) {
                            noResultTextView.setVisibility(View.VISIBLE);
                        } else {
                            noResultTextView.setVisibility(View.GONE);
                        }
                        businessListAdapter.setSearchResultArrayList(searchResultList);
                        businessListAdapter.notifyDataSetChanged();
                        // Advanced only when rows were added, so an empty page can be requested
                        // again.
                        pageIndex++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (pageIndex == 1 && (searchResultList == null || searchResultList.size() == 0)) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
            loadingMore = false;
        }
    };

}
