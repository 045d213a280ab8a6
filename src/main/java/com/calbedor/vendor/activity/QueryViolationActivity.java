/*
 * Takes a car number and engine number, stores them in the app's common settings, and sends a
 * violation query through the HTTP queue along with the device's Wi-Fi IP address. initData fills
 * the fields from those same settings, so the last entered values reappear. The listener dismisses
 * the progress dialog, parses the result and opens ViolationResultActivity with the model and a
 * display name; any failure shows one toast text. The car number always gets the fixed prefix "京"
 * both in the request and in the display name.
 */
package com.calbedor.vendor.activity;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.common.utils.InputMethodUtil;
import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.ViolationResultModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class QueryViolationActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "QueryViolationActivity";
	/**
	 * This screen uses the nav bar from its own layout, since initTitle hides the base one.
	 */
	private NavBarLayout navBar;
	private EditText carNumberEditText,engineNumberEditText;
	/**
	 * Hint overlay: the hint image shows it and tapping the overlay itself hides it again.
	 */
	private RelativeLayout drivingLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_queryviolation;
	}

	@Override
	protected void findView() {
		navBar = (NavBarLayout) this.findViewById(R.id.head_navbarlayout);
		navBar.setNavBarBackgroundResource(R.color.main_theme_color);
		navBar.setTitleColor(this.getResources().getColor(R.color.main_text_colorfour));
		navBar.setTitle(R.string.query_violation);
		navBar.setHomeAsUp(this);
		findViewById(R.id.queryviolation_textview).setOnClickListener(this);
		findViewById(R.id.hint_imageview).setOnClickListener(this);
		carNumberEditText = (EditText) findViewById(R.id.car_id_edittext);
		engineNumberEditText = (EditText) findViewById(R.id.engine_number_edittext);
		drivingLayout = (RelativeLayout) findViewById(R.id.driving_relativeLayout);
		drivingLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.hide();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The returned address is discarded here; the call still enables Wi-Fi if it is off and
		// logs the address.
		getWifiIpAddress();
		// With no settings or no Common(), the fields stay empty; null stored values also leave a
		// field untouched.
		if(VendorAppContext.getInstance().mSettings!=null && VendorAppContext.getInstance().mSettings.Common()!=null){
			String carNumber = VendorAppContext.getInstance().mSettings.Common().getCarNumber();
			String engineNuber = VendorAppContext.getInstance().mSettings.Common().getEngineNumber();
			if(carNumber!=null){
				carNumberEditText.setText(carNumber);
			}
			if(engineNuber!=null){
				engineNumberEditText.setText(engineNuber);
			}
		}
	}

	@Override
	protected String getStatPVName() {
		return null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		InputMethodUtil.hideInputMethod(getCurrentFocus());//隐藏软键盘
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		int id = view.getId();
		switch (id) {
		case R.id.queryviolation_textview:
			queryViolation();
			break;
		case R.id.hint_imageview:
			drivingLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.driving_relativeLayout:
			drivingLayout.setVisibility(View.GONE);
			break;
		case R.id.nav_bar_icon://头部返回
			finish();
			break;
		default:
			break;
		}
	}
	
	private void queryViolation() {
		// Car number is checked first, so with both empty only its hint shows and it gets focus;
		// only an exact empty string fails, so spaces pass.
		if("".equals(carNumberEditText.getText().toString())){
			ToastUtils.showShortToast(getApplicationContext(),R.string.car_id_hint);
			carNumberEditText.requestFocus();
			return;
		}
		if("".equals(engineNumberEditText.getText().toString())){
			ToastUtils.showShortToast(getApplicationContext(),R.string.engine_number_hint);
			engineNumberEditText.requestFocus();
			return;
		}
		// Values are saved before the request, so they are kept even if the query then fails.
		if(VendorAppContext.getInstance().mSettings!=null && VendorAppContext.getInstance().mSettings.Common()!=null){
			VendorAppContext.getInstance().mSettings.Common().setCarNumber(carNumberEditText.getText().toString());
			VendorAppContext.getInstance().mSettings.Common().setEngineNumber(engineNumberEditText.getText().toString());
		}
		// Both listener callbacks dismiss this dialog unless the activity is finishing.
		showProgressDialog(0, false, false, null);
		// The IP is read again on each query, which may switch Wi-Fi on.
		appendToHttpQueue(HttpRequestBuilder.getViolationList(getWifiIpAddress(), "京" + carNumberEditText.getText().toString()
				,engineNumberEditText.getText().toString(), violationListener));
	}
	
	private VendorJsonRequest.JsonHttpListener violationListener = new VendorJsonRequest.JsonHttpListener() {
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Returns early when the activity is finishing, so no dialog or toast is touched on a
			// closing screen.
			if (QueryViolationActivity.this==null|| QueryViolationActivity.this.isFinishing()) {
				return;
			}
			dismissProgressDialog();
			ToastUtils.showShortToast(getApplicationContext(), "查询违章失败，请重新查询");
		}
		
		@Override
		public void onReponse(CommonHttpResult httpResult) {
			if (QueryViolationActivity.this==null|| QueryViolationActivity.this.isFinishing()) {
				return;
			}
			dismissProgressDialog();
			// A non-success result gets the same toast as a network error.
			if(httpResult.isSuccess()){
				try {
					// A parse or navigation failure is logged and the failure toast is shown. The
					// dialog is already gone.
					ViolationResultModel violationResultModel = JsonParser.parseViolationResultModel(httpResult.getResultStr());
					Bundle bundle = new Bundle();
					// ViolationResultActivity receives the parsed model under "PARAMS" and the
					// prefixed car number under "NAME".
					bundle.putSerializable("PARAMS", violationResultModel);
					bundle.putString("NAME", "京"+ carNumberEditText.getText().toString());
					IntentUtils.activityJump(QueryViolationActivity.this, ViolationResultActivity.class, -1, bundle);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShortToast(getApplicationContext(), "查询违章失败，请重新查询");
				}
			}else{
				ToastUtils.showShortToast(getApplicationContext(), "查询违章失败，请重新查询");
			}
		}
	};
	
	private String getWifiIpAddress(){
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);  
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		WifiInfo wifiinfo = wm.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();  
		String ip = formatIpAddress(ipAddress);  
		 VLog.e(TAG, "QueryViolationActivity ipAddress: " + ip);
		return ip;
	}
	
	/**
	 * The int holds the lowest address byte in its low bits, so bytes are read low to high:
	 * 0x0101A8C0 gives 192.168.1.1. Shift binds tighter than &, so the last term matches the
	 * others, and & 0xFF clears the sign bits a negative value would carry.
	 */
	private String formatIpAddress(int ipAdress){
		return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."  
				+ ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);  
	}

}
