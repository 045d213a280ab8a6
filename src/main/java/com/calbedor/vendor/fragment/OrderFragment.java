/*
 * Shows the orders for one order status as a list loaded ten rows per page, and lets the user open
 * an order's detail page, refund it or delete it. initData asks for page 1. Each successful
 * response appends its rows, stores pageCount in totalPages and advances pageIndex. Scrolling to
 * the bottom asks for the next page until pageIndex passes totalPages. A successful refund or
 * delete sends the UPDATE_ORDER broadcast, and onReceive answers it by resetting pageIndex to 1
 * and requesting page 1 again, which replaces the old rows.
 */
package com.calbedor.vendor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.android.common.utils.ToastUtils;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.adapter.OrderListViewAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.TextUtils;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshBase;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单列表
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends BaseFragment implements OrderListViewAdapter.OrderOperationListener {
    private TextView noOrderTips;
    private List<MyOrderModel.OrderInfo> orderInfoList;
    private OrderListViewAdapter orderAdapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Status code sent with every list request, and used by showEmptyTips to pick its text.
     */
    private String orderStatus;
    /**
     * Rows requested per page.
     */
    private final int pageSize = 10;
    /**
     * Copied from pageCount in the last successful response; zero until one arrives.
     */
    private int totalPages;
    /**
     * Next page to request. The success listener increments it only after adding rows. Page 1
     * means a fresh load that replaces rows instead of appending them.
     */
    private int pageIndex = 1;
    /**
     * Latest confirmation dialog, kept so its cancel button can dismiss it; the refund and delete
     * dialogs both overwrite it.
     */
    private Dialog mDialog;

    /**
     * Leaves orderStatus null, so showEmptyTips falls back to its general text.
     */
    public OrderFragment() {
    }

    /**
     * The status comes through a constructor argument rather than fragment arguments, which is why
     * the class suppresses the ValidFragment lint check.
     */
    public OrderFragment(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void initBroadcastFilter(IntentFilter filter) {
        // The only action onReceive handles; the refund and delete listeners send it after a
        // success.
        filter.addAction("UPDATE_ORDER");
    }

    @Override
    public void onReceive(String action, int flag, Bundle args) {
        super.onReceive(action, flag, args);
        // Resetting to page 1 makes the response clear the current rows before adding the fresh
        // ones; this reload shows no progress dialog.
        if (action != null && action.equals("UPDATE_ORDER")) {
            pageIndex = 1;
            appendToHttpQueue(HttpRequestBuilder.getMyOrderRequest(orderStatus,
                    pageSize, pageIndex, orderListListener));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void findView(LayoutInflater inflater, ViewGroup container, View parentView) {
        noOrderTips = (TextView) parentView.findViewById(R.id.noorder_tips_textview);
        refreshListView = (PullToRefreshListView) parentView.findViewById(R.id.order_listview_pulltorefresh);
        // 不支持上拉加载
        refreshListView.setPullLoadEnabled(false);
        // 滚动到底部加载更多
        refreshListView.setScrollLoadEnabled(true);
        // 不支持下拉刷新
        refreshListView.setPullRefreshEnabled(false);

        listView = refreshListView.getRefreshableView();
        // 去除黑色横线
        listView.setDivider(null);
        // A transparent cache hint and a transparent selector keep rows from getting a colored
        // background while scrolling or pressed.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0x0));
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            // Left empty because pull-down refresh is disabled above.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops scroll loading after the last page: with totalPages 3, pages 1 to 3 are
                // requested, and once pageIndex reaches 4 further scrolls send nothing.
                if (pageIndex > totalPages) {
                    return;
                }
                appendToHttpQueue(HttpRequestBuilder.getMyOrderRequest(orderStatus,
                        pageSize, pageIndex, orderListListener));
            }
        });
        orderAdapter = new OrderListViewAdapter(getActivity());
        listView.setAdapter(orderAdapter);
        // Hands this fragment to the adapter as its listener, so the adapter's operations arrive
        // in orderRefund and orderDelete.
        orderAdapter.setOrderStatus(orderStatus);
        orderAdapter.setOrderRefundListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the detail page address from the order's id and type id, and passes it to
                // WebViewActivity under the URL key.
                MyOrderModel.OrderInfo orderInfo = (MyOrderModel.OrderInfo) orderAdapter.getItem(position);
                if (orderInfo != null) {
                    Bundle bundle = new Bundle();
                    String orderDetailUrl = "http://m.shop.example/app/orderinfo.html?orderId=" + orderInfo.getId() + "&orderTypeId=" + orderInfo.getOrderTypeId();
                    bundle.putString("URL", orderDetailUrl);
                    IntentUtils.activityJump(getActivity(), WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
                }
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // New list each time data is initialised; the success listener appends to it and hands
        // this same instance to the adapter.
        orderInfoList = new ArrayList<MyOrderModel.OrderInfo>();
        // A tab whose view is rebuilt asks for its first page again.
        pageIndex = 1;
        showProgressDialog(0, true, true, null);
        appendToHttpQueue(HttpRequestBuilder.getMyOrderRequest(orderStatus,
                pageSize, pageIndex, orderListListener));
    }

    @Override
    protected String getStatPVName() {
        return null;
    }

    /**
     * Receives every list page response, whether the request came from initData, scroll loading or
     * an UPDATE_ORDER reload.
     */
    private VendorJsonRequest.JsonHttpListener orderListListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            if (error instanceof TimeoutError) {
                ToastUtils.showShortToast(getActivity(), "网络不太顺畅，请稍后再试");
            } else {
                ToastUtils.showShortToast(getActivity(), "数据加载失败，请稍后再试");
            }
            refreshListView.onPullUpRefreshComplete();
            // When the first page fails, the list is replaced by a failure message. When a later
            // page fails, the shown rows and pageIndex stay as they are, so the next scroll asks
            // for that page again.
            if (pageIndex == 1) {
                noOrderTips.setText("订单数据加载失败");
                noOrderTips.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReponse(CommonHttpResult result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                try {
                    JSONObject jsonResult = (( JSONObject) result.getResultObj());
                    // Read before the rows are parsed, so onPullUpToRefresh knows the page limit
                    // even when this page is empty.
                    totalPages = jsonResult.getInt("pageCount");
                    MyOrderModel orderModel = JsonParser.parseMyOrderModel(result.getResultStr());
                    // On page 1, old rows are cleared before the empty check. An empty first page
                    // therefore drops stale orders, and showEmptyTips hides the list; an empty later
                    // page keeps the orders shown.
                    if (orderInfoList != null && pageIndex == 1) {
                        orderInfoList.clear();
                    }
                    if (orderModel == null || orderModel.getList() == null || orderModel.getList().size() <= 0) {
                        if (pageIndex == 1) {
                            showEmptyTips();
                        }
                        return;
                    }
                    orderInfoList.addAll(orderModel.getList());
                    orderAdapter.setOrderInfoList(orderInfoList);
                    orderAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.VISIBLE);
                    noOrderTips.setVisibility(View.GONE);
                    // 更新finish
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    // 设置是否存在更多数据
                    if (pageIndex == 1 && orderInfoList.size() <= 1) {
                        refreshListView.setHasMoreData(true);
                        refreshListView.setScrollLoadEnabled(false);
                    } else {
                        refreshListView.setScrollLoadEnabled(true);
                        refreshListView.setHasMoreData(!(pageIndex == totalPages));
                    }
                    // Advanced only after rows are added, so an empty page is requested again on
                    // the next scroll.
                    pageIndex++;
                    // 更新修改时间
                    updateRefreshTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(result.getReturnCode() == 2140101 || result.getReturnCode() == 9999){
                ToastUtils.showShortToast(getActivity(),"你的登录已过期，请重新登录！");
                if("11".equals(orderStatus)){
                    navigateToLogin();
                }
            } else {
                // On any other failure of the first page, the tip view is shown with whatever text
                // it already holds.
                if (pageIndex == 1) {
                    noOrderTips.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 订单退款
     */
    @Override
    public void orderRefund(final MyOrderModel.OrderInfo orderInfo) {
        // Only the dialog's OK button sends the refund request for this order's id; refundListener
        // handles the result.
        mDialog = DialogFactory.createSureCancleWarningDialog(getActivity(), 0, "订单退款", "您确认要退款", 0, new DialogFactory.WarningDialogListener() {
            @Override
            public void onWarningDialogOK(int flag) {
                showProgressDialog(0, true, true, null);
                appendToHttpQueue(HttpRequestBuilder.getRefundRequest(orderInfo.getId(), refundListener));
                // 统计
                postStatEvent("tuikuanqueding", null);
            }

            @Override
            public void onWarningDialogMiddle(int flag) {

            }

            @Override
            public void onWarningDialogCancel(int flag) {
                // Cancel only closes the dialog and records the cancel event; nothing is sent.
                mDialog.dismiss();
                // 统计
                postStatEvent("tuikuanquxiao", null);
            }
        });
    }

    private VendorJsonRequest.JsonHttpListener refundListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(getActivity(), "退款失败");
        }

        @Override
        public void onReponse(CommonHttpResult result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                ToastUtils.showShortToast(getActivity(), "退款成功");
                VendorAppContext context = VendorAppContext.getInstance();
                // Sends UPDATE_ORDER, so onReceive reloads the list from page 1 and the refunded
                // order's new state is shown.
                context.getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
            } else {
                ToastUtils.showLongToast(getActivity(), "退款失败");
            }
        }
    };

    /**
     * 订单删除
     */
    @Override
    public void orderDelete(final MyOrderModel.OrderInfo orderInfo) {
        // Same confirmation flow as orderRefund, but OK sends a delete request, and deleteListener
        // handles the result.
        mDialog = DialogFactory.createSureCancleWarningDialog(getActivity(), 0, "订单删除", "您确认要删除该订单", 0, new DialogFactory.WarningDialogListener() {
            @Override
            public void onWarningDialogOK(int flag) {
                showProgressDialog(0, true, true, null);
                appendToHttpQueue(HttpRequestBuilder.getOrderDeleteRequest(orderInfo.getId(), deleteListener));
            }

            @Override
            public void onWarningDialogMiddle(int flag) {

            }

            @Override
            public void onWarningDialogCancel(int flag) {
                mDialog.dismiss();
            }
        });
    }

    private VendorJsonRequest.JsonHttpListener deleteListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(getActivity(), "删除订单失败");
        }

        @Override
        public void onReponse(CommonHttpResult result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                ToastUtils.showShortToast(getActivity(), "删除订单成功");
                VendorAppContext context = VendorAppContext.getInstance();
                // Reloads from page 1 through onReceive, so the deleted order drops out of the
                // list.
                context.getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
            } else {
                ToastUtils.showShortToast(getActivity(), "删除订单失败");
            }
        }
    };

    /**
     * 跳转到登录页面
     */
    private void navigateToLogin() {
        // getActivity() returns null once the fragment is detached, so the jump is skipped then;
        // finishing the host activity leaves only the login screen open.
        if (getActivity() != null) {
            IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, null);
            getActivity().finish();
        }
    }

    /**
     * 实时的更新刷新时间
     */
    private void updateRefreshTime() {
        // The footer label shows the time of the last successful page load.
        String lastUpdateTime = TextUtils.formatDateTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(lastUpdateTime);
    }

    /**
     * 显示空订单的提示（根据状态区分）
     */
    private void showEmptyTips() {
        String tipsStr = "您还没有任何订单";
        // Four status codes map to their own tip; any other status, including null, keeps the
        // general text.
        if("00".equals(orderStatus)){
            tipsStr = "您没有未支付订单";
        } else if("01".equals(orderStatus)){
            tipsStr = "您没有未消费订单";
        } else if("02".equals(orderStatus)){
            tipsStr = "您没有待评价订单";
        } else if("99".equals(orderStatus)){
            tipsStr = "您没有已退款订单";
        }
        // Hides only the inner ListView, while refreshListView stays visible.
        listView.setVisibility(View.GONE);
        noOrderTips.setVisibility(View.VISIBLE);
        noOrderTips.setText(tipsStr);
    }
}
