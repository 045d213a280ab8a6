/*
 * Turns JSON commands posted from a web page into native app actions. pageInteractionControl reads
 * action and dispatches on it. native opens an app screen, sends a broadcast or records statistics
 * according to nativeName; push opens another web view on a URL; back closes the page or returns
 * home. Most branches hand their params string to a private helper that parses it and starts an
 * activity through IntentUtils.activityJump with FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity
 * context start it. Callbacks named by the page go back through the WebViewClientListener.
 */
package com.calbedor.vendor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.vendor.activity.AddCommentActivity;
import com.calbedor.vendor.activity.BaseActivity;
import com.calbedor.vendor.activity.ConfirmOrderActivity;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.MapActivity;
import com.calbedor.vendor.activity.SelectCarActivity;
import com.calbedor.vendor.activity.SubmitOrderActivity;
import com.calbedor.vendor.activity.UserCommentListActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.AddressModel;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.view.VendorWebViewClient.WebViewClientListener;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebNativeInteractionUtil {

	public static void pageInteractionControl(JSONObject result, Context context, WebViewClientListener webViewClientListener) {
		// action, params and buttons are all required: getString throws JSONException for a
		// missing key, which is caught below and skips the whole command.
		try {
			String action = result.getString("action");    //原生的操作类型native, h5的操作类型push
			String params = result.getString("params");  
			result.getString("buttons");
			if("native".equals(action)){
				String nativeName = result.getString("nativeName");    //跳转的原生页名称
				// Native commands also require a callback key; it is stored on the listener before
				// dispatch, and only the saveLoginInfo branch clears it again.
				String callBack = result.getString("callback");
				if(webViewClientListener != null && callBack != null){
					webViewClientListener.setCallBack(callBack);
				}

				// params is parsed here for every native command, so a JSONException from this
				// call stops all native dispatch; most helpers parse the raw string again
				// themselves.
				JSONObject paramsObject = NBSJSONObjectInstrumentation.init(params);
				if("order".equals(nativeName)){ //跳转到提交订单页
					String orderStr = paramsObject.optString("order");
					openOrderPage(orderStr, context);
				}else if("address".equals(nativeName)){  //跳转到地址页面
					openAddressPage(params, context);
				}else if("login".equals(nativeName)){ //跳转到登录页面
					openLoginPage(context, callBack);
				}else if("commentList".equals(nativeName)){ //跳转到用户评论列表
					openCommentListPage(params, context);
				}else if("publishComment".equals(nativeName)){ //跳转到添加评论页面
					openAddCommentPage(params, context);
				}else if("share".equals(nativeName)){ //打开分享页面
					showShare(params);
				}else if("selectCar".equals(nativeName)){ //跳转到用户选车列表
					openSelectCarPage(params, context);
				}else if("selectTime".equals(nativeName)){
					// 拉起时间选择框
					showTimeSelectView(params, webViewClientListener);
				} 
				else if("pay".equals(nativeName)){ //支付跳转到确认订单页
					startPay(params, context);
				}else if("saveLoginInfo".equals(nativeName)){  //把登陆信息存入本地
					if(webViewClientListener != null){
						// The stored callback is cleared because saveLoginInfo runs it itself once
						// the session has been saved.
						webViewClientListener.setCallBack(null);
					}
					saveLoginInfo(params, callBack, webViewClientListener, context);
				}else if("reloadOrderList".equals(nativeName)){ //webview通过广播刷新订单列表
					// Other screens learn of the change through the UPDATE_ORDER broadcast.
					VendorAppContext.getInstance().getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
					// "".endsWith(callBack) is true only for an empty string, so the callback runs
					// only when it is non-empty.
					if(callBack != null && !"".endsWith(callBack)){
						executeCallBack(callBack, webViewClientListener, context);
					}
				}else if("appDownload".equals(nativeName)){ //打开下载地址
					startAppDownload(params, context);
				}else if("listUpdate".equals(nativeName)){ //更新列表
					// 刷新列表
					VendorAppContext.getInstance().getBroadcast().sendBroadcast("LIST_UPDATE", 0, null);
				}else if("statisticsPV".equals(nativeName)){

					Context ctx = context;
					// Precondition: context must be an Activity; a failed cast throws
					// ClassCastException, which the JSONException handler below does not catch.
					setStatPV((Activity)ctx, paramsObject);

				}else if("statisticsClick".equals(nativeName)){

					// 用于扩展 不同埋点方式
					Context ctx = context;
					postStatClick((Activity)ctx, paramsObject);
				}
			} else if("push".equals(action)){             //跳转到webview页面

				// push requires a url key, and the opened web page receives it as URL.
				String url = result.getString("url"); //拼接的url
				openWebPage(url, params, context);
			} else if("back".equals(action)){     //返回到上一页
				String backCount = result.getString("backCount");
				try{
					// A backCount of 0 broadcasts GOTO_HOME, 1 finishes the current activity, and
					// any other number does nothing; a non-numeric value is caught here, so the
					// outer handler is not reached.
					int num = Integer.parseInt(backCount);
					if(num == 0){
						//返回到首页
						VendorAppContext.getInstance().getBroadcast().sendBroadcast("GOTO_HOME", 0, null);
					}else if(num == 1){
						if(context instanceof Activity){
							((Activity)context).finish();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到提交订单页
	 * @param context
	 */
	private static void openOrderPage(String orderStr, Context context){
		// orderStr is the order field of params; any parse or launch failure is printed and no
		// page opens.
		try {
			MyOrderModel.OrderInfo orderModel = JsonParser.parseOrderInfo(orderStr);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PARAMS", orderModel);
			IntentUtils.activityJump(context, SubmitOrderActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * [name: "xxx", params:{ key1: xxx, key1: xxx}]
	 * @param context
	 * @param jsonObj
	 */
	public static void setStatPV(Activity context, JSONObject jsonObj){
		// Example: name home with params {a:1} gives statname home and the map {a="1"}, because
		// optString turns each value into text; name is required, and the data reaches a page only
		// when context is a WebViewActivity.
		HashMap<String, String> statparam = new HashMap<String, String>();
		try {
			String statname = jsonObj.getString("name");

			JSONObject params = jsonObj.optJSONObject("params");
			if(params != null && params.length() > 0){
				JSONArray jsonKeys = params.names();
				for(int i = 0; i < jsonKeys.length(); i ++) {
					String key = String.valueOf(jsonKeys.get(i));
					statparam.put(key, params.optString(key));
				}
			}
			if(context instanceof WebViewActivity){
				((WebViewActivity)context).setStatPV(statname, statparam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * [name: "xxx", params:{ key1: xxx, key1: xxx}]
	 * @param context
	 * @param jsonObj
	 */
	private static void postStatClick(Activity context, JSONObject jsonObj) {
		HashMap<String, String> statparam = new HashMap<String, String>();
		try {
			String statname = jsonObj.getString("name");

			JSONObject params = jsonObj.optJSONObject("params");
			// Unlike setStatPV, an empty name skips the event, the target is any BaseActivity, and
			// every exception is caught.
			if(!TextUtils.isEmpty(statname)) {
				if(params != null && params.length() > 0){
					JSONArray jsonKeys = params.names();
					for(int i = 0; i < jsonKeys.length(); i ++) {
						String key = String.valueOf(jsonKeys.get(i));
						statparam.put(key, params.optString(key));
					}
				}
				if(context instanceof BaseActivity){
					((BaseActivity)context).postStatEvent(statname, statparam);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//跳转到地址页面
	private static void openAddressPage(String params, Context context){
		AddressModel addressModel = null;
		try {
			// A parse failure leaves addressModel null, so no map page opens; only latitude and
			// longitude are forwarded.
			addressModel = JsonParser.parseAddressModel(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(addressModel != null){
			Bundle bundle = new Bundle();
			bundle.putString("LATITUDE", addressModel.getLatitude());
			bundle.putString("LONGITUDE", addressModel.getLongitude());
			IntentUtils.activityJump(context, MapActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		}
	}

	//打开登录页面
	private static void openLoginPage(Context context, String callBack){
		IntentUtils.activityJump(context, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, null);
	}

	//打开评论列表
	private static void openCommentListPage(String params, Context context){
		try {
			JSONObject jsonbject = NBSJSONObjectInstrumentation.init(params);
			// optString yields an empty string for a missing key, so the list page still opens
			// without ids.
			String dealerId = jsonbject.optString("dealerId");
			String serviceId = jsonbject.optString("serviceId");
			Bundle bundle = new Bundle();
			bundle.putString("dealerId", dealerId); 
			bundle.putString("serviceId", serviceId);
			IntentUtils.activityJump(context, UserCommentListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//打开添加评论页面
	private static void openAddCommentPage(String params, Context context){
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
			// order holds a nested JSON string, and its prefer field holds another; only transNo,
			// the prefer name and expense are copied into a fresh OrderInfo, and any missing key
			// aborts the jump.
			String orderStr = jsonObject.getString("order");
			JSONObject tempJsonBject = NBSJSONObjectInstrumentation.init(orderStr);
			MyOrderModel.OrderInfo orderInfo = new MyOrderModel.OrderInfo();
			orderInfo.setTransNo(tempJsonBject.getString("transNo"));
			MyOrderModel.Prefer prefer = new MyOrderModel.Prefer();
			String preferStr = tempJsonBject.getString("prefer");
			prefer.setName(NBSJSONObjectInstrumentation.init(preferStr).getString("name"));
			orderInfo.setPrefer(prefer);
			orderInfo.setExpense(tempJsonBject.getString("expense"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("PARAMS", orderInfo);
			IntentUtils.activityJump(context, AddCommentActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//通过广播打开分享页面
	private static void showShare(String params){
		Bundle bundle = new Bundle();
		// The raw params string travels unparsed in the SHOWSHARE broadcast, and the receiver of
		// the broadcast reads it.
		bundle.putString("PARAMS", params);
		VendorAppContext.getInstance().getBroadcast().sendBroadcast("SHOWSHARE", 0, bundle);
	}

	//打开用户选车页面
	private static void openSelectCarPage(String params, Context context){
		Bundle bundle = new Bundle();
		// FLAG carries the login state read from Const.isUserLogin() at the moment of launch.
		bundle.putBoolean("FLAG", Const.isUserLogin());
		IntentUtils.activityJump(context, SelectCarActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
	}

	private static void showTimeSelectView(String params, WebViewClientListener webViewClientListener)
	{
		// Without a listener the request is dropped.
		if(webViewClientListener != null)
			webViewClientListener.showTimeSelectView(params);
	}

	//打开webview页面
	private static void openWebPage(String url, String params, Context context){
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		IntentUtils.activityJump(context, WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
	}

	/**
	 * 把登录信息写入本地
	 * @param params
	 */
	private static void saveLoginInfo(String params, final String callBack, final WebViewClientListener webViewClientListener, Context context){
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
			CommonSetting settings = VendorAppContext.getInstance().mSettings.Common();
			// If settings is null, nothing is stored and the callback never runs.
			if(settings != null && jsonObject != null){
				String session = jsonObject.optString("athmcus-user-session-id");
				String nickname = jsonObject.optString("unickname");
				String phone = jsonObject.optString("umobile");

				settings.setNickName(nickname);
				settings.setMobile(jsonObject.optString("umobile"));
				// Storing the settings and binding the cookie both happen on the calling thread
				// before the callback is queued.
				settings.setSession(session);

				VendorAppContext.getInstance().bindCookie(session, nickname, phone);//bindCookie

				((Activity)context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(webViewClientListener != null){
							webViewClientListener.excuteCallBack(callBack);
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same UI-thread dispatch as saveLoginInfo, with the same requirement that context be
	 * an Activity.
	 */
	private static void executeCallBack(final String callBack, final WebViewClientListener webViewClientListener, Context context){
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(webViewClientListener != null){
					webViewClientListener.excuteCallBack(callBack);
				}
			}
		});
	}

	//开始支付跳转到确认订单页
	private static void startPay(String params, Context context){
		try {
			SubmitOrderResultModel submitOrderResultModel = JsonParser.parseSubmitOrderResultModel(params);
			// Nothing opens when parsing yields no model or no order info.
			if(submitOrderResultModel != null && submitOrderResultModel.getOrderInfo() != null){
				submitOrderResultModel.getOrderInfo().setPrefer(submitOrderResultModel.getOrderInfo().getPrefer());
				Bundle bundle = new Bundle();
				bundle.putSerializable("PARAMS", submitOrderResultModel);
				// A scheduleTime of 0 adds no APPOINTTIME; any other value is formatted as
				// yyyy-MM-dd HH:mm.
				if(submitOrderResultModel.getOrderInfo().getScheduleTime() != 0){
					bundle.putString("APPOINTTIME", DateFormatUtil.formatDateTime(submitOrderResultModel.getOrderInfo().getScheduleTime(), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")));
				}
				IntentUtils.activityJump(context, ConfirmOrderActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//用下载地址打开浏览页面
	private static void startAppDownload(String params, Context context){
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
			String downloadUrl = jsonObject.getString("downloadUrl");
			// Hands downloadUrl to whatever app handles ACTION_VIEW for it; a missing key, or no
			// app able to open the link, is caught and printed.
			Uri uri = Uri.parse(downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
