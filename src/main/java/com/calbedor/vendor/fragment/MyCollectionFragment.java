/*
 * Shows one kind of collection, picked by the collectionType passed to the constructor: "1" uses
 * service entries and "0" uses business entries. The list loads further pages on scroll. initData
 * asks for page 1, each scroll to the end asks for pageIndex while it is still within pageCount,
 * and a LIST_UPDATE broadcast starts over at page 1. The shared httpListener appends each page to
 * the matching list, sets the empty view and the load-more state, then advances pageIndex. Tapping
 * a service row opens its product page in WebViewActivity.
 */
package com.calbedor.vendor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.adapter.MyCollectionListViewAdapter;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.BusinessCollectionModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.ServiceCollectionModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.TextUtils;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshBase;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyCollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private String collectionType = "";
	private PullToRefreshListView pullRefreshListView;
	private MyCollectionListViewAdapter collectionAdapter;
	private ListView contentListView;

	public MyCollectionFragment(String collectionType) {
		super();
		this.collectionType = collectionType;
	}

	private List<ServiceCollectionModel.ServiceCollection> serviceCollections;
	private List<BusinessCollectionModel.BusinessCollection> businessCollections;

	/**
	 * pageCount is set by each successful response. pageIndex is the next page to request; it
	 * starts at 1 and goes up only after a successful page, so a failed page is retried with the
	 * same index.
	 */
	private int pageCount;
	private final int pageSize = 10;
	private int pageIndex = 1;
	private TextView emptyView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mycollection;
	}

	@Override
	protected void findView(LayoutInflater inflater, ViewGroup container, View view) {
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.collection_listview_pulltorefresh);
		// Only scroll-to-end loading is on and both pull gestures are off, which is why
		// onPullDownToRefresh is empty.
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		pullRefreshListView.setPullRefreshEnabled(false);// 下拉刷新不能用
		contentListView = pullRefreshListView.getRefreshableView();
		contentListView.setDivider(null);
		contentListView.setCacheColorHint(0);

		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops requests past the last page; e.g. with pageCount 3, a successful page 3
				// moves pageIndex to 4 and later scrolls send nothing.
				if (pageIndex <= pageCount) {
					appendToHttpQueue(HttpRequestBuilder.getCollectionList(collectionType, pageSize, pageIndex,
							httpListener));
				}
			}
		});
		collectionAdapter = new MyCollectionListViewAdapter(getActivity(), collectionType);
		contentListView.setAdapter(collectionAdapter);
		contentListView.setOnItemClickListener(this);

		emptyView = (TextView) view.findViewById(R.id.no_collection_textview);
	}

	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		appendToHttpQueue(HttpRequestBuilder.getCollectionList(collectionType, pageSize, pageIndex, httpListener));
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
	protected void initBroadcastFilter(IntentFilter filter) {
		filter.addAction("LIST_UPDATE");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		// Resetting pageIndex to 1 makes the response handler clear the loaded rows and reload
		// from the first page.
		if ("LIST_UPDATE".equals(action)) {
			pageIndex = 1;
			appendToHttpQueue(HttpRequestBuilder.getCollectionList(collectionType, pageSize, pageIndex, httpListener));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private VendorJsonRequest.JsonHttpListener httpListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// A failure on the first page swaps the list for an error message; on later pages the
			// loaded rows stay and only the load-more footer is closed.
			if (pageIndex == 1) {
				contentListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("收藏列表数据加载失败");
			} else {
				ToastUtils.showShortToast(getActivity(), "获取收藏失败");
				pullRefreshListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				JSONObject resultObj = (JSONObject) result.getResultObj();
				try {
					// pageCount is read before the items; if the field is missing, a JSONException
					// skips the whole update, including the pageIndex step.
					pageCount = resultObj.getInt("pageCount");
					if ("1".equals(collectionType)) {
						try {
							ServiceCollectionModel serviceModel = JsonParser
									.parseServiceCollectionModel(result.getResultStr());
							if (serviceCollections == null) {
								serviceCollections = new ArrayList();

							}
							// Page 1 clears earlier rows, so a reload replaces them instead of
							// appending duplicates.
							if (pageIndex == 1) {
								serviceCollections.clear();
							}
							// A page with no service items hides the list and shows the empty
							// view.
							if (serviceModel.getList() != null && serviceModel.getList().size() > 0) {
								serviceCollections.addAll(serviceModel.getList());
								collectionAdapter.setServiceCollectionList(serviceCollections);
								contentListView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
							} else {
								contentListView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("0".equals(collectionType)) {
						try {
							BusinessCollectionModel businessModel = JsonParser.parseBusinessCollectionModel(result
									.getResultStr());
							if (businessCollections == null) {
								businessCollections = new ArrayList();
							}
							if (pageIndex == 1) {
								businessCollections.clear();
							}
							// Business pages never toggle the empty view; an empty page leaves the
							// list as it was.
							if (businessModel.getList() != null && businessModel.getList().size() > 0) {
								businessCollections.addAll(businessModel.getList());
								collectionAdapter.setBusinessCollectionList(businessCollections);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Both refresh indicators are closed whether or not any rows were added.
					collectionAdapter.notifyDataSetChanged();
					pullRefreshListView.onPullDownRefreshComplete();
					pullRefreshListView.onPullUpRefreshComplete();
					// A first page holding four or fewer service items turns scroll loading off.
					// Otherwise more data is reported until pageIndex equals pageCount, e.g. page
					// 2 of 2 marks the end. Business lists leave serviceCollections null, so they
					// always take the else branch.
					if ((pageIndex == 1 && serviceCollections != null && serviceCollections.size() <= 4)) {
						pullRefreshListView.setHasMoreData(true);
						pullRefreshListView.setScrollLoadEnabled(false);
					} else {
						pullRefreshListView.setScrollLoadEnabled(true);
						pullRefreshListView.setHasMoreData(!(pageIndex == pageCount));
					}
					// Moved on only after a parsed success, so the next scroll asks for the
					// following page.
					pageIndex++;
					updateRefreshTime();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A non-success result hides the list and shows the empty view, whatever page was
				// requested.
				ToastUtils.showShortToast(getActivity(), "获取收藏失败");
				contentListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ("1".equals(collectionType)) {// 服务收藏
			// Only service collections open a page; positions at or past the number of loaded
			// items are ignored.
			if (serviceCollections != null && position < serviceCollections.size()) {
				ServiceCollectionModel.ServiceCollection serviceCollection = serviceCollections.get(position);
				Bundle bundle = new Bundle();
				bundle.putBoolean("SHOULDSHOW_HOME", true);
				// The item's serviceType and productId go into the product page URL as query
				// parameters, and SHOULDSHOW_HOME is passed as true.
				bundle.putString("URL", "http://m.carservice.example" + "/app/product.html" + "?" + "serviceType="
						+ serviceCollection.getServiceType() + "&" + "productId" + "="
						+ serviceCollection.getProductId());
				IntentUtils.activityJump(getActivity(), WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}
		}
	}

	private void updateRefreshTime() {
		// The current time is formatted as the label shown for the last update.
		String label = TextUtils.formatDateTime(System.currentTimeMillis());
		pullRefreshListView.setLastUpdatedLabel(label);
	}

}
