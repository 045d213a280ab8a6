/*
 * Shows the vendor's unused orders as a list that loads 10 at a time. initData starts with an
 * empty list and requests page 1. Scrolling to the bottom fires the pull-up callback, which
 * requests the next page while pageIndex is at most pageCount. Every request uses the same
 * responseListener. A successful non-empty page is appended, or replaces the list when it is page
 * 1, and then pageIndex advances. An "UPDATE_ORDER" broadcast resets pageIndex to 1 and reloads,
 * so the next response clears the old rows.
 */
package com.calbedor.vendor.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.UnUserOrderListViewAdapter;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.TextUtils;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshBase;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 未使用订单
 *
 */
public class UnUseOrderListActivity extends BaseActivity implements
		View.OnClickListener{
	
	private TextView noOrderTipsView;	//无订单提示
	private UnUserOrderListViewAdapter adapter;
	private PullToRefreshListView pullRefreshListView; // 上下拖动的处理
	private ListView listView;
	private List<MyOrderModel.OrderInfo> orderInfoList;
	/**
	 * Total page count from the last successful response; it stays 0 until the first reply
	 * arrives.
	 */
	private int pageCount;
	private final int pageSize = 10;
	/**
	 * One-based number of the next page to request; it is incremented only after a non-empty page
	 * is shown.
	 */
	private int pageIndex = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_unuse_orderlist;
	}

	@Override
	protected void findView() {
		noOrderTipsView = (TextView) findViewById(R.id.noorder_tips_textview);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.unuse_orderlistview_pulltorefresh);
		pullRefreshListView.setPullLoadEnabled(false);
		// Only scroll-to-bottom loading is on; pull-down and pull-up gestures are disabled, so
		// onPullUpToRefresh is reached through scroll loading.
		pullRefreshListView.setScrollLoadEnabled(true);
		pullRefreshListView.setPullRefreshEnabled(false);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 // With pageCount 3, page 3's response moves pageIndex to 4, so further scrolling
				 // sends no request.
				 if (pageIndex <= pageCount) {
					loadOrders();
				 }				
			}
		});
		adapter = new UnUserOrderListViewAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadOrders() {
		appendToHttpQueue(HttpRequestBuilder.getUnUseOrderRequest(pageSize, pageIndex, responseListener));
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.unuse);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
		orderInfoList = new ArrayList<MyOrderModel.OrderInfo>();
		loadOrders();
	}

	@Override
	protected String getStatPVName() {
		return null;
	}

	@Override
	protected boolean registerReceiver(){
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("UPDATE_ORDER");
	}

	@Override
	public void onReceive(String action, int subAction,
			Bundle data) {
		super.onReceive(action, subAction, data);
		if(action!=null && action.equals("UPDATE_ORDER")){
			pageIndex = 1;
			loadOrders();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.nav_bar_icon:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 更新刷新时间
	 */
	private void refreshUpdateTime() {
		String updateTime = TextUtils.formatDateTime(System.currentTimeMillis());
		pullRefreshListView.setLastUpdatedLabel(updateTime);
	}
		
	private VendorJsonRequest.JsonHttpListener responseListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failure on page 1 replaces the list with the error tip; a failure on a later page
			// keeps the rows already shown and only ends the loading footer.
			if(pageIndex==1){
				noOrderTipsView.setVisibility(View.VISIBLE);
				pullRefreshListView.setVisibility(View.GONE);
				noOrderTipsView.setText("未使用订单数据加载失败");
			}
			pullRefreshListView.onPullUpRefreshComplete();
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				try {
					JSONObject object = (JSONObject) result.getResultObj();
					// A missing or non-integer "pageCount" throws, and the catch below skips the
					// whole update, so the list stays unchanged.
					pageCount = object.getInt("pageCount");
					MyOrderModel orderModel = JsonParser.parseMyOrderModel(result.getResultStr());
					if (orderModel != null && orderModel.getList() != null
							&& orderModel.getList().size() > 0) {
						// 重新加载第一页时清空旧数据
						if (pageIndex == 1) {
							orderInfoList.clear();
						}
						orderInfoList.addAll(orderModel.getList());
						adapter.setOrderInfoList(orderInfoList);
						adapter.notifyDataSetChanged();
						noOrderTipsView.setVisibility(View.GONE);
						pullRefreshListView.setVisibility(View.VISIBLE);
						// A first page of 4 or fewer rows turns scroll loading off, so no further
						// page is requested until the list is reset.
						if(pageIndex == 1 && orderInfoList.size()<=4){
							pullRefreshListView.setHasMoreData(true);
							pullRefreshListView.setScrollLoadEnabled(false);
						}else{
							// More data is reported until the page just shown equals pageCount;
							// with pageCount 2, page 1 gives true and page 2 gives false.
							pullRefreshListView.setHasMoreData(pageIndex != pageCount);
							pullRefreshListView.setScrollLoadEnabled(true);
						}
						// pageIndex advances only here, after rows were added, so the next request
						// asks for the following page.
						pageIndex++;
						pullRefreshListView.onPullDownRefreshComplete(); //刷新完成
						pullRefreshListView.onPullUpRefreshComplete();   //加载完成
						refreshUpdateTime();        				 //刷新时间
					}else if (pageIndex == 1){
						// An empty first page swaps the list for the tip; an empty later page keeps it.
						noOrderTipsView.setText("暂无相关订单数据");
						noOrderTipsView.setVisibility(View.VISIBLE);
						pullRefreshListView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
}
