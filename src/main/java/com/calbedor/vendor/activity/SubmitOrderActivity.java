/*
 * Android screen that turns an order passed in the intent into a submission request. The order
 * arrives as a serialized object in the launching bundle, its summary is shown, and the phone
 * number is taken either from a signed-in user's profile or from a guest who must first request
 * and enter a text-message code. A guest's code is checked by the server, which also returns a
 * session that is stored before the order is sent. Submission is routed by the order's type id,
 * and type "10" also needs a visit time chosen in a two-wheel dialog. On success it opens
 * ConfirmOrderActivity and closes itself; the order, the chosen time and the code countdown are
 * shared fields that the click handler, the dialog and the network listeners all read and write.
 */
package com.calbedor.vendor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.HttpRequestUtil;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.view.CountAdjustView;
import com.calbedor.vendor.view.wheel.ArrayWheelAdapter;
import com.calbedor.vendor.view.wheel.WheelView;

import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener, CountAdjustView.OnCountAdjustListener {

	private TextView orderTitle;
	private TextView priceText;
	private TextView countText;
	private TextView totalPriceText;
	/**
	 * Only one of the two phone layouts is visible: loginLayout for a signed-in user,
	 * notLoginLayout for a guest, as decided by Const.isUserLogin().
	 */
	private LinearLayout loginLayout;
	private EditText loginPhoneEdit;
	private LinearLayout notLoginLayout;
	private EditText notLoginPhoneEdit;
	private TextView getCodeText;
	private EditText validateCodeEdit;
	private LinearLayout timeScopeLayout;
	private TextView appointTimeText;

	/**
	 * Created with the activity on the main thread, so the countdown runnable it posts can update
	 * views directly; pending posts are removed in onDestroy.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Seconds left before a new code can be requested. It is reset to 60 on each successful code
	 * request and drops by one on every tick of countdownRunnable.
	 */
	private int countdown = 60;
	/**
	 * Read from the intent bundle in initData and stays null if there is no bundle. The submit
	 * paths check it before reading the order type.
	 */
	private MyOrderModel.OrderInfo orderInfo;
	/**
	 * Null until the dialog's OK button stores a date and time. It is required for type "10"
	 * orders and is forwarded to the confirm screen.
	 */
	private String appointTime;
	/**
	 * Copied from orderInfo when a visit time is confirmed and sent with the type "10" submission.
	 */
	private String timeScope;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submitorder;
	}

	/**
	 * Binds the views and sets the click targets. The get-code button starts disabled and is only
	 * enabled by mobileWatcher or by the end of a countdown.
	 */
	@Override
	protected void findView() {
		orderTitle = (TextView) findViewById(R.id.order_title_textview);
		priceText = (TextView) findViewById(R.id.price_textview);
		countText = (TextView) findViewById(R.id.count_textview);
		loginLayout=(LinearLayout)findViewById(R.id.login_linearlayout);
		loginPhoneEdit=(EditText)findViewById(R.id.login_phone_edittext);
		notLoginLayout=(LinearLayout)findViewById(R.id.notlogin_linearlayout);
		notLoginPhoneEdit=(EditText)findViewById(R.id.notlogin_phone_edittext);
		notLoginPhoneEdit.addTextChangedListener(mobileWatcher);
		getCodeText=(TextView)findViewById(R.id.get_validatecode_textview);
		getCodeText.setEnabled(false);
		getCodeText.setOnClickListener(this);
		validateCodeEdit=(EditText)findViewById(R.id.validate_code_edittext);
		totalPriceText=(TextView)findViewById(R.id.totalprice_textview);
		timeScopeLayout = (LinearLayout) findViewById(R.id.time_scope_linearlayout);
		timeScopeLayout.setOnClickListener(this);
		appointTimeText = (TextView) findViewById(R.id.appoint_time_textview);

		findViewById(R.id.order_submit_textview).setOnClickListener(this);

		loginLayout.setVisibility(Const.isUserLogin() ? View.VISIBLE : View.GONE);
		notLoginLayout.setVisibility(!Const.isUserLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.submit_order);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Sets the guest layout's visibility again here, so it matches the login state at the time
		// data is loaded.
		notLoginLayout.setVisibility(Const.isUserLogin() ? View.GONE : View.VISIBLE);
		// The caller puts the order under "PARAMS" inside a bundle stored under "BUNDLE". Without
		// that bundle the summary stays empty and orderInfo stays null.
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		if(bundle!=null){
			orderInfo = (MyOrderModel.OrderInfo) bundle.getSerializable("PARAMS");
			// Type "10" marks a booking order, and it is the only type that shows the visit-time
			// row.
			if(orderInfo!=null&&"10".equals(orderInfo.getOrderTypeId())){
				//预约
				timeScopeLayout.setVisibility(View.VISIBLE);
			}
			showOrderSummary();
		}
		// Signed-in users get their phone number from the server so the field can be prefilled by
		// orderMobileListener.
		if(Const.isUserLogin()){
			appendToHttpQueue(HttpRequestBuilder.getOrderMobileRequest(orderMobileListener));
		}
	}

	/**
	 * Handles the page's controls and also the time dialog's cancel and OK buttons, which
	 * showTimePicker registers with this same listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.time_scope_linearlayout:
				showTimePicker();
				break;
			case R.id.back_imageview:
				finish();
				break;
			case R.id.get_validatecode_textview:
				String phone=notLoginPhoneEdit.getText().toString();
				if(TextUtils.isEmpty(phone)){
					ToastUtils.showShortToast(this,R.string.logon_warning_mobile_empty);
				} else if(phone.startsWith("1")&&phone.length()==11) {
					showProgressDialog(0, true, true, null);
					appendToHttpQueue(HttpRequestBuilder.getCheckCodeRequest(phone,checkCodeListener));
				} else {
					ToastUtils.showShortToast(this,R.string.logon_warning_mobile_illegal);
				}
				break;
			case R.id.order_submit_textview:
				submitOrder();
				break;
			case R.id.btn_cancel:// 取消
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				break;
			case R.id.btn_ok:// 确定
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				// The date wheel may have no adapter if the end date could not be parsed in
				// showTimePicker, and in that case nothing is stored.
				int dateWheelViewSelectItem = dateWheel.getCurrentItem();// 获取日期WheelView选中的数据
				int timeWheelViewSelectItem = timeWheel.getCurrentItem();// 获取时间WheelView选中的数据
				String date=dateWheel.getAdapter()==null?null:dateWheel.getAdapter().getItem(dateWheelViewSelectItem);
				if(date!=null){
					// The date item uses Chinese year, month and day markers. The year and month
					// markers become "-", the day marker is dropped, and a space plus the selected
					// time item is appended.
					date=date.replace("年","-").replace("月","-").replace("日","");
					String time = timeWheel.getAdapter().getItem(timeWheelViewSelectItem);
					date=date+" "+time;
					appointTime = date;
					timeScope = orderInfo.getTimeScope();
					appointTimeText.setText(getResources().getString(R.string.appoint_time)+":"+date);
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onCountChanged(int value, boolean plusExceed, boolean minusExceed) {

	}

	/**
	 * Removes any pending countdown tick so the runnable no longer touches the views after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	/**
	 * Fills the summary only when both the order and its prefer object exist. A null name or
	 * expense shows as empty text, and the price and the total get a "¥" prefix.
	 */
	private void showOrderSummary(){
		if(orderInfo!=null&&orderInfo.getPrefer()!=null){
			orderTitle.setText(orderInfo.getPrefer().getName()==null?"":orderInfo.getPrefer().getName());
			priceText.setText(orderInfo.getExpense()==null?"":"¥"+orderInfo.getExpense());
			countText.setText(""+orderInfo.getAmount());
			totalPriceText.setText("¥"+orderInfo.getTotal());
		}
	}
	/**
	 * Signed-in users submit directly. Guests first go through code validation, and
	 * validateListener then sends the submission.
	 */
	private void submitOrder(){
		//检查用户是否登陆
		if(Const.isUserLogin()){
			//已登录
			String phone=loginPhoneEdit.getText().toString();
			submitForLoggedInUser(phone);
		}else{
			String phone=notLoginPhoneEdit.getText().toString();
			String pwd=validateCodeEdit.getText().toString();
			submitForGuest(phone,pwd);
		}
	}


	/**
	 * 提交订单 已登录
	 */
	private void submitForLoggedInUser(String phone) {
		// The phone must be non-empty, start with "1" and be 11 characters long. The regex then
		// also requires every character after the first to be a digit, so "1234567890a" passes the
		// first test but is rejected here.
		if(TextUtils.isEmpty(phone)||"".equals(phone))
		{
			ToastUtils.showShortToast(this,R.string.logon_warning_mobile_empty);
			return;
		}
		else if(phone.startsWith("1")&&phone.length()==11)
		{
			if (phone.length() == 11) {
				Pattern p = Pattern.compile("^1\\d{10}$");
				Matcher m = p.matcher(phone);
				boolean isMobileNumber = m.matches();
				if (!isMobileNumber) {
					ToastUtils.showShortToast(this, R.string.logon_warning_mobile_illegal);
					return;
				}
			}
		}else{
			ToastUtils.showShortToast(this,R.string.logon_warning_mobile_illegal);
			return;
		}
		// A booking order without a chosen time stops here with a toast, and no request or
		// progress dialog is started.
		if(orderInfo!=null&&"10".equals(orderInfo.getOrderTypeId())&&appointTime==null){
			//预约订单未选择到店时间
			ToastUtils.showShortToast(getApplicationContext(), "请选择到店时间");
		}else {
			showProgressDialog(0, true, true, null);
			// The number is read again from the same field, so the request uses exactly what
			// passed validation.
			requestSubmitOrder(loginPhoneEdit.getText().toString());
		}
	}
	/**
	 * 提交订单  游客
	 */
	private void submitForGuest(String phone,String pwd) {
		// Applies the same phone checks as the signed-in path, then requires a code. The code is
		// sent as its MD5 hash, and validateListener continues the flow.
		if (TextUtils.isEmpty(phone) || "".equals(phone)) {
			ToastUtils.showShortToast(this, R.string.logon_warning_mobile_empty);
			return;
		} else if (phone.startsWith("1") && phone.length() == 11) {
			if (phone.length() == 11) {
				Pattern p = Pattern.compile("^1\\d{10}$");
				Matcher m = p.matcher(phone);
				boolean isMobileNumber = m.matches();
				if (!isMobileNumber) {
					ToastUtils.showShortToast(this, R.string.logon_warning_mobile_illegal);
					return;
				}
			}
		} else {
			ToastUtils.showShortToast(this, R.string.logon_warning_mobile_illegal);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showShortToast(this, R.string.logon_warning_code_empty);
		} else {
			showProgressDialog(0, true, true, null);
			try {
				appendToHttpQueue(HttpRequestBuilder.getValidateRequest(phone, HttpRequestUtil.getStringMD5(pwd), validateListener));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caps the guest phone field at 11 characters and enables the get-code button only for a full
	 * number that starts with "1".
	 */
	TextWatcher mobileWatcher = new TextWatcher() {

		private CharSequence tempSeq;
		private int selectionStart;
		private int selectionEnd;

		private int max = 11;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

									  int after) {
			tempSeq = s;
		}

		@Override
		public void afterTextChanged(Editable editable) {

			selectionStart = notLoginPhoneEdit.getSelectionStart();
			selectionEnd = notLoginPhoneEdit.getSelectionEnd();
			notLoginPhoneEdit.setVisibility(View.VISIBLE);

			int length = tempSeq.length();
			if (length > max) {
				// When the text in tempSeq is longer than 11, the overflow is cut from just before the
				// cursor. For example, pasting 3 digits at the end of 10 gives 13 characters, so
				// the range 11..13 is deleted.
				editable = editable.delete(selectionStart - (length - max), selectionEnd);
				// setText moves the cursor, so the saved selection end is put back afterwards.
				int tempSelection = selectionEnd;
				notLoginPhoneEdit.setText(editable);
				notLoginPhoneEdit.setSelection(tempSelection);
			}

			String mobile=editable.toString();
			// While a countdown runs, this may enable the button, but the next tick of
			// countdownRunnable disables it again.
			if(mobile.startsWith("1")&&mobile.length()==11){
				getCodeText.setEnabled(true);
			}else{
				getCodeText.setEnabled(false);
			}
		}
	};

	/**
	 * Prefers the mobile number returned by the server and falls back to the one stored in
	 * CommonSetting. Failures are only logged, and the field is then left for the user to fill.
	 */
	private VendorJsonRequest.JsonHttpListener orderMobileListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult commonResult) {
			VLog.e("SubmitOrderActivity","mOrderMobileHttpListener :"+commonResult.getResultStr());
			if(commonResult.isSuccess()&&!TextUtils.isEmpty(commonResult.getResultStr())){
				try {
					JSONObject orderJson = new JSONObject(commonResult.getResultStr());
					String mobile = orderJson.optString("mobile");
					if (mobile != null && !"".equals(mobile)) {
						loginPhoneEdit.setText(mobile);
					} else {
						CommonSetting mSetting = VendorAppContext.getInstance().mSettings.Common();
						if (mSetting != null) {
							mobile = mSetting.getMobile();
							if (mobile != null && !"".equals(mobile)) {
								loginPhoneEdit.setText(mobile);
							}
						}
					}

				} catch (JSONException e) {
					VLog.e("JsCallback", "initOrderInfoFailed");
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			VLog.e("SubmitOrderActivity","mOrderMobileHttpListener ERROR:");
		}
	};
	/**
	 * On success, the countdown restarts at 60 and any queued tick is removed first, so two
	 * runnables never count down together. The first tick comes one second later.
	 */
	private VendorJsonRequest.JsonHttpListener checkCodeListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			onHttpResultNotOk(null, R.string.logon_get_code_failed);
		}

		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			if (commonHttpResult.isSuccess()) {
				dismissProgressDialog();
				ToastUtils.showShortToast(SubmitOrderActivity.this, R.string.logon_get_code_success);
				countdown = 60;
				mHandler.removeCallbacks(countdownRunnable);
				mHandler.postDelayed(countdownRunnable, 1000);

			} else {
				onHttpResultNotOk(commonHttpResult, R.string.logon_get_code_failed);
			}
		}
	};

	/**
	 * Each tick lowers countdown by one and reposts itself. For example, the first tick shows
	 * "(59秒)", and after 60 ticks it restores the label and re-enables the button only if the
	 * current text is still an 11-character number that starts with "1".
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			countdown--;
			if (countdown == 0) {
				mHandler.removeCallbacks(countdownRunnable);
				getCodeText.setText(R.string.logon_mobile_get_code);
				String phone = notLoginPhoneEdit.getText().toString();
				if (phone.length() == 11 && phone.startsWith("1")) {
					getCodeText.setEnabled(true);
				} else {
					getCodeText.setEnabled(false);
				}
			} else {
				getCodeText.setText("(" + countdown + "秒)");
				getCodeText.setEnabled(false);
				mHandler.postDelayed(countdownRunnable, 1000);
			}
		}
	};

	// 手机号码验证的回调
	private VendorJsonRequest.JsonHttpListener validateListener = new VendorJsonRequest.JsonHttpListener() {

		// On success, stores the returned session id in Const, saves the nickname, mobile and
		// session in CommonSetting, binds them as a cookie, and then submits using the returned
		// mobile. If the settings object is null, the mobile passed on stays "".
		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			if (commonHttpResult.isSuccess()) {
				JSONObject res = (JSONObject) commonHttpResult.getResultObj();
				CommonSetting mSetting = VendorAppContext.getInstance().mSettings.Common();
				String mobile = "";
				if (mSetting != null) {
					Const.USER_SESSION =  res.optString("athmcus-user-session-id");
					mSetting.setNickName(res.optString("unickname"));
					mobile = res.optString("umobile");
					mSetting.setMobile(res.optString("umobile"));
					mSetting.setSession(Const.USER_SESSION);
					VendorAppContext.getInstance().bindCookie(Const.USER_SESSION, res.optString("unickname"), res.optString("umobile"));
				}
				// The progress dialog stays up here and is dismissed later by submitListener or by
				// the missing-time check.
				requestSubmitOrder(mobile);
			} else {
				dismissProgressDialog();
				ToastUtils.showShortToast(getApplicationContext(), "手机号码验证失败");
			}
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissProgressDialog();
			ToastUtils.showShortToast(getApplicationContext(), "手机号码验证失败");
		}

	};

	/**
	 * 按订单类型提交订单
	 */
	private void requestSubmitOrder(String mobile) {
		// Picks the request builder by order type id: "20" with service, price, amount and total
		// plus a fixed "1"; "10" with prefer id, visit time and time scope; "70" with service,
		// price, amount and total. Any other id queues nothing.
		if (orderInfo != null && "20".equals(orderInfo.getOrderTypeId())) {
			appendToHttpQueue(HttpRequestBuilder.getSubmitWashCarOrderRequest(orderInfo.getOrderTypeId(),orderInfo.getServiceId(), "1", orderInfo.getExpense(), orderInfo.getAmount(), orderInfo.getTotal(), mobile, submitListener));
		} else if (orderInfo != null && "10".equals(orderInfo.getOrderTypeId())) {
			// This check is repeated because the guest path reaches this method without the check
			// in submitForLoggedInUser, so the progress dialog is closed here as well.
			if (appointTime == null) {
				ToastUtils.showShortToast(getApplicationContext(), "请选择到店时间");
				dismissProgressDialog();
				return;
			}
			appendToHttpQueue(HttpRequestBuilder.getSubmitPreferOrderRequest(orderInfo.getPreferId(), appointTime, timeScope, null, null, null, mobile, submitListener));
		}else if(orderInfo != null && "70".equals(orderInfo.getOrderTypeId())){
			appendToHttpQueue(HttpRequestBuilder.getSubmitExplosionOrderRequest(orderInfo.getOrderTypeId(),orderInfo.getServiceId(), orderInfo.getExpense(), orderInfo.getAmount(), orderInfo.getTotal(), mobile, submitListener));
		}
	}

	/**
	 * Closes the progress dialog first. On a parsed success it copies the server's order id into
	 * orderInfo, attaches the order to the result, and passes both, plus the visit time if set, to
	 * the confirm screen before finishing.
	 */
	private VendorJsonRequest.JsonHttpListener submitListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult commonHttpResult) {
			VLog.e("SubmitOrderActivity", "SubmitOrderActivity  提交订单: " + commonHttpResult.getResultStr());
			dismissProgressDialog();
			if (!commonHttpResult.isSuccess()) {
				onHttpResultNotOk(commonHttpResult, 0);
			} else if (commonHttpResult.getResultStr() != null) {
				try {
					SubmitOrderResultModel submitOrderResultModel = JsonParser.parseSubmitOrderResultModel(commonHttpResult.getResultStr());
					if (submitOrderResultModel != null) {
						ToastUtils.showShortToast(getApplicationContext(), "提交订单成功");
						Bundle bundle = new Bundle();
						orderInfo.setId(submitOrderResultModel.getId());
						submitOrderResultModel.setOrderInfo(orderInfo);
						bundle.putSerializable("PARAMS", submitOrderResultModel);
						if (appointTime != null) {
							bundle.putString("APPOINTTIME", appointTime);
						}
						// The jump starts from the application context, and that context needs
						// FLAG_ACTIVITY_NEW_TASK to launch an activity.
						IntentUtils.activityJump(getApplicationContext(), ConfirmOrderActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
						finish();
					} else {
						ToastUtils.showShortToast(getApplicationContext(), "提交订单失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			VLog.e("SubmitOrderActivity", "SubmitOrderActivity  提交订单 失败: ");
		}
	};

	/**
	 * The dialog is built once and then reused, so the wheels keep their last position between
	 * openings and keep the same adapters.
	 */
	private Dialog mDialog;
	private WheelView dateWheel, timeWheel;
	private Button cancelButton, okButton;
	/**
	 * 显示到店时间选择对话框
	 */
	private void showTimePicker() {
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.VenderDialog);
			mDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			mDialog.setContentView(R.layout.dialog_wheeldialog);

			dateWheel = (WheelView) mDialog.findViewById(R.id.date_wheelview);
			timeWheel = (WheelView) mDialog.findViewById(R.id.time_wheelview);
			dateWheel.setCyclic(true);
			timeWheel.setCyclic(true);
			dateWheel.setVisibleItems(5);// 设置显示行数
			timeWheel.setVisibleItems(5);// 设置显示行数

			cancelButton = (Button) mDialog.findViewById(R.id.btn_cancel);
			okButton = (Button) mDialog.findViewById(R.id.btn_ok);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			if (orderInfo.getPrefer() != null) {
				try {
					// The prefer's end time string is parsed as a long and turned into the list of
					// dates offered. If parsing fails, the date wheel has no adapter, which the OK
					// handler allows for.
					String[] dateScopeArray = com.calbedor.vendor.utils.TextUtils.getDateScopeArray(Long.parseLong(orderInfo.getPrefer().getEndDateTime()));
					ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<>(dateScopeArray);
					dateWheel.setAdapter(dateAdapter);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			// The time scope is split on "-", and only a result with exactly two parts, a start
			// and an end, fills the time wheel.
			String[] timeScopeArray = orderInfo.getTimeScope().split("-");
			if (timeScopeArray != null && timeScopeArray.length == 2) {
				String[] timeArray = com.calbedor.vendor.utils.TextUtils.getTimeScopeArray(timeScopeArray[0], timeScopeArray[1]);
				ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<>(timeArray);
				timeWheel.setAdapter(timeAdapter);
			}
		}
		mDialog.show();

	}
}
