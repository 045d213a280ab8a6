/*
 * Routes WebView navigation through a WebViewClientListener and receives page rules from
 * JavaScript. shouldOverrideUrlLoading asks the listener whether to drop a URL. Otherwise it
 * records the URL in currentUrl, loads http pages itself and, for other schemes, asks the page for
 * its rules. setAppRule parses the rules JSON, picks the entry for currentUrl or for "app:share",
 * passes it to WebNativeInteractionUtil and keeps the parsed object for getActionObj and
 * getShareInfoModel. The listener must be set before loading starts, since page start and
 * navigation call it without a null check.
 */
package com.calbedor.vendor.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.common.utils.VLog;
import com.calbedor.vendor.model.ShareInfoModel;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.WebNativeInteractionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorWebViewClient extends WebViewClient {
	/**
	 * volatile because setAppRule, a JavaScript bridge method, reads it off the thread that writes
	 * it during navigation.
	 */
	private volatile String currentUrl;//记录当前加载的URL
	private WebViewClientListener listener;
	private WebView webView;
	private Activity mActivity;
	private JSONObject appRuleObj;
	public static final String VIDEO_PREFIX = "targetvideoplayurl:";
	public VendorWebViewClient(Activity activity,WebView webView){
		this.mActivity = activity;
		this.webView = webView;

	}
	public void setListener(WebViewClientListener listener){
		this.listener = listener;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (listener != null) {
			listener.onLoadFinished(url);
		}
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		listener.onStartLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Every path returns true, so the WebView never loads a URL on its own. A URL the listener
		// interrupts is simply dropped.
		boolean isInterrupt = listener.isInterruptUrl(url);

		if (!isInterrupt)//非中断URL，加载
		{
			synchronized (this) {
				currentUrl = url;
			}
			// The "http" prefix already covers "https". Other schemes are not loaded. Instead the
			// page is asked to send its rules, which reach setAppRule through the "app" bridge.
			if(url!=null&&(url.startsWith("http")||url.startsWith("https"))){
				// The Runnable reads currentUrl when it runs, so a newer URL recorded before then
				// is the one loaded.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(currentUrl);
					}
				});
			}else{
				webView.loadUrl("javascript:app.setAppRule(window.AppRule())");
			}
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		VLog.e(getClass().getSimpleName(),"mShowLoadingUrl:" + webView.getUrl() + "webview receive error:" + errorCode +"--desp:"+ description + "--url:" + failingUrl);
		// Only an error for the page the view is currently showing reaches the listener. Other
		// failing URLs are only logged.
		if(webView != null && webView.getUrl() != null && webView.getUrl().equals(failingUrl)) {
			if (listener != null) {
				listener.onPageLoadError(view, errorCode, description, failingUrl);
			}
		}
	}

	@JavascriptInterface
	public void setAppRule(String info){
		//解析页面规则，并执行对应的页面交互。
		String ruleUrl = currentUrl;
		try {
			// Invalid JSON throws before this assignment, so the previous rules stay in place.
			appRuleObj = new JSONObject(info);
			JSONObject obj = null;
			if(ruleUrl != null && !"".equals(ruleUrl))
			{
				obj = appRuleObj.optJSONObject(ruleUrl);
			}
			else
			{
				// getString throws when the key is missing, which skips the interaction call. With
				// rules {"app:share":{...}} and no URL, the share rule is used. A URL with no
				// entry leaves obj null, and null is still passed on.
				if(appRuleObj.getString("app:share") != null)
				{
					obj = appRuleObj.optJSONObject("app:share");
				}
			}
			WebNativeInteractionUtil.pageInteractionControl(obj,mActivity,listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Cleared after the call unless a new URL was set meanwhile, so the next call falls back to
		// "app:share" unless a new URL is loaded.
		synchronized (this) {
			if (currentUrl == ruleUrl) {
				currentUrl = null;
			}
		}
	}

	/**
	 * The last rules object parsed by setAppRule, or null if none has been parsed.
	 */
	public JSONObject getActionObj(){
		return appRuleObj;
	}
	/**
	 * The share info the page sent as the params of its "app:share" rule; null until it has.
	 */
	public ShareInfoModel getShareInfoModel(){
		try {
			// Any exception along the way, such as a rule without "params", is logged and gives
			// null.
			return JsonParser.parseShareInfoModel(appRuleObj.getJSONObject("app:share").getString("params"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public interface WebViewClientListener {
		boolean isInterruptUrl(String url) ;
		void onLoadFinished(String url);
		void onStartLoading();
		void excuteCallBack(String callBack);
		void onPageLoadError(WebView webView, int errorCode, String detail, String url);
		void showTimeSelectView(String currentTime);
		void setCallBack(String callBack);
		void onPullToRefreshStatusChanged(boolean show);
	}
}
