/*
 * Drives the app's product web pages and their page-to-app bridge under Robolectric, from a
 * category's service list through order submission and payment, checking both the screens and the
 * records the backend keeps. Each test starts the backend, opens a product page through
 * openProductPage, then tapOrder plays the page's buy link: it overrides the link, checks the
 * javascript: call the app makes, and hands the bridge the rules that the served page's
 * window.AppRule() would return. pageRules reads those rules straight from the served HTML, so the
 * tests follow whatever the server serves. waitForStarted and Backend.waitFor poll until
 * asynchronous requests have started the next screen.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.utils.WebNativeInteractionUtil;
import com.calbedor.vendor.view.VendorWebViewClient;
import com.calbedor.vendor.view.wheel.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web pages and their bridge, placing an order and paying, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlacingTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so every test meets a running server; the class keeps no fields,
		// so tests share nothing else.
		Backend.start();
	}

	/** A product page opened from the service list: its buy link and the other native steps reach their screens. */
	@Test
	public void pageBridgeStepsReachTheirScreens() throws Exception {
		// openProductPage opens the second service row (index 1), so which product this is depends
		// on the order of the server's list.
		WebViewActivity page = openProductPage("128", "洗车");
		WebView webView = (WebView) page.findViewById(R.id.webview);
		// Read here because tapOrder's override replaces the last loaded URL with the javascript:
		// call; the product id is checked against this value below.
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.contains("/app/product.html?"));
		assertFalse(webView.getSettings().getAllowFileAccess()); // no page script reads local files
		// The object registered under the name "app" is the bridge page script would call, so
		// calling setAppRule on it directly does what the page would do.
		VendorWebViewClient app = (VendorWebViewClient) shadowOf(webView).getJavascriptInterface("app");

		// the buy link asks the page for its rules; the page answers through the bridge
		tapOrder(webView, app);
		// The order travels as a Serializable under PARAMS inside the BUNDLE extra of the intent
		// that started the submit screen.
		MyOrderModel.OrderInfo order = (MyOrderModel.OrderInfo) StartApp.nextStarted(SubmitOrderActivity.class)
				.getBundleExtra("BUNDLE").getSerializable("PARAMS");
		assertEquals("20", order.getOrderTypeId());
		// The regex keeps only the digits after productId=; for a URL ending in productId=5005 it
		// yields 5005, so the order's service id must equal the page's product id.
		assertEquals(url.replaceAll(".*productId=(\\d+).*", "$1"), order.getServiceId());

		// steps a page sends without a link
		String comment = new JSONObject().put("order", new JSONObject().put("transNo", "T1").put("expense", "20")
				.put("prefer", new JSONObject().put("name", "洗车").toString()).toString()).toString();
		// Each row holds a native step name, its params as JSON text, and the screen that step
		// must start; rule() wraps each one under the app:share entry.
		Object[][] steps = { { "address", "{\"latitude\":\"39.9\",\"longitude\":\"116.4\"}", MapActivity.class },
				{ "login", "{}", LoginActivity.class },
				{ "commentList", "{\"dealerId\":\"1001\",\"serviceId\":\"5001\"}", UserCommentListActivity.class },
				{ "publishComment", comment, AddCommentActivity.class },
				{ "pay", "{\"id\":\"1\",\"transNo\":\"T1\",\"orderInfo\":{\"id\":\"1\",\"scheduleTime\":1433900000000}}",
						ConfirmOrderActivity.class } };
		// Steps run in table order, and StartApp.nextStarted is given the expected class right
		// after each setAppRule call, so a step that starts the wrong screen fails on its own row.
		for (Object[] step : steps) {
			app.setAppRule(rule((String) step[0], (String) step[1]));
			StartApp.nextStarted((Class<?>) step[2]);
		}

		// telephone (after the confirm dialog) and SMS links
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008001234");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the dialog's click queued, so the call intent is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The call intent is only expected after the positive button of the confirm dialog is
		// pressed.
		assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// The SMS link needs no dialog; the started intent must carry the link unchanged as its
		// data string.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:10086");
		assertEquals("sms:10086", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/** A guest books an appointment: SMS-code login, the date and time wheels, the order made on the server. */
	@Test
	public void guestBooksAppointment() throws Exception {
		// This category's product must show the appointment time row, which is checked right after
		// the submit screen opens.
		WebViewActivity page = openProductPage("181", "小保养");
		WebView webView = (WebView) page.findViewById(R.id.webview);
		tapOrder(webView, (VendorWebViewClient) shadowOf(webView).getJavascriptInterface("app"));
		SubmitOrderActivity submit = StartApp.open(SubmitOrderActivity.class);
		assertEquals(View.VISIBLE, submit.findViewById(R.id.time_scope_linearlayout).getVisibility());

		// enterCode logs a new guest in by SMS code; the returned mobile is later compared with
		// the owner the server stored on the order.
		String mobile = enterCode(submit);
		submit.findViewById(R.id.time_scope_linearlayout).performClick();
		// The time picker is the latest dialog shown; date item 1 and time item 2 fix the slot the
		// confirm screen must report.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.date_wheelview)).setCurrentItem(1);
		WheelView time = (WheelView) wheels.findViewById(R.id.time_wheelview);
		time.setCurrentItem(2);
		wheels.findViewById(R.id.btn_ok).performClick();
		submit.findViewById(R.id.order_submit_textview).performClick();

		// Waits until the submit request returns and a screen is started, and fails if that screen
		// is not the confirm screen.
		Bundle confirm = waitForStarted(ConfirmOrderActivity.class).getBundleExtra("BUNDLE");
		String appointTime = confirm.getString("APPOINTTIME");
		// The appointment text must end with a space and the chosen time item, read from the same
		// wheel's adapter at index 2.
		assertTrue(appointTime, appointTime.endsWith(" " + time.getAdapter().getItem(2)));
		SubmitOrderResultModel result = (SubmitOrderResultModel) confirm.getSerializable("PARAMS");
		// The order is looked up by the id the confirm screen received, with the session the app
		// stored after the code login.
		JsonObject onServer = Backend.call("/order/" + result.getId(), null, VendorAppContext.getInstance().mSettings.Common().getSession());
		// The type and state codes must be the ones the server gives this booking, and transNo
		// must match what the confirm screen got.
		assertEquals("10", onServer.get("orderTypeId").getAsString());
		assertEquals("00", onServer.get("stateId").getAsString());
		assertEquals(result.getTransNo(), onServer.get("transNo").getAsString());
		assertEquals(mobile, onServer.getAsJsonObject("owner").get("mobile").getAsString());
	}

	/** Logged in: the phone comes from the server; paying by Alipay, then WeChat, leaves the order unpaid. */
	@Test
	public void payLeavesOrderUnpaid() throws Exception {
		// Logging in first means the submit screen fills the phone from the server instead of
		// asking for a code; the session is kept for the state query at the end.
		final String session = StartApp.logIn(StartApp.newMobile());
		WebViewActivity page = openProductPage("128", "洗车");
		WebView webView = (WebView) page.findViewById(R.id.webview);
		tapOrder(webView, (VendorWebViewClient) shadowOf(webView).getJavascriptInterface("app"));
		final SubmitOrderActivity submit = StartApp.open(SubmitOrderActivity.class);
		// Submitting before the 11-digit phone arrives would meet an empty field, so the test
		// polls for its length first.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) submit.findViewById(R.id.login_phone_edittext)).getText().length() == 11;
			}
		});
		submit.findViewById(R.id.order_submit_textview).performClick();
		// The confirm screen is built from the intent that was started, so it sees the same BUNDLE
		// the submit screen sent.
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
				waitForStarted(ConfirmOrderActivity.class)).setup().get();
		// The transNo is taken from the confirm screen's own extras so the final server query
		// checks this very order.
		final String transNo = ((SubmitOrderResultModel) confirm.getIntent().getBundleExtra("BUNDLE").getSerializable("PARAMS")).getTransNo();
		assertTrue(((TextView) confirm.findViewById(R.id.totalpricervalue_textview)).getText().toString().startsWith("¥"));

		// Toasts are reset before each pay attempt so waitForToast cannot match the toast of an
		// earlier attempt.
		ShadowToast.reset();
		// The first attempt uses the method selected by default; the second selects the other
		// method's row before paying.
		confirm.findViewById(R.id.order_submittwo_textview).performClick();
		StartApp.waitForToast("订单未支付");
		confirm.findViewById(R.id.weixinzhifu_relativelayout).performClick();
		// Selecting the row marks its status image, so the next attempt goes through that payment
		// method.
		assertTrue(confirm.findViewById(R.id.weixinzhifu_status_imageview).isSelected());
		ShadowToast.reset();
		confirm.findViewById(R.id.order_submittwo_textview).performClick();
		StartApp.waitForToast("订单未支付");
		// A pay request with a partner id must have been built and handed to the SDK, even though
		// the payment never completes.
		assertNotNull(((PayReq) WXAPIFactory.getLastReq()).partnerId);
		// After the unpaid result the confirm screen stays open so the user can try again.
		assertTrue(!confirm.isFinishing());
		// Both attempts leave the server's state at 00, the same code guestBooksAppointment sees
		// on a newly made order.
		JsonObject state = Backend.call("/order/state", "{\"transNo\":\"" + transNo + "\"}", session);
		assertEquals("00", state.get("stateId").getAsString());
	}

	/** Empty phone or code, an appointment without a time, and a refused submit: no order is taken. */
	@Test
	public void wrongInputsPlaceNoOrder() throws Exception {
		// openSubmit drives the bridge with the page's own order rule and skips the web view; null
		// keeps the price as served.
		SubmitOrderActivity submit = openSubmit("/app/product.html?productId=5017", null);
		submit.findViewById(R.id.order_submit_textview).performClick();
		// With the phone empty the submit stops on the device and the latest toast is the
		// empty-mobile warning.
		assertEquals(submit.getString(R.string.logon_warning_mobile_empty), ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.notlogin_phone_edittext)).setText("13912345678");
		submit.findViewById(R.id.order_submit_textview).performClick();
		// With a phone but no code the warning changes to the empty-code one.
		assertEquals(submit.getString(R.string.logon_warning_code_empty), ShadowToast.getTextOfLatestToast());

		// the code logs the guest in, but with no appointment time the order is not sent
		enterCode(submit);
		// Reset so the count below only counts toasts from the next submit.
		ShadowToast.reset();
		submit.findViewById(R.id.order_submit_textview).performClick();
		StartApp.waitForToast("请选择到店时间");
		// Two more seconds of looper time pass and the count must still be one, so nothing else is
		// toasted after the missing-time warning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ShadowToast.shownToastCount());
		// No screen was started, so no order reached the confirm step.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a refused order (the price has changed) is reported, not taken as an order
		final SubmitOrderActivity wash = openSubmit("/app/product.html?productId=5005", "1");
		// The guest logged in by enterCode stays logged in, so this screen fills in the phone from
		// the server; the test waits for all 11 digits.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) wash.findViewById(R.id.login_phone_edittext)).getText().length() == 11;
			}
		});
		wash.findViewById(R.id.order_submit_textview).performClick();
		StartApp.waitForToast("商品价格已变更，请重新下单");
		// The refused order starts no screen, unlike a taken order, which starts the confirm
		// screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	/** The category's service list (as its tile opens it), then the first service's product page. */
	private static WebViewActivity openProductPage(String categoryId, String name) {
		// The list screen reads ID and NAME from a BUNDLE extra, in the same form the category
		// tile puts them.
		Bundle bundle = new Bundle();
		bundle.putString("ID", categoryId);
		bundle.putString("NAME", name);
		NewServiceListActivity list = Robolectric.buildActivity(NewServiceListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewServiceListActivity.class).putExtra("BUNDLE", bundle)).setup().get();
		final ListView services = (ListView) list.findViewById(R.id.service_listview);
		// Row index 1 is used below, so at least two rows must be loaded before the view is built.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return services.getAdapter() != null && services.getAdapter().getCount() > 1;
			}
		});
		// The row's view is built from the adapter directly rather than taken from the ListView's
		// children, and its content view is clicked to open the product page.
		View row = services.getAdapter().getView(1, null, services);
		row.findViewById(R.id.servicecontent_view).performClick();
		// The product page is built from the intent the click started, so it loads the URL the app
		// chose.
		return StartApp.open(WebViewActivity.class);
	}

	/** The page's buy link: the app asks for the page's rules, and the page sends them to the bridge. */
	private static void tapOrder(WebView webView, VendorWebViewClient app) throws Exception {
		// The page URL must be read before the override, which replaces the last loaded URL.
		String url = shadowOf(webView).getLastLoadedUrl();
		// native:order is not loaded as a page; the client answers by loading a javascript: URL
		// that makes the page pass window.AppRule() to app.setAppRule.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "native:order");
		assertEquals("javascript:app.setAppRule(window.AppRule())", shadowOf(webView).getLastLoadedUrl());
		// Robolectric's web view runs no page script, so the result the page would send is passed
		// to the bridge here.
		app.setAppRule(pageRules(url));
	}

	/** What the served page's window.AppRule() returns. */
	private static String pageRules(String pageUrl) throws Exception {
		// Captures the quoted string literal that window.AppRule returns in the served HTML; the
		// non-greedy group stops at the first closing quote followed by ;}; so a later function
		// cannot be swallowed.
		Matcher m = Pattern.compile("window.AppRule=function\\(\\)\\{return (\".*?\");\\};").matcher(Backend.fetch(pageUrl, null, null));
		assertTrue(m.find());
		// Gson parses the literal to undo its escaping, giving the rules as plain JSON text.
		return JsonParser.parseString(m.group(1)).getAsString();
	}

	/** A submit screen opened by the bridge's order step of this product page (with an old price, if given). */
	private static SubmitOrderActivity openSubmit(String pagePath, String oldPrice) throws Exception {
		// The rules of the page at this path are fetched and their native:order entry is taken, as
		// the buy link would use it.
		JSONObject rule = new JSONObject(pageRules("http://shop.example" + pagePath)).getJSONObject("native:order");
		if (oldPrice != null) {
			// params holds the order as JSON text inside JSON text, so it is parsed twice, its
			// expense and total are both set to oldPrice, and it is written back twice.
			JSONObject order = new JSONObject(new JSONObject(rule.getString("params")).getString("order"));
			rule.put("params", new JSONObject().put("order", order.put("expense", oldPrice).put("total", oldPrice).toString()).toString());
		}
		// The bridge step runs directly against the application context with null as its third
		// argument, and starts the submit screen.
		WebNativeInteractionUtil.pageInteractionControl(rule, RuntimeEnvironment.getApplication(), null);
		return StartApp.open(SubmitOrderActivity.class);
	}

	/** A native step as a page sends it without a link (the "app:share" entry). */
	private static String rule(String nativeName, String params) throws Exception {
		// Only action, nativeName and params carry meaning here; buttons and callback are sent as
		// empty strings.
		return new JSONObject().put("app:share", new JSONObject().put("action", "native").put("nativeName", nativeName)
				.put("params", params).put("buttons", "").put("callback", "")).toString();
	}

	/** A new guest's mobile, the SMS code asked for and typed in; returns the mobile. */
	private static String enterCode(SubmitOrderActivity submit) {
		// A fresh mobile on each call keeps the guests of different tests apart on the server.
		final String mobile = StartApp.newMobile();
		((EditText) submit.findViewById(R.id.notlogin_phone_edittext)).setText(mobile);
		submit.findViewById(R.id.get_validatecode_textview).performClick();
		// The code is read from StubServer only after the success toast, because the server has no
		// code for this mobile until it is requested.
		StartApp.waitForToast(submit.getString(R.string.logon_get_code_success));
		((EditText) submit.findViewById(R.id.validate_code_edittext)).setText(StubServer.smsCode(mobile));
		// The mobile is returned so the caller can compare it with the owner stored on the order.
		return mobile;
	}

	/**
	 * Polls until any screen is started, then requires it to be the expected one; an unrelated
	 * start fails the assertion instead of being skipped.
	 */
	private static Intent waitForStarted(final Class<?> activity) {
		// A one-element array lets the anonymous Callable hand the intent back out, since it can
		// only capture final locals.
		final Intent[] next = new Intent[1];
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(activity.getName(), next[0].getComponent().getClassName());
		return next[0];
	}
}
