/*
 * Shows a submitted order and lets the user pay with Alipay or Weixin. Submitting shows a progress
 * dialog and requests a transaction code. transCodeListener then turns the response into payment
 * data for whichever payType is selected. After payment, requestOrderState asks the server for the
 * order state, and orderStateListener closes the dialog and reports the outcome. A paid order also
 * sends an UPDATE_ORDER broadcast and finishes the activity. Every branch that ends the flow
 * dismisses the progress dialog, except the transCodeListener success path, where
 * orderStateListener does it.
 */
package com.calbedor.vendor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.util.PayHelper;
import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.PayOderInfo;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.model.WeiXinPayModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PackageUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：选择支付宝或微信支付，支付后向服务器查询订单状态
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Also used as indices into payStatusViews, whose first entry is the zhifubao view and second
	 * the weixinzhifu view.
	 */
	private static final int PAY_ALIPAY = 0;
	private static final int PAY_WEIXIN = 1;

	private TextView goodsTitleText;
	private TextView goodsPriceText;
	private TextView totalNumberText;
	private TextView totalPriceText;
	private View timeScopeLayout;
	private TextView timeText;
	private View[] payStatusViews;

	/**
	 * Read from the intent in initData; a null value makes the submit button do nothing.
	 */
	private SubmitOrderResultModel submitOrderResultModel;
	private int payType = PAY_ALIPAY;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_confirmationorder;
	}

	@Override
	protected void findView() {
		goodsTitleText = (TextView) findViewById(R.id.goods_title_textview);
		goodsPriceText = (TextView) findViewById(R.id.goods_price_textview);
		totalNumberText = (TextView) findViewById(R.id.totalnumbervalue_textview);
		totalPriceText = (TextView) findViewById(R.id.totalpricervalue_textview);
		timeScopeLayout = findViewById(R.id.time_scope_linearlayout);
		timeText = (TextView) findViewById(R.id.time_textview);
		payStatusViews = new View[] { findViewById(R.id.zhifubao_status_imageview),
				findViewById(R.id.weixinzhifu_status_imageview) };
		findViewById(R.id.zhifubao_relativelayout).setOnClickListener(this);
		findViewById(R.id.weixinzhifu_relativelayout).setOnClickListener(this);
		findViewById(R.id.order_submittwo_textview).setOnClickListener(this);
		// Marks the default payType (Alipay) as selected when the screen opens.
		com.calbedor.vendor.utils.TextUtils.setViewSelectState(payStatusViews, payType);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.confirm_order);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Relies on findView having assigned timeScopeLayout and timeText before this runs.
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		if (bundle != null) {
			submitOrderResultModel = (SubmitOrderResultModel) bundle.getSerializable("PARAMS");
			String appointTime = bundle.getString("APPOINTTIME");
			// The appointment row stays as the layout left it unless a non-empty time is passed.
			if (!TextUtils.isEmpty(appointTime)) {
				timeScopeLayout.setVisibility(View.VISIBLE);
				timeText.setText(appointTime);
			}
		}
		if (submitOrderResultModel != null && submitOrderResultModel.getOrderInfo() != null) {
			MyOrderModel.OrderInfo orderInfo = submitOrderResultModel.getOrderInfo();
			if (orderInfo.getPrefer() != null && orderInfo.getPrefer().getName() != null) {
				goodsTitleText.setText(orderInfo.getPrefer().getName());
			}
			goodsPriceText.setText(orderInfo.getExpense() == null ? "" : orderInfo.getExpense());
			totalNumberText.setText("" + orderInfo.getAmount());
			// The total is shown unformatted after a currency sign, e.g. 25.0 becomes "¥25.0".
			totalPriceText.setText("¥" + orderInfo.getTotal());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubao_relativelayout:
			payType = PAY_ALIPAY;
			com.calbedor.vendor.utils.TextUtils.setViewSelectState(payStatusViews, payType);
			break;
		case R.id.weixinzhifu_relativelayout:
			payType = PAY_WEIXIN;
			com.calbedor.vendor.utils.TextUtils.setViewSelectState(payStatusViews, payType);
			break;
		case R.id.order_submittwo_textview:
			if (submitOrderResultModel != null) {
				// The dialog stays up across the trans-code request, the payment and the state
				// query.
				showProgressDialog(0, true, true, null);
				appendToHttpQueue(HttpRequestBuilder.getTransCodeRequest(submitOrderResultModel.getId(), transCodeListener));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 支付宝：按服务器给的支付信息拼出订单串，在子线程里通过PayHelper支付（PayHelper要等主线程上的服务连接）
	 */
	private void payByAlipay(PayOderInfo info) {
		// Fields are joined in a fixed key order as key=value pairs separated by &, using the
		// server's values as they come.
		final String orderInfo = "_input_charset=" + info.get_input_charset() + "&format=" + info.getFormat()
				+ "&partner=" + info.getPartner() + "&req_data=" + info.getReq_data() + "&sec_id=" + info.getSec_id()
				+ "&service=" + info.getService() + "&v=" + info.getV() + "&sign=" + info.getSign();
		final PayHelper payHelper = new PayHelper(this);
		// Checked on the UI thread before the worker starts. The installed app is used when
		// present; otherwise pay4Msp is called.
		final boolean clientInstalled = PackageUtil.isPackageInstall(this, Const.PACKAGE_ZFB);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Binding the pay service throws where no Alipay app answers the intent.
					String result = clientInstalled ? payHelper.pay4Client(orderInfo) : payHelper.pay4Msp(orderInfo);
					// The payment result is only logged; the outcome is decided by the server
					// query that follows.
					VLog.e("ConfirmOrderActivity", "alipay result: " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether payment succeeded, failed or threw, so the state query is always
				// made and it always ends the progress dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						requestOrderState();
					}
				});
			}
		}).start();
	}

	/**
	 * 微信：把服务器给的支付信息交给微信
	 */
	private void payByWeixin(WeiXinPayModel model) {
		PayReq req = new PayReq();
		req.appId = model.getAppid();
		req.partnerId = model.getPartnerid();
		req.nonceStr = model.getNoncestr();
		req.timeStamp = model.getTimestamp();
		req.sign = model.getSign();
		// The order state is queried right after the request is handed to Weixin, without waiting
		// for a payment callback.
		VendorApplication.getInstance().getWeixinAPI().sendReq(req);
		requestOrderState();
	}

	private void requestOrderState() {
		// Queries by transNo, not by the order id that was used for the transaction code.
		appendToHttpQueue(HttpRequestBuilder.getOrderState(submitOrderResultModel.getTransNo(), orderStateListener));
	}

	private VendorJsonRequest.JsonHttpListener transCodeListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			if (commonHttpResult.isSuccess()) {
				try {
					// payType is read when the response arrives, so a selection changed in between
					// decides the payment method.
					if (payType == PAY_ALIPAY) {
						payByAlipay(JsonParser.parsePayOderInfo(commonHttpResult.getResultStr()));
					} else {
						payByWeixin(new Gson().fromJson(commonHttpResult.getResultStr(), WeiXinPayModel.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
			} else {
				dismissProgressDialog();
				onHttpResultNotOk(commonHttpResult, 0);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			onHttpResultNotOk(null, 0);
		}
	};

	/**
	 * 订单状态"00"为未支付
	 */
	private VendorJsonRequest.JsonHttpListener orderStateListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			dismissProgressDialog();
			if (commonHttpResult.isSuccess()) {
				try {
					String stateId = new JSONObject(commonHttpResult.getResultStr()).optString("stateId");
					// Any stateId other than "00", including a missing one that optString returns
					// as "", is treated as paid.
					if ("00".equals(stateId)) {
						ToastUtils.showShortToast(getApplicationContext(), "订单未支付");
					} else {
						ToastUtils.showShortToast(getApplicationContext(), "支付成功");
						// Tells other screens listening for UPDATE_ORDER to refresh before this
						// activity closes.
						VendorAppContext.getInstance().getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onHttpResultNotOk(commonHttpResult, 0);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			onHttpResultNotOk(null, 0);
		}
	};
}
