/*
 * Exercises the orders area reached from the Mine tab — order list tabs, order detail, unused
 * orders, reviews and comment lists — against the backend, for a seed user with orders in every
 * state. Each test logs in through StartApp.logIn, keeps the session in a field for direct server
 * queries through ordersOnServer and Backend.call, and compares what the screens show with those
 * answers. Screens are opened by draining the started intents with started and building the
 * activity from the match in open. Pager tabs are found through the tags the pager gives its
 * fragments, and asynchronous loads are awaited with Backend.waitFor.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * My orders, order detail, unused orders and reviews, from the Mine tab against the stand-in server,
 * for the seed user 13700137000, who has orders in every state.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * The seed user's orders span every state, so each tab and query below has rows to check.
	 */
	private static final String MOBILE = "13700137000";

	/**
	 * Set by each test's login and read by ordersOnServer, which is why that helper is an instance
	 * method.
	 */
	private String session;

	@Before
	public void setUp() throws Exception {
		// Starts the server before each test; the session field is then set afresh by each test's
		// login.
		Backend.start();
	}

	/** All orders in two pages; pay, delete and refund from the tabs. */
	@Test
	public void orders() throws Exception {
		session = StartApp.logIn(MOBILE);
		final OrderListActivity list = openMineRow("我的订单", OrderListActivity.class);
		// "11" lists orders of all states; more than ten are needed so the list has a second page.
		JsonArray all = ordersOnServer("11");
		assertTrue(all.size() > 10);
		// page 1, then page 2 on scrolling to the end
		final ListView allList = orderList(list, 0);
		// The list first shows ten rows; dragging to its end must load the rest until the row
		// count equals the server's total.
		StartApp.waitRows(allList, 10);
		scrollToEnd(allList);
		StartApp.waitRows(allList, all.size());
		// The newest order in the seed data is the one awaiting payment, so it heads the list.
		assertEquals("待付款", rowText(allList, 0, R.id.orderstatus_textview));

		// to pay: pay opens the pay screen with this order
		list.findViewById(R.id.pending_payment_textview).performClick();
		// Tab index 1 is the to-pay page; orderList waits until its fragment has a view.
		final ListView toPay = orderList(list, 1);
		final JsonArray unpaid = ordersOnServer("00");
		StartApp.waitRows(toPay, unpaid.size());
		// Pay on the first row must start the pay screen with the id of the server's first unpaid
		// order, so list and server agree on order.
		row(toPay, 0).findViewById(R.id.pay_textview).performClick();
		Intent pay = started(ConfirmOrderActivity.class);
		SubmitOrderResultModel payModel = (SubmitOrderResultModel) pay.getBundleExtra("BUNDLE").getSerializable("PARAMS");
		assertEquals(id(unpaid, 0), payModel.getId());

		// delete asks first, then the order leaves the server and the list
		row(toPay, 0).findViewById(R.id.delete_orderone_textview).performClick();
		// The delete only happens after the dialog's positive button is pressed.
		confirm();
		StartApp.waitRows(toPay, unpaid.size() - 1);
		// The server's own list also shrinks by one, so the delete reached the server and not only
		// the adapter.
		assertEquals(unpaid.size() - 1, ordersOnServer("00").size());

		// unused: refund asks first; the order moves to the refund tab
		list.findViewById(R.id.non_consumption_textview).performClick();
		final ListView unused = orderList(list, 2);
		final JsonArray unusedBefore = ordersOnServer("01");
		StartApp.waitRows(unused, unusedBefore.size());
		// Unused orders have no delete button, only refund.
		assertEquals(View.GONE, row(unused, 0).findViewById(R.id.delete_ordertwo_textview).getVisibility());
		row(unused, 0).findViewById(R.id.refund_textview).performClick();
		confirm();
		StartApp.waitRows(unused, unusedBefore.size() - 1);
		// The refunded order must now be among the server's state-99 orders, matched by its id
		// inside the JSON text.
		assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
		JsonArray refunds = ordersOnServer("99");
		assertTrue(refunds.toString().contains("\"id\":\"" + id(unusedBefore, 0) + "\""));
		list.findViewById(R.id.list_refund_textview).performClick();
		// Tab index 4 is the refund page; it must show as many rows as the server's refund list.
		StartApp.waitRows(orderList(list, 4), refunds.size());
		// the pager dropped the first tab's view; opened again it shows its first page
		list.findViewById(R.id.all_order_textview).performClick();
		// The pager dropped tab 0's view while tab 4 was shown, so coming back reloads it and only
		// its first ten rows appear.
		StartApp.waitRows(orderList(list, 0), 10);
	}

	/** The session ends at the server while the app is open: the order list sends the user to log in. */
	@Test
	public void expiredSessionGoesToLogin() throws Exception {
		session = StartApp.logIn(MOBILE);
		// The Mine tab is opened while the session is still valid; the logout that follows happens
		// at the server alone.
		MainActivity main = startMineTab();
		Backend.call("/logout", null, session);
		OrderListActivity list = tapMineRow(main, "我的订单", OrderListActivity.class);
		// Once the server rejects the session, the order list finishes itself and starts the login
		// screen.
		waitFinishing(list);
		assertNotNull(started(LoginActivity.class));
	}

	/** A failed first load shows the tip; the next reload (UPDATE_ORDER) shows the list again. */
	@Test
	public void listReturnsAfterFailedFirstLoad() throws Exception {
		session = StartApp.logIn(MOBILE);
		MainActivity main = startMineTab();
		// Pointing the HTTP proxy at port 1 makes the app's requests fail; finally restores the
		// old value so later requests reach the server.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		final OrderListActivity list;
		final ListView all;
		try {
			list = tapMineRow(main, "我的订单", OrderListActivity.class);
			all = orderList(list, 0);
			// The tip belongs to tab 0's fragment and must both hold the load-failed text and be
			// visible.
			final TextView tips = (TextView) fragment(list, R.id.order_tab_viewpager, 0).getView().findViewById(R.id.noorder_tips_textview);
			Backend.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "订单数据加载失败".equals(tips.getText().toString()) && tips.isShown();
				}
			});
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// With the proxy restored, the UPDATE_ORDER broadcast makes the list reload; ten rows
		// return and the list is shown again.
		VendorAppContext.getInstance().getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
		StartApp.waitRows(all, 10);
		assertTrue(all.isShown());
	}

	/** The paid, unused orders from the Mine header: coupon codes, the dealer's phone and map. */
	@Test
	public void unusedOrders() throws Exception {
		session = StartApp.logIn(MOBILE);
		MainActivity main = startMineTab();
		// A page size of 100 fetches every unused order in one call, so its size is the full
		// count.
		JsonArray unused = Backend.call("/order/unuse?pageIndex=1&pageSize=100", null, session).getAsJsonArray("list");
		assertTrue(unused.size() > 1);
		// The Mine header shows the server's count of unused orders as plain text.
		assertEquals(String.valueOf(unused.size()), ((TextView) main.findViewById(R.id.unuse_ordernum_textview)).getText().toString());
		main.findViewById(R.id.unuse_ordernum_linearlayout).performClick();
		UnUseOrderListActivity activity = open(UnUseOrderListActivity.class);
		// The pull-to-refresh view wraps the real ListView, which getRefreshableView returns.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.unuse_orderlistview_pulltorefresh)).getRefreshableView();
		StartApp.waitRows(list, unused.size());
		JsonObject first = unused.get(0).getAsJsonObject();
		assertEquals(first.get("securityCode").getAsString(), rowText(list, 0, R.id.counpon_code_textview));
		JsonObject dealer = first.getAsJsonObject("dealer");

		// The phone icon asks first; only after confirming does it start a dial intent.
		row(list, 0).findViewById(R.id.phone_call_imageview).performClick();
		confirm();
		Intent dial = started(Intent.ACTION_DIAL);
		assertEquals("tel://" + dealer.get("phone400").getAsString(), dial.getData().toString());

		// The map icon starts a VIEW intent aimed at one map app's package, with the dealer's
		// latitude and longitude in its destination.
		row(list, 0).findViewById(R.id.navigator_imageview).performClick();
		Intent map = started("android.intent.action.VIEW");
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		assertTrue(map.getData().toString().contains("destination=latlng:" + dealer.get("latitude").getAsString() + ","
				+ dealer.get("longitude").getAsString()));
	}

	/** An order's page (from the list) leads to its detail: fields, dial the dealer, refund. */
	@Test
	public void orderDetail() throws Exception {
		session = StartApp.logIn(MOBILE);
		OrderListActivity orders = openMineRow("我的订单", OrderListActivity.class);
		orders.findViewById(R.id.non_consumption_textview).performClick();
		ListView unused = orderList(orders, 2);
		JsonArray onServer = ordersOnServer("01");
		StartApp.waitRows(unused, onServer.size());
		// Scans the unused orders for the first one of type 10; the test relies on the seed data
		// having one.
		int position = 0;
		while (!"10".equals(onServer.get(position).getAsJsonObject().get("orderTypeId").getAsString())) {
			position++;
		}
		JsonObject order = onServer.get(position).getAsJsonObject();
		// openDetail returns only once the detail shows the unused state, so the fields below
		// belong to this order.
		OrderDetailActivity detail = openDetail(unused, position, order, "未消费");
		final TextView status = (TextView) detail.findViewById(R.id.orderstatus_textview);
		assertShows(detail, R.id.order_infotwo_textview, "订单号:" + order.get("transNo").getAsString());
		assertShows(detail, R.id.order_infofour_textview, "车型:" + order.get("carName").getAsString());
		assertShows(detail, R.id.order_onsale_textview, "优惠码:" + order.get("securityCode").getAsString());
		assertShows(detail, R.id.order_customer_textview, order.getAsJsonObject("dealer").get("name").getAsString());

		// The detail's phone row dials the dealer's contractPhone, and no confirm() is called
		// before its intent is read.
		detail.findViewById(R.id.phone_call_linearlayout).performClick();
		assertEquals("tel://" + order.getAsJsonObject("dealer").get("contractPhone").getAsString(),
				started(Intent.ACTION_DIAL).getData().toString());

		detail.findViewById(R.id.refund_textview).performClick();
		confirm();
		// The status text changes only after the refund request returns; afterwards the refund
		// button is disabled so it cannot be pressed twice.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已退款".equals(status.getText().toString());
			}
		});
		assertFalse(detail.findViewById(R.id.refund_textview).isEnabled());
	}

	/** An unpaid wash order: its validity, its page, its detail, and paying from the detail (unpaid). */
	@Test
	public void payFromDetail() throws Exception {
		session = StartApp.logIn(MOBILE);
		OrderListActivity orders = openMineRow("我的订单", OrderListActivity.class);
		orders.findViewById(R.id.pending_payment_textview).performClick();
		ListView unpaid = orderList(orders, 1);
		JsonArray onServer = ordersOnServer("00");
		StartApp.waitRows(unpaid, onServer.size());
		int position = 0;
		// Scans the unpaid orders for the first one of type 20.
		while (!"20".equals(onServer.get(position).getAsJsonObject().get("orderTypeId").getAsString())) {
			position++;
		}
		JsonObject order = onServer.get(position).getAsJsonObject();
		// The validity is the scheduleTime millis formatted as yyyy-MM-dd HH:mm in the default
		// time zone; the list row and the detail must both show it.
		String validity = "订单有效期:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.get("scheduleTime").getAsLong()));
		assertEquals(validity, rowText(unpaid, position, R.id.order_effectivetime_textview));

		OrderDetailActivity detail = openDetail(unpaid, position, order, "待付款");
		assertShows(detail, R.id.order_effectivetime_textview, validity);
		// The detail's phone is the logged-in user's mobile.
		assertShows(detail, R.id.order_infothree_textview, "手机号:" + MOBILE);
		assertShows(detail, R.id.price_textview, "¥" + order.get("expense").getAsString());
		detail.findViewById(R.id.pay_textview).performClick();
		// Pay from the detail opens the same confirm screen the list's pay button opens, filled
		// from this order.
		ConfirmOrderActivity pay = open(ConfirmOrderActivity.class);
		assertShows(pay, R.id.goods_title_textview, order.getAsJsonObject("prefer").get("name").getAsString());
		assertShows(pay, R.id.totalnumbervalue_textview, order.get("amount").getAsString());
		// The confirm screen's total comes from the order's total, while the detail's price shows
		// its expense.
		assertShows(pay, R.id.totalpricervalue_textview, "¥" + order.get("total").getAsString());
		pay.findViewById(R.id.order_submittwo_textview).performClick();
		StartApp.waitForToast("订单未支付");
	}

	/** 评价 from a reviewable order's detail shows that order's title and price. */
	@Test
	public void reviewFromDetail() throws Exception {
		session = StartApp.logIn(MOBILE);
		OrderListActivity orders = openMineRow("我的订单", OrderListActivity.class);
		// The id name pengding_comment_textview is used as the layout declares it; tab index 3 is
		// the to-review page.
		orders.findViewById(R.id.pengding_comment_textview).performClick();
		ListView toReview = orderList(orders, 3);
		JsonArray onServer = ordersOnServer("02");
		StartApp.waitRows(toReview, onServer.size());
		JsonObject order = onServer.get(0).getAsJsonObject();
		// The review button sits on the detail reached through the order's web page, not on the
		// list row.
		openDetail(toReview, 0, order, "待评价").findViewById(R.id.addcomment_textview).performClick();
		AddCommentActivity add = open(AddCommentActivity.class);
		assertShows(add, R.id.title_textview, order.getAsJsonObject("prefer").get("name").getAsString());
		assertShows(add, R.id.order_price_textview, "¥" + order.get("expense").getAsString());
	}

	/** Review an order from the "to review" tab: empty text is refused; the review reaches the server. */
	@Test
	public void review() throws Exception {
		session = StartApp.logIn(MOBILE);
		OrderListActivity orders = openMineRow("我的订单", OrderListActivity.class);
		orders.findViewById(R.id.pengding_comment_textview).performClick();
		ListView toReview = orderList(orders, 3);
		JsonArray before = ordersOnServer("02");
		// At least two orders are needed so the list still has rows after one is reviewed.
		assertTrue(before.size() > 1);
		StartApp.waitRows(toReview, before.size());
		row(toReview, 0).findViewById(R.id.addcomment_textview).performClick();
		final AddCommentActivity add = open(AddCommentActivity.class);

		// A tag chosen with no text is refused, and the toast says the content cannot be empty.
		add.findViewById(R.id.good_comment_textview).performClick();
		add.findViewById(R.id.add_comment_textview).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		((RatingBar) add.findViewById(R.id.ratingtwo_ratingbar)).setRating(4);
		((EditText) add.findViewById(R.id.comment_content_edittext)).setText("洗得干净，服务周到");
		// Anonymous is checked, so the server must store the review without the user's number.
		add.findViewById(R.id.anonymous_checkbox).performClick();
		add.findViewById(R.id.add_comment_textview).performClick();
		// The screen finishes after a successful submit, and the to-review tab loses the reviewed
		// order.
		waitFinishing(add);
		StartApp.waitRows(toReview, before.size() - 1);

		String transNo = before.get(0).getAsJsonObject().get("transNo").getAsString();
		// level=0 is the value the all-comments tab queries, so every review of this transNo is
		// returned, the new one first.
		JsonObject comment = Backend.call("/assess?transNo=" + transNo + "&level=0&pageIndex=1&pageSize=10", null, session).getAsJsonArray("list")
				.get(0).getAsJsonObject();
		// The stored level is 9, the value the good-comments tab queries, matching the good tag
		// chosen above.
		assertEquals("9", comment.get("level").getAsString());
		assertEquals("洗得干净，服务周到", comment.get("content").getAsString());
		// In place of the number, an anonymous review's mobile field holds the anonymous-user
		// label.
		assertEquals("匿名用户", comment.get("mobile").getAsString());
	}

	/** Reviews of the ordered service in four tabs, with paging and the dealer's replies. */
	@Test
	public void comments() throws Exception {
		session = StartApp.logIn(MOBILE);
		OrderListActivity orders = openMineRow("我的订单", OrderListActivity.class);
		ListView all = orderList(orders, 0);
		JsonArray onServer = ordersOnServer("11");
		StartApp.waitRows(all, 10);
		int position = 0;
		// Finds the first order for service 5005, the service whose reviews are counted below.
		while (!"5005".equals(onServer.get(position).getAsJsonObject().get("serviceId").getAsString())) {
			position++;
		}
		JsonObject order = onServer.get(position).getAsJsonObject();
		// Tapping the row opens the order's web page rather than the native detail.
		all.performItemClick(row(all, position), position, 0);
		WebViewActivity page = open(WebViewActivity.class);
		// the order's page links to the reviews of the service
		WebView webView = (WebView) page.findViewById(R.id.webview);
		String dealerId = order.getAsJsonObject("dealer").get("id").getAsString();
		// The comment: link carries JSON with the dealer and service ids, as the page would link
		// it.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"comment:{\"dealerId\":\"" + dealerId + "\",\"serviceId\":\"5005\"}");
		UserCommentListActivity comments = open(UserCommentListActivity.class);
		// The level is appended per tab: 0 for all, 9 for good, 1 for bad, as the calls below use
		// it.
		String query = "/assess?dealerId=" + dealerId + "&preferId=5005&pageIndex=1&pageSize=100&level=";

		ListView allComments = commentList(comments, 0);
		int total = Backend.call(query + "0", null, session).getAsJsonArray("list").size();
		// More than ten reviews are needed so the all-comments tab has a second page to load by
		// scrolling.
		assertTrue(total > 10);
		StartApp.waitRows(allComments, 10);
		scrollToEnd(allComments);
		StartApp.waitRows(allComments, total);

		comments.findViewById(R.id.good_comment_linearlayout).performClick();
		ListView good = commentList(comments, 1);
		JsonArray goodOnServer = Backend.call(query + "9", null, session).getAsJsonArray("list");
		StartApp.waitRows(good, goodOnServer.size());
		JsonObject first = goodOnServer.get(0).getAsJsonObject();
		assertEquals(first.get("content").getAsString(), rowText(good, 0, R.id.comment_content_textview));
		// The row shows the first entry of the review's backList as the dealer's reply.
		assertShows(row(good, 0), R.id.dealer_reply_textview,
				first.getAsJsonArray("backList").get(0).getAsJsonObject().get("content").getAsString());

		comments.findViewById(R.id.bad_comment_linearlayout).performClick();
		// Tab index 3 is the bad-comments page; its row count must match the server's level-1
		// list.
		StartApp.waitRows(commentList(comments, 3), Backend.call(query + "1", null, session).getAsJsonArray("list").size());
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the order's row, reads the page it opens from the server and follows its payback link to the detail. */
	private static OrderDetailActivity openDetail(ListView list, int position, JsonObject order, final String state) throws Exception {
		// The row click must start the order's web page, whose URL is in its BUNDLE extra.
		list.performItemClick(row(list, position), position, 0);
		WebViewActivity page = open(WebViewActivity.class);
		// The HTML is fetched directly because Robolectric's web view loads no content; the checks
		// below read the served page.
		String html = Backend.fetch(page.getIntent().getBundleExtra("BUNDLE").getString("URL"), null, null);
		// The page must read as the service name, a space, the state, a space, then ¥ and the
		// expense.
		assertTrue(html, html.contains(order.getAsJsonObject("prefer").get("name").getAsString() + " " + state + " ¥"
				+ order.get("expense").getAsString()));
		// The first single-quoted payback: link is followed through the web view client, which
		// opens the native detail.
		Matcher link = Pattern.compile("href='(payback:[^']*)'").matcher(html);
		assertTrue(html, link.find());
		WebView webView = (WebView) page.findViewById(R.id.webview);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
		OrderDetailActivity detail = open(OrderDetailActivity.class);
		final TextView status = (TextView) detail.findViewById(R.id.orderstatus_textview);
		// The detail loads asynchronously; waiting for the expected state text proves it now shows
		// this order.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return state.equals(status.getText().toString());
			}
		});
		return detail;
	}

	private static void assertShows(Activity activity, int id, String text) {
		// Searches the whole window, so ids anywhere on the screen are found.
		assertShows(activity.getWindow().getDecorView(), id, text);
	}

	private static void assertShows(View parent, int id, String text) {
		TextView view = (TextView) parent.findViewById(id);
		assertEquals(text, view.getText().toString());
		// isShown also fails when any ancestor is hidden, so text inside a hidden section does not
		// pass.
		assertTrue(text + " shown", view.isShown());
	}

	private static ListView commentList(UserCommentListActivity activity, int tab) {
		// Pager index 0 holds all reviews, 1 the good ones and 3 the bad ones.
		Fragment fragment = fragment(activity, R.id.commentlist_tab_viewpager, tab);
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.comment_pulltorefresh)).getRefreshableView();
	}

	private static ListView orderList(OrderListActivity activity, int tab) {
		// Each order tab's fragment has its own pull-to-refresh list; the real ListView is
		// unwrapped from it.
		Fragment fragment = fragment(activity, R.id.order_tab_viewpager, tab);
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.order_listview_pulltorefresh)).getRefreshableView();
	}

	/** The pager's page at this position, once its view exists. */
	private static Fragment fragment(FragmentActivity activity, final int pagerId, final int position) {
		// A one-element array carries the found fragment out of the anonymous Callable.
		final Fragment[] fragment = new Fragment[1];
		final FragmentManager fm = activity.getSupportFragmentManager();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				fragment[0] = fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
				return fragment[0] != null && fragment[0].getView() != null;
			}
		});
		return fragment[0];
	}

	/**
	 * Selecting a position scrolls it into view; after idling, the child index is the position
	 * minus the first visible one, so position 12 with first visible 8 is child 4.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Drags the list up, as a finger does, until its end is in sight. */
	private static void scrollToEnd(ListView list) {
		// At most 20 drags, stopping as soon as the last adapter item is visible.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			float x = list.getWidth() / 2f;
			// Each drag starts 10 px above the bottom edge and moves up 300 px in total.
			float y = list.getHeight() - 10;
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int m = 1; m <= 10; m++) {
				// Ten moves of 30 px, 50 ms apart, give the list a drag it can follow as a scroll.
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + m * 50, MotionEvent.ACTION_MOVE, x, y - m * 30, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 300, 0));
			// Half a second of looper time lets the scroll settle and any next-page request post
			// its rows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private static void confirm() {
		// Takes the latest alert dialog, so it must be called right after the action that shows
		// it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button queued before the caller checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls because the screen finishes only after its request returns.
	 */
	private static void waitFinishing(final Activity activity) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The last started activity of this class (earlier starts are dropped). */
	private static Intent started(Class<?> type) {
		Intent found = null;
		// Drains every queued start, keeping the last match; implicit intents without a component
		// are skipped, and null is returned when none matches.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	/** The last started intent with this action (earlier starts are dropped). */
	private static Intent started(String action) {
		Intent found = null;
		// Implicit intents such as dial and map are matched by action; it fails here rather than
		// returning null.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		assertNotNull(action + " started", found);
		return found;
	}

	/** Starts the app, opens the Mine tab and taps the row with this name; returns the screen it opens. */
	private <T extends Activity> T openMineRow(String name, Class<T> type) throws InterruptedException {
		// A fresh MainActivity is started for every row opened this way.
		return tapMineRow(startMineTab(), name, type);
	}

	/** Starts the app and opens the Mine tab once it shows the user's order counts. */
	private static MainActivity startMineTab() throws InterruptedException {
		// Sets up the main screen and switches to the Mine tab, whose unused-order count shows
		// only after the user's data loads.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.maintab_mine_btn).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.unuse_ordernum_textview).isShown();
			}
		});
		// lets the start's other requests (the login check among them) finish
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	/**
	 * Taps the Mine row with this visible name and builds the screen its start intent names.
	 */
	private static <T extends Activity> T tapMineRow(MainActivity main, String name, Class<T> type) {
		StartApp.mineRow(main, name).performClick();
		return open(type);
	}

	private static <T extends Activity> T open(Class<T> type) {
		// Any earlier starts are drained, so the activity is built from the last intent of this
		// class with the extras the app sent.
		Intent next = started(type);
		assertNotNull(type.getSimpleName() + " started", next);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Reads the id of the i-th order as text, the form the pay screen's model returns.
	 */
	private static String id(JsonArray orders, int i) {
		return orders.get(i).getAsJsonObject().get("id").getAsString();
	}

	/** The user's orders in this state ("11" all, "00", "01", "02", "99") as the server lists them now. */
	private JsonArray ordersOnServer(String mstate) throws Exception {
		// A page size of 100 takes the whole list in one page, so its size can be compared with
		// the app's full list.
		return Backend.call("/order/myorders?mstate=" + mstate + "&pageIndex=1&pageSize=100", null, session).getAsJsonArray("list");
	}
}
