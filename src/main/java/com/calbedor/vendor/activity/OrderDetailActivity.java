/*
 * Shows one order's details. initData reads a serialized order from the launching intent and
 * queues a detail request. detailListener parses the reply into orderDetail, then fillViews sets
 * the texts and picks which action buttons show from the order's state code. Clicks then dial the
 * dealer, open the pay or comment screen, or confirm and queue a refund. orderInfo and orderDetail
 * are the shared state, and both a successful refund and any "UPDATE_ORDER" broadcast queue a
 * fresh detail request so the screen redraws with the new state.
 */
package com.calbedor.vendor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.OrderDetailModel;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.DateFormatUtil;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;

import java.text.SimpleDateFormat;

/**
 * 订单详情界面
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 订单分类text
	 */
	private TextView typeText;
	/**
	 * 订单状态text
	 */
	private TextView statusText;
	/**
	 * 商品名称text
	 */
	private TextView titleText;
	/**
	 * 商品价格text
	 */
	private TextView priceText;
	/**
	 * 订单有效期
	 */
	private TextView effectiveTimeText;
	/**
	 * 预约到店时间
	 */
	private TextView appointmentTimeText;
	/**
	 * 优惠码
	 */
	private TextView couponCodeText;
	/**
	 * 总计（元）
	 */
	private TextView totalAmountOfMoneyText;
	/**
	 * 数量
	 */
	private TextView amountText;
	/**
	 * 商户名称
	 */
	private TextView customerNameText;
	/**
	 * 营业时间
	 */
	private TextView businessHoursText;
	/**
	 * 门店地址
	 */
	private TextView addressText;
	/**
	 * 拨打电话
	 */
	private LinearLayout phoneCallLayout;

	/**
	 * 支付时间
	 */
	private TextView payTimeText;
	/**
	 * 订单号
	 */
	private TextView orderNumberText;
	/**
	 * 手机号
	 */
	private TextView mobileText;
	/**
	 * 车型
	 */
	private TextView carTypeText;

	/**
	 * 立即付款
	 */
	private RelativeLayout payLayout;
	/**
	 * 立即付款按钮文本
	 */
	private TextView payText;

	/**
	 * 支付完成和已使用   去退款/添加点评
	 */
	private RelativeLayout operationLayout;


	/**
	 * 去退款按钮文本
	 */
	private TextView refundText;
	/**
	 * 去点评按钮文本
	 */
	private TextView addCommentText;

	/**
	 * 退款对话框
	 */
	private Dialog mDialog;
	/**
	 * 时间转换
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Order passed in by the caller under "PARAMS". Its id drives every detail fetch, and the pay
	 * and comment paths copy detail fields into it before forwarding it.
	 */
	private MyOrderModel.OrderInfo orderInfo;
	/**
	 * Null until the first detail reply parses; each later fetch replaces it, and fillViews draws
	 * only from it.
	 */
	private OrderDetailModel orderDetail;

	@Override
	protected boolean registerReceiver() {
		// Returning true, together with the filter below, opts this screen into the broadcasts
		// that onReceive handles.
		return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter filter) {
		filter.addAction("UPDATE_ORDER");

	}

	@Override
	public void onReceive(String intentName, int mIntentCode, Bundle bundle) {
		super.onReceive(intentName, mIntentCode, bundle);
		// Any "UPDATE_ORDER" event refetches the detail without showing a progress dialog; it is
		// skipped when no order id was passed in.
		if (intentName != null && intentName.equals("UPDATE_ORDER")) {
			if (orderInfo != null && orderInfo.getId() != null) {
				appendToHttpQueue(HttpRequestBuilder.getOrderDetail(orderInfo.getId(), detailListener));
			}
		}
	}

	@Override
	protected int getLayoutId() {
		// 布局文件id
		return R.layout.activity_orderdetail;
	}

	@Override
	protected void findView() {

		typeText = (TextView) findViewById(R.id.type_textview);
		statusText = (TextView) findViewById(R.id.orderstatus_textview);
		titleText = (TextView) findViewById(R.id.title_textview);
		priceText = (TextView) findViewById(R.id.price_textview);
		effectiveTimeText = (TextView) findViewById(R.id.order_effectivetime_textview);
		appointmentTimeText = (TextView) findViewById(R.id.order_appointment_textview);
		couponCodeText = (TextView) findViewById(R.id.order_onsale_textview);
		totalAmountOfMoneyText = (TextView) findViewById(R.id.total_amountofmoney_textview);
		amountText = (TextView) findViewById(R.id.total_amount_textview);
		customerNameText = (TextView) findViewById(R.id.order_customer_textview);
		businessHoursText = (TextView) findViewById(R.id.business_hours_textview);
		addressText = (TextView) findViewById(R.id.address_textview);
		phoneCallLayout = (LinearLayout) findViewById(R.id.phone_call_linearlayout);
		phoneCallLayout.setOnClickListener(this);
		payTimeText = (TextView) findViewById(R.id.order_infoone_textview);
		orderNumberText = (TextView) findViewById(R.id.order_infotwo_textview);
		mobileText = (TextView) findViewById(R.id.order_infothree_textview);
		carTypeText = (TextView) findViewById(R.id.order_infofour_textview);
		payLayout = (RelativeLayout) findViewById(R.id.pay_relativelayout);
		payText = (TextView) findViewById(R.id.pay_textview);
		operationLayout = (RelativeLayout) findViewById(R.id.other_operation_relativelayout);
		refundText = (TextView) findViewById(R.id.refund_textview);
		addCommentText = (TextView) findViewById(R.id.addcomment_textview);

		payText.setOnClickListener(this);
		refundText.setOnClickListener(this);
		addCommentText.setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// 设置标题
		navBarLayout.setTitle(R.string.order_detail);
		navBarLayout.setHomeAsUp(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without the "BUNDLE" extra or its "PARAMS" entry, orderInfo stays null, no request is
		// made and the views keep their layout contents.
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		if (bundle != null) {
			orderInfo = (MyOrderModel.OrderInfo) bundle.getSerializable("PARAMS");
		}
		if (orderInfo != null && orderInfo.getId()!= null) {
			showProgressDialog(0, true, true, null);
			appendToHttpQueue(HttpRequestBuilder.getOrderDetail(orderInfo.getId(), detailListener));
		}
	}

	// 填充数据
	private void fillViews(){
		// Does nothing until a detail reply has parsed. A state code not named below leaves the
		// status label unchanged and, at the end, hides both button rows.
		if(orderDetail != null){
			// 订单分类
			typeText.setText(orderDetail.getServiceTypeName());
			// 订单状态 （00-待付款  01-未消费  03/04-待评价  99/93/91/90-已退款）
			if("00".equals(orderDetail.getStateId())){
				statusText.setText("待付款");
			}else if("01".equals(orderDetail.getStateId())){
				statusText.setText("未消费");
			}else if("03".equals(orderDetail.getStateId())||"04".equals(orderDetail.getStateId())){
				statusText.setText("待评价");
			}else if("99".equals(orderDetail.getStateId())||"93".equals(orderDetail.getStateId())
					||"91".equals(orderDetail.getStateId())||"90".equals(orderDetail.getStateId())){
				statusText.setText("已退款");
			}
			if(orderDetail.getPrefer() != null){
				if(orderDetail.getPrefer().getName()!= null){
					titleText.setText(orderDetail.getPrefer().getName());
				}
				// Order type "20" takes its validity from the schedule time; other types parse the
				// offer's end time, which arrives as a numeric string.
				if("20".equals(orderDetail.getOrderTypeId())){
					effectiveTimeText.setText("订单有效期:" + DateFormatUtil.formatDateTime(orderDetail.getScheduleTime(),dateFormat));
				}else{
					// Stays 0 when the end time is null or not a number, since Long.parseLong
					// throws NumberFormatException for both; the label then shows whatever
					// formatDateTime gives for 0.
					long endDateTime = 0;
					try {
						endDateTime = Long.parseLong(orderDetail.getPrefer().getEndDateTime());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					effectiveTimeText.setText("订单有效期:" + DateFormatUtil.formatDateTime(endDateTime,dateFormat));
				}
			}
			// 订单金额
			priceText.setText("¥" + orderDetail.getExpense());

			// The coupon code is hidden only while the order is unpaid ("00"); every other state
			// shows it.
			couponCodeText.setVisibility("00".equals(orderDetail.getStateId()) ? View.GONE :View.VISIBLE);

			couponCodeText.setText("优惠码:" + orderDetail.getSecurityCode());

			appointmentTimeText.setText("预约到店时间:" +DateFormatUtil.formatDateTime(orderDetail.getScheduleTime(),dateFormat));

			// 数量
			amountText.setText("数量: " + orderDetail.getAmount());
			// 总计
			totalAmountOfMoneyText.setText("" + orderDetail.getTotal());
			if(orderDetail.getDealer() != null){
				if(orderDetail.getDealer().getName()!= null){
					customerNameText.setText(orderDetail.getDealer().getName());
				}
				// 营业时间
				businessHoursText.setText("营业时间:" + orderDetail.getDealer().getBusinHours());
				// 商户地址
				addressText.setText("" + orderDetail.getDealer().getAddress());
			}

			// Pay time and order number are hidden for the unpaid state "00" and shown for all
			// others.
			if ("00".equals(orderDetail.getStateId())) {
				payTimeText.setVisibility(View.GONE);
				orderNumberText.setVisibility(View.GONE);

			} else {
				payTimeText.setVisibility(View.VISIBLE);
				payTimeText.setText("支付时间:" + DateFormatUtil.formatDateTime(orderDetail.getPayTime(),dateFormat));
				orderNumberText.setVisibility(View.VISIBLE);
				orderNumberText.setText("订单号:" + orderDetail.getTransNo());
			}

			if(orderDetail.getOwner() != null){
				// 手机号
				mobileText.setText("手机号:" + orderDetail.getOwner().getMobile());
			}

			// Only orders not of type "20" show the car model; for "20" this code leaves the view
			// as the layout sets it.
			if(!"20".equals(orderDetail.getOrderTypeId())){
				carTypeText.setVisibility(View.VISIBLE);
				// 车类型
				carTypeText.setText("车型:"+ orderDetail.getCarName());
			}


			// 根据订单状态判断，按钮操作
			if("00".equals(orderDetail.getStateId())){// 只显示立即付款按钮

				payLayout.setVisibility(View.VISIBLE);
				operationLayout.setVisibility(View.GONE);

			}else if("01".equals(orderDetail.getStateId())||"03".equals(orderDetail.getStateId())
					||"04".equals(orderDetail.getStateId())||"99".equals(orderDetail.getStateId())
					||"90".equals(orderDetail.getStateId())||"91".equals(orderDetail.getStateId())
					||"93".equals(orderDetail.getStateId())){// 只显示去退款和添加点评按钮

				// Each of these states swaps the pay row for the operation row; which of its two
				// buttons shows depends on the checks below.
				payLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.VISIBLE);
				if("01".equals(orderDetail.getStateId())){
					refundText.setVisibility(View.VISIBLE);
					addCommentText.setVisibility(View.GONE);
				}else  if("99".equals(orderDetail.getStateId())||"99".equals(orderDetail.getStateId())||"90".equals(orderDetail.getStateId())
						||"91".equals(orderDetail.getStateId())||"93".equals(orderDetail.getStateId())){
					// 已退款：退款按钮置灰不可点
					refundText.setVisibility(View.VISIBLE);
					// Disabled and greyed so a refunded order can't be refunded again. After a
					// successful refund, the refetch lands here if the server reports one of these
					// codes.
					refundText.setEnabled(false);
					refundText.setTextColor(getResources().getColor(R.color.main_text_colorfive));
					refundText.setBackgroundResource(R.drawable.nor_refund);
					addCommentText.setVisibility(View.GONE);
				} else {
					// States 03/04: only the review button, and its text and enabled state follow
					// isAssessed().
					refundText.setVisibility(View.GONE);
					addCommentText.setVisibility(View.VISIBLE);
					// Both branches set text, enabled state, colour and background, so a refetch
					// can flip the button either way without leftovers.
					if(orderDetail.isAssessed()){
						addCommentText.setText(getResources().getString(R.string.has_comment));
						addCommentText.setEnabled(false);
						addCommentText.setTextColor(getResources().getColor(R.color.main_text_colorfive));
						addCommentText.setBackgroundResource(R.drawable.nor_refund);
					}else{
						addCommentText.setText(getResources().getString(R.string.add_comment));
						addCommentText.setEnabled(true);
						addCommentText.setTextColor(getResources().getColor(android.R.color.white));
						addCommentText.setBackgroundResource(R.drawable.btn_orange);
					}

				}
			}else{
				// A state outside every list above shows neither button row.
				payLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// 判断被点击的View是哪一个
		switch (v.getId()) {
			case R.id.phone_call_linearlayout:// 电话
				if (orderDetail != null && orderDetail.getDealer() != null
						&& orderDetail.getDealer().getContractPhone() != null) {
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call; nothing happens when the detail, dealer or phone is missing.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel://" + orderDetail.getDealer().getContractPhone()));
					startActivity(intent);
				}
				break;
			case R.id.pay_textview:// 立即付款
				this.jumpToConfirmOrder();
				break;
			case R.id.refund_textview:// 去退款
				this.showRefundDialog();
				break;
			case R.id.addcomment_textview:// 添加点评
				this.jumpToAddComment();
				break;
			// The only case whose view is not wired to this listener in findView.
			case R.id.back_imageview:// 返回
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the order that the link handed in, which holds only its id, from the loaded detail.
	 */
	private void fillOrderInfoFromDetail(){
		// Overwrites five fields of the passed-in order with the fetched values; needs both
		// orderInfo and orderDetail to be non-null.
		orderInfo.setTransNo(orderDetail.getTransNo());
		orderInfo.setPrefer(orderDetail.getPrefer());
		orderInfo.setExpense(orderDetail.getExpense());
		orderInfo.setAmount(orderDetail.getAmount());
		orderInfo.setTotal(orderDetail.getTotal());
	}

	/**
	 * The pay button shows only once the detail is loaded; the pay screen takes the order's number,
	 * title and totals from it.
	 */
	private void jumpToConfirmOrder(){
		// Unlike jumpToAddComment there is no null check here. It relies on the pay row being
		// shown only by fillViews, which runs after a parsed detail for a non-null orderInfo.
		fillOrderInfoFromDetail();
		// The pay screen gets a wrapper holding the updated order plus its transaction number and
		// id.
		SubmitOrderResultModel mOrderInfor = new SubmitOrderResultModel();
		mOrderInfor.setOrderInfo(orderInfo);
		mOrderInfor.setTransNo(orderInfo.getTransNo());
		mOrderInfor.setId(orderInfo.getId());
		Bundle bundle = new Bundle();
		bundle.putSerializable("PARAMS", mOrderInfor);
		IntentUtils.activityJump(this, ConfirmOrderActivity.class,
				Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
	}

	/**
	 * 跳到点评页面
	 */
	private void jumpToAddComment(){
		if(orderInfo != null && orderDetail != null){
			Bundle bundle = new Bundle();
			// Copies the transaction number, title and price from the fetched detail into the held
			// orderInfo before passing it on. This changes orderInfo for later use on this screen too.
			fillOrderInfoFromDetail();
			bundle.putSerializable("PARAMS", orderInfo);
			IntentUtils.activityJump(this, AddCommentActivity.class,
					Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		}
	}

	/**
	 * 退款对话框
	 */
	private void showRefundDialog() {
		// 自定义对话框
		mDialog = DialogFactory.createSureCancleWarningDialog(this,
				0, "订单退款",
				"您确认要退款", 0, new DialogFactory.WarningDialogListener() {

					@Override
					public void onWarningDialogOK(int mCode) {
						// Confirming shows progress and queues the refund by the detail's id;
						// refundListener handles the reply.
						showProgressDialog(0, true, true, null);
						appendToHttpQueue(HttpRequestBuilder.getRefundRequest(orderDetail.getId(), refundListener));
					}

					@Override
					public void onWarningDialogMiddle(int mCode) {

					}

					@Override
					public void onWarningDialogCancel(int mCode) {
						// Cancel closes the dialog without sending any request.
						mDialog.dismiss();
					}

				});
	}

	/**
	 * Handles both the first load from initData and every later refetch.
	 */
	private VendorJsonRequest.JsonHttpListener detailListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissProgressDialog();
			ToastUtils.showShortToast(getApplicationContext(), "获取订单详情失败");
		}

		@Override
		public void onReponse(CommonHttpResult mHttpResult) {
			// Dismissed on every outcome, including refetches that never showed a dialog.
			dismissProgressDialog();
			if(mHttpResult.isSuccess()){
				VLog.e("OrderDetailActivity", "OrderDetailActivity: " + mHttpResult.getResultStr());
				try {
					// A parse or fill exception is only printed. The views keep their previous
					// contents, or a partial update if fillViews threw midway.
					orderDetail  = JsonParser.parseOrderDetailModel(mHttpResult.getResultStr());
					fillViews();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}else{
				ToastUtils.showShortToast(getApplicationContext(), "获取订单详情失败");
			}
			
		}
	};
	
	private VendorJsonRequest.JsonHttpListener refundListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissProgressDialog();
			ToastUtils.showShortToast(OrderDetailActivity.this, "退款失败");
		}

		@Override
		public void onReponse(CommonHttpResult mHttpResult) {
			dismissProgressDialog();
			if(mHttpResult.isSuccess()){
				ToastUtils.showShortToast(OrderDetailActivity.this, "退款成功");
				// On success, tells listeners of "UPDATE_ORDER" that orders changed, then
				// refetches this order so its state label and buttons redraw.
				VendorAppContext.getInstance().getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
				// orderInfo is non-null here because the refund button only appears after a detail
				// fetched with its id.
				appendToHttpQueue(HttpRequestBuilder.getOrderDetail(orderInfo.getId(), detailListener));
			}else{
				ToastUtils.showShortToast(OrderDetailActivity.this, "退款失败");
			}
			
		}
	};

}
