/*
 * Hosts a WebView and turns its page events and custom-scheme links into native actions. init or
 * setOriginUrl must store the URL and title flags before initTitle and initData run, since those
 * read the stored values to set up the nav bar and start the first load. VendorWebViewClient and
 * VendorChromeClient call back into the listener methods here. isLoading is set by onStartLoading
 * and cleared by onLoadFinished, and the lifecycle methods use it to stop or resume a load.
 * loginPending ties a login link to a later broadcast, and callBack ties a stored script function
 * name to the time picker.
 */
package com.calbedor.vendor.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.common.ui.DialogFactory;
import com.android.common.utils.NetworkState;
import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.OrderDetailActivity;
import com.calbedor.vendor.activity.UserCommentListActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.DirectryBuilder;
import com.calbedor.vendor.model.AddressModel;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.PageInfoModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.ui.navigation.NavBarMenu;
import com.calbedor.vendor.ui.navigation.NavBarMenuItem;
import com.calbedor.vendor.ui.navigation.onNavBarMenuListener;
import com.calbedor.vendor.utils.DisplayUtil;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PackageUtil;
import com.calbedor.vendor.view.CustomPopupWindow;
import com.calbedor.vendor.view.VendorChromeClient;
import com.calbedor.vendor.view.VendorWebViewClient;
import com.calbedor.vendor.wxapi.WeiXinShareUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements View.OnClickListener
		, CustomPopupWindow.ShareListener, VendorChromeClient.VendorChromeListener, VendorWebViewClient.WebViewClientListener {

	/**
	 * Nav-bar menu with a single item, id 0; choosing it opens the share popup. initTitle installs
	 * it only for product pages or when showGoHome is set.
	 */
	private onNavBarMenuListener menuListener = new onNavBarMenuListener() {
		private int menuItemId = 0;

		@Override
		public void onPrepareOptionsMenu(NavBarMenu menu) {

		}

		@Override
		public NavBarMenu onCreateOptionsMenu() {
			NavBarMenu menu = new NavBarMenu();
			menu.addItem(menuItemId, R.drawable.nav_more, R.string.common_fav,
					true);
			return menu;
		}

		@Override
		public boolean onOptionsItemSelected(NavBarMenuItem item) {
			int itemId = item.getItemId();
			if (itemId == menuItemId) {
				 // 显示pop窗口
				 showSharePopup();
			}
			// Returns false even after handling the item.
			return false;
		}
	};

	private CustomPopupWindow sharePopupWindow;
	private WebView webView;
	private View progressView;
	private View bottomLayout;
	private TextView bottomCenterText;
	private TextView bottomLeftText;
	private TextView bottomRightText;
	private String url;
	private boolean syncTitle;
	private String defaultTitle;
	private String extraParams;
	private View errorLayout;
	private TextView errorRefreshText;
	private VendorWebViewClient webViewClient;
	private RelativeLayout shareLayout;
	private ImageView weixinFriendImage;
	private ImageView weixinShareImage;

	private boolean hasLoadError;
	private boolean loginPending;
	private boolean isPullToRefresh = true;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private boolean isLoading;
	private boolean showGoHome;
	private String callBack;

    public WebViewFragment() {
         super();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the page only when the saved bundle holds a non-empty "URL"; otherwise fields
		// keep what init set before creation.
		if (savedInstanceState != null) {
			String url = savedInstanceState.getString("URL");
			String param = savedInstanceState.getString("PARAMS");
			boolean syncTitle = savedInstanceState.getBoolean("sync");
			String title = savedInstanceState.getString("title");

			if  (!TextUtils.isEmpty(url)) {
				init(url, title, syncTitle, param);
			}
		}

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Hides the bottom bar and removes the nav menu; isInterruptUrl calls this when a URL contains
	 * "error".
	 */
	public void clearButtons() {
	    bottomLayout.setVisibility(View.GONE);
	    mNavBarLayout.setNavBarMenuListener(null);
	}

	public void init(String url, String title, boolean syncTitle, String param) {
		this.url = url;
		this.defaultTitle = title;
		this.syncTitle = syncTitle;
		this.extraParams = param;
		// Substring match anywhere in the URL. isProductPage is only ever set to true here, so a
		// later init with another URL does not clear it.
		if (url != null && (url.indexOf("v2/app/business") >= 0 || url.indexOf("v2/app/product") >= 0)) {
			isProductPage = true;
		}
	}
	
	private String mTag;
	public void setTag(String tag) {
	    mTag = tag;
	}

	public void setShowGoHome(boolean showGoHome) {
		this.showGoHome = showGoHome;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();
		webView.onResume();
		// onPause stops a load that is still running, so a page whose load did not finish before
		// the pause is cleared and reloaded here.
		if (shouldReload) {
		    if (isLoading) {
		        reload();
		    }
		} else {
		    shouldReload = true;
		}
		
		// The spinner is hidden on every resume, even while a reload is in progress.
		progressView.setVisibility(View.GONE);
	}
	
	private boolean shouldReload = true;
	public void forceLoadWebView() {
	    if (webView != null && this.url != null) {
	    	webView.loadUrl(url);
	    }
	}

	@Override
	@SuppressLint("NewApi")
	public void onPause() {
		super.onPause();
		// Pausing the WebView stops its timers and media while the fragment is hidden.
		webView.onPause();

		if (isLoading) {
			webView.stopLoading();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_web_view;
	}

	@Override
	@SuppressLint("NewApi")
	protected void findView(LayoutInflater inflater, ViewGroup container,
			View view) {

		webView = (WebView) view.findViewById(R.id.webview);

		WebSettings settings = webView.getSettings();
		// Scripts are required because pages talk back through the "app" bridge and javascript:
		// URLs.
		settings.setJavaScriptEnabled(true);
		// Pages cannot read local files.
		settings.setAllowFileAccess(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDefaultTextEncodingName("utf-8");

		// Wide viewport with overview mode lays pages out at their declared width and zooms out to
		// fit the screen.
		settings.setLoadWithOverviewMode(true);

		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);

		// DOM storage, the app cache under DirectryBuilder.DIR_CACHE and the database keep page
		// state between loads.
		settings.setAppCachePath(DirectryBuilder.DIR_CACHE);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);

		VendorChromeClient vendorChromeClient = new VendorChromeClient(getActivity(), this);
		webView.setWebChromeClient(vendorChromeClient);
		
		// The same client object is both the WebViewClient and the script bridge named "app", so
		// page script reaches it as window.app.
		webViewClient = new VendorWebViewClient(getActivity(), webView);
		webViewClient.setListener(this);
		// Below 4.2 a page's script reaches every public method of the bridge, so it is added only
		// where just the @JavascriptInterface methods are exposed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(webViewClient, "app");
		}
		
		webView.setWebViewClient(webViewClient);
		errorLayout = view.findViewById(R.id.webview_error_layout);
		progressView = view.findViewById(R.id.webview_progress);

		bottomLayout = view.findViewById(R.id.web_view_activity_bottom_layout);

		bottomCenterText = (TextView) view
				.findViewById(R.id.web_view_activity_bottom_textview_center);
		bottomLeftText = (TextView) view
				.findViewById(R.id.web_view_activity_bottom_textview_left);
		bottomRightText = (TextView) view
				.findViewById(R.id.web_view_activity_bottom_textview_right);

		// The bottom bar starts hidden and nothing shown here makes it visible again.
		bottomLayout.setVisibility(View.GONE);

		bottomLeftText.setOnClickListener(this);
		bottomRightText.setOnClickListener(this);
		bottomCenterText.setOnClickListener(this);

		errorRefreshText = (TextView) view
				.findViewById(R.id.webview_error_refresh);
		errorRefreshText.setOnClickListener(this);
		//分享布局
		shareLayout = (RelativeLayout) view.findViewById(R.id.share_relativelayout);
		shareLayout.setOnClickListener(this);
		weixinFriendImage = (ImageView) view.findViewById(R.id.weixin_friend_imageview);
		weixinShareImage = (ImageView) view.findViewById(R.id.weixin_share_imageview);
		weixinFriendImage.setOnClickListener(this);
		weixinShareImage.setOnClickListener(this);
	}
	
	private boolean isProductPage;
	
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// The given title is shown at first only when title syncing is on; onTitleChanged later
		// replaces it with the page's own title.
		if (syncTitle && !TextUtils.isEmpty(defaultTitle)) {
			navBarLayout.setTitle(defaultTitle);
		}
		if (isProductPage || showGoHome) {
			mNavBarLayout.setNavBarMenuListener(menuListener);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void initData(Bundle savedInstanceState) {
		String url = getActivity().getIntent().getStringExtra("URL");
		if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(this.url)) {
			url = this.url;
		}

		// Loads the URL set by init or setOriginUrl. The local url read from the intent is not
		// passed on.
		loadUrl(this.url);
	}
	
	@Override
    public void onPageLoadError(WebView view, int errorCode, String description, String failingUrl) {
        // Switches the spinner off and shows the error layout, whose refresh text retries via
        // loadUrl(url). Also reused by loadUrl when offline, passing a null view.
        progressView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }
	
	@Override
	public void onLoadFinished(String url) {
	    progressView.setVisibility(View.GONE);
        isLoading = false;
	}

	@Override
    public void onStartLoading() {
        // Set when the client reports a load starting; read by onPause and onResume.
        isLoading = true;
    }
	
	public void loadUrl(String url) {
	    // When offline, nothing is requested: a toast is shown and the error layout is displayed
	    // through onPageLoadError.
	    if (NetworkState.isNetworkAvailable(getActivity())) {
	        webView.loadUrl(url);
	        errorLayout.setVisibility(View.GONE);
	        progressView.setVisibility(View.VISIBLE);
	    } else {
	        ToastUtils.showShortToast(getActivity(), R.string.network_hint_no);
	        onPageLoadError(null, 0, null, url);
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_error_refresh:
			loadUrl(url);
			break;
		case R.id.share_relativelayout://点击空白后消失
			// Tapping the dimmed area outside the share icons closes the share overlay.
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.weixin_friend_imageview:
			// Both share buttons first check that the app package named here is installed. They
			// differ only in the boolean given to sendShare: false for the friend image, true for
			// the share image. Both send whatever share data the client last collected from the
			// page.
			if (PackageUtil.isPackageInstall(getActivity(), "com.tencent.mm")) {
				WeiXinShareUtils.getIWXAPIInstance(getActivity());
				WeiXinShareUtils.sendShare(false, webViewClient.getShareInfoModel());
			} else {
				ToastUtils.showShortToast(getActivity(), "请先安装微信应用");
			}
			break;
		case R.id.weixin_share_imageview:
			if (PackageUtil.isPackageInstall(getActivity(), "com.tencent.mm")) {
				WeiXinShareUtils.getIWXAPIInstance(getActivity());
				WeiXinShareUtils.sendShare(true, webViewClient.getShareInfoModel());
			} else {
				ToastUtils.showShortToast(getActivity(), "请先安装微信应用");
			}
			break;
		}
	}

	/**
	 * Returns true when it consumed the key by going back in the WebView history. On false, the
	 * caller must handle back itself, for example by closing the screen.
	 */
	public boolean back(int keyCode, KeyEvent event) {
		boolean hasBack = false;
		
		if (webView.canGoBack()) {
			webView.goBack();
			hasBack = true;
		}
		
		return hasBack;
	}
	
	@Override
	public void onTitleChanged(String title) {
		if (syncTitle) {
		    mNavBarLayout.setTitle(title);
		}
	}

	@Override
	public boolean isInterruptUrl(final String url) {
		boolean isInterrupt = false;
		
		if (url == null) {
		    return isInterrupt;
		}
		
		if (url.indexOf("error") >= 0) {
			hasLoadError = true;
			clearButtons();
		}
		
		// Only non-http URLs are dispatched by scheme prefix. Branch order matters: the first
		// matching prefix wins, and only "tel" is compared without regard to case.
		if (!url.startsWith("http") && !url.startsWith("https")) {
	        // android接口，拨打电话
	        if (url.toLowerCase().startsWith("tel")) {
	            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	            int simState = tm.getSimState();
	            
	            // With no SIM card, only a toast is shown and nothing is dialled, but the URL
	            // still counts as handled.
	            if (TelephonyManager.SIM_STATE_ABSENT == simState) {
	                ToastUtils.showShortToast(getActivity(), R.string.sim_card_empty);
	            } else {
	                final String telUrl = url;
	                
	                // For "tel:123", split gives ["tel","123"], so the number shown is "123". For
	                // "tel:" there is a single part, so the message has no number.
	                String arr[] = url.split(":");
	                String phoneNumber = "";
	                if (arr != null && arr.length == 2) {
	                    phoneNumber = arr[1];
	                }
	                String message = "您将拨打电话" + phoneNumber;
	                // The call is placed only when the user confirms the warning dialog.
	                // ACTION_CALL dials directly, without the system dialler screen.
	                DialogFactory.WarningDialogListener listener = new DialogFactory.WarningDialogListener() {
	                    @Override
	                    public void onWarningDialogOK(int dialogId) {
	                        Intent tel = new Intent(Intent.ACTION_CALL,
	                            Uri.parse(telUrl));
	                        getActivity().startActivity(tel);
	                    }

	                    @Override
	                    public void onWarningDialogMiddle(int dialogId) {
	                    }

	                    @Override
	                    public void onWarningDialogCancel(int dialogId) {
	                    }
	                };
	                DialogFactory.createWarningDialog(
	                        getActivity(),
	                        0,
	                        "温馨提示",
	                        message,
	                        getString(R.string.common_ok),
	                        getString(R.string.common_cancel),
	                        0, listener);
	            }
	            isInterrupt = true;
	        } else if (url.startsWith("sms")) {
	            //发短信
	            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            getActivity().startActivity(it);
	            isInterrupt = true;
	        } else if (url.indexOf("collect") == 0) {
	            // 收藏
	            isInterrupt = true;
	        } else if (url.indexOf("app") == 0) {
	            isInterrupt = true;
	        } else if (url.indexOf("address") == 0) {
	            // 进行位置展示
	        	showAddressOnMap(url);
	            isInterrupt = true;
	        } else if (url.indexOf("goto") == 0) {
	            try {
	                // The whole URL is percent-decoded before "goto:" is stripped, so the JSON may
	                // arrive URL-encoded. A bare "goto:" opens nothing but still counts as
	                // handled.
	                String decodeStr = Uri.decode(url);

	                if (decodeStr.length() > "goto:".length()) {
	                    decodeStr = decodeStr.substring("goto:".length());

	                    PageInfoModel pageInfoModel = JsonParser.parsePageInfo(decodeStr);

	                    // 跳转到指定页面
	                    Bundle bundle = new Bundle();
	                    // Opens a new WebViewActivity for the page URL from the JSON, with the
	                    // home flag set.
	                    bundle.putBoolean("SHOULDSHOW_HOME", true);
	                    bundle.putString("URL", pageInfoModel.getUrl());

	                    IntentUtils.activityJump(getActivity(), WebViewActivity.class,
	                            Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
	                }
	            } catch (JSONException e) {
	                VLog.e("JsCallback", "initOrderInfoFailed");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	            isInterrupt = true;
	        } else if (url.indexOf("login") == 0) {
	            //登录
	            loginPending = true;
	            navigateToLogin();
	            isInterrupt = true;
	        } else if (url.indexOf("payback") == 0){
	            //打开订单详情，并切换到我的页签
	            if (url.length() > "payback:".length()) {
	                // Unlike goto, the JSON after "payback:" is parsed without decoding. optString
	                // gives an empty order id when "orderId" is missing.
	                String deocodeStr = url.substring("payback:".length());
	                JSONObject jsonbject;
	                try {
	                    jsonbject = new JSONObject(deocodeStr);
	                    String orderId = jsonbject.optString("orderId");
	                    MyOrderModel.OrderInfo mOrder = new MyOrderModel.OrderInfo();
	                    mOrder.setId(orderId);
	                    Bundle bundle2 = new Bundle();
	                    bundle2.putSerializable("PARAMS", mOrder);
	                    IntentUtils.activityJump(getActivity(), OrderDetailActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle2);
	                    // After opening the order detail, a broadcast asks other screens to switch
	                    // to the mine tab.
	                    VendorAppContext.getInstance().getBroadcast().sendBroadcast(
	                            "GOTO_MINETAB", 0, null);
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }
	            isInterrupt = true;
	        } else if (url.indexOf("comment") == 0) {
	            //评论跳转
	            if (url.length() > "comment:".length()) {
	                // Parses the JSON after "comment:" and opens the user comment list for the
	                // given dealerId and serviceId. Parse errors are only printed, and the URL
	                // still counts as handled.
	                String deocodeStr = url.substring("comment:".length());
	                JSONObject jsonbject;
	                try {
	                    jsonbject = new JSONObject(deocodeStr);
	                    String dealerId = jsonbject.optString("dealerId");
	                    String serviceId = jsonbject.optString("serviceId");
	                    
	                    //打开用户评论列表页面
	                    Bundle bundle2 = new Bundle();
	                    bundle2.putString("dealerId", dealerId);
	                    bundle2.putString("serviceId", serviceId);
	                    IntentUtils.activityJump(getActivity(), UserCommentListActivity.class,
	                                Intent.FLAG_ACTIVITY_NEW_TASK, bundle2);
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }
	            isInterrupt = true;
	        }
		}
		
		return isInterrupt;
	}
	
	@Override
	public void setCallBack(String callBack) {
		// Stores the script function name that the time picker result is later passed to.
		this.callBack = callBack;
	}

	@Override
	public void excuteCallBack(String callBack) {
		// Runs a no-argument page function; for "done" the loaded URL is "javascript:done()".
		webView.loadUrl("javascript:" + callBack + "()");
	}

	@Override
	public void showTimeSelectView(final String currentTime) {
		// The dialog is created on the UI thread, wherever this method is called from.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				// Takes the first H:MM or HH:MM in the text; for "9:30", the picker opens at
				// 09:30. With no match or a null value, it opens at the current time.
				Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(currentTime == null ? "" : currentTime);
				if (m.find()) {
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
					calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
				}
				new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// The result is zero-padded and quoted. For 9 and 5 with callBack
						// "setTime", the page runs setTime('09:05').
						webView.loadUrl("javascript:" + callBack + "('" + String.format("%02d:%02d", hourOfDay, minute) + "')");
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		});
	}

	@Override
	public void onPullToRefreshStatusChanged(boolean enable) {
	    // Only stored; nothing shown here reads isPullToRefresh.
	    isPullToRefresh = enable;
	}
	
	@Override
	protected boolean registerReceiver() {
	    return true;
	}

	@Override
	protected void initBroadcastFilter(IntentFilter filter) {
	    super.initBroadcastFilter(filter);
	    // Adds the collection action to the base class filter, so onReceive sees it.
	    filter.addAction("EXCUTECOLLECTION");
	}
	
	@Override
	public void onReceive(String action, int flags, Bundle bundle) {
	    super.onReceive(action, flags, bundle);
	    if ("EXCUTECOLLECTION".equals(action)) {
	    	// The page's window.appCollection() runs only if this fragment earlier sent the user
	    	// to log in.
	    	if (loginPending) {
	    		webView.loadUrl("javascript:window.appCollection()");
	    	}
	    }
	}
	
	private void reload() {
	    // Clears the old content before reloading, so a stale page is not shown while the new load
	    // runs.
	    webView.clearView();
	    webView.reload();
	}

    public void setOriginUrl(String url) {
        // Replaces the stored URL without loading it; initData or a refresh tap loads it later.
        this.url = url;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
		    // Child views are removed before destroy() frees the WebView's native resources.
		    webView.removeAllViews();
        	webView.destroy();
        }
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void navigateToLogin() {
		IntentUtils.activityJump(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	private void showAddressOnMap(String address) {
		// Expects "address:" followed by JSON; a parse failure leaves the model null, and nothing
		// is opened.
		if (address != null && address.indexOf("address:") >= 0) {
			String jsonAddress = address.substring("address:".length());
			AddressModel addressModel = null;
			try {
				addressModel = JsonParser.parseAddressModel(jsonAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (addressModel != null) {
				// A latitude of 31.2 and a longitude of 121.5 give "geo:31.2,121.5". If no app can
				// handle geo URIs, startActivity throws and a toast asks the user to install a map
				// app.
				String url = String.format("geo:%s,%s", addressModel.getLatitude(),
						addressModel.getLongitude());
				try {
					Uri geo = Uri.parse(url);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, geo);
					mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mapIntent);
				} catch (Exception e) {
					ToastUtils.showShortToast(getActivity(), R.string.please_install_mapapp);
				}
			}
		}
	}
	
	private void showSharePopup() {
		 int[] location = new int[2];
		 int margin = 0;
		 float density = getResources().getDisplayMetrics().density;
		
		 // margin is 1dp in pixels, so margin * 50 puts the popup about 50dp below the top of the
		 // nav bar.
		 margin = DisplayUtil.dip2px(1.0F, density);
		 mNavBarLayout.getLocationOnScreen(location);
		
		 int x = location[0];
		 int y = location[1] + margin * 50;
		
		 // The popup is created once, then reused on later taps.
		 if (sharePopupWindow == null) {
			 sharePopupWindow = new CustomPopupWindow(getActivity());
			 sharePopupWindow.setShareListener(this);
		 }
		
		 sharePopupWindow.showAtLocation(mNavBarLayout, Gravity.TOP
		            | Gravity.RIGHT, 0, y);
	}

	@Override
	public void showShare() {
		// Shows the share overlay and asks the page to run window.shareFn(). The share buttons
		// then send the data held by webViewClient.getShareInfoModel().
		shareLayout.setVisibility(View.VISIBLE);
		webView.loadUrl("javascript:window.shareFn()");
	}
}
