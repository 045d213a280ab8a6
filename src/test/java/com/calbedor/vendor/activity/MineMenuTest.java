/*
 * Opens each entry of the Mine tab's menu and checks the screen behind it against StubServer. The
 * entries are collections with paging, settings (car management, cache clearing, version check,
 * store rating), violation queries, recommended apps, feedback as a form and as the service chat,
 * and sharing a product page through the WX SDK. Most tests log in a new mobile with
 * StartApp.logIn, so data such as collections and feedback belongs to that user only. A tap starts
 * a screen, StartApp.open builds it, and Backend.waitFor checks until the result shows. The
 * helpers at the end find a menu row, wait for a dialog owned by one screen, scroll a
 * pull-to-refresh list to its end and sum the cache's file sizes.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.view.VendorWebViewClient;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** The Mine tab's menu entries and the screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineMenuTest {

	@Test
	public void collectionCountOpensTheCollectionPagedAndARowOpensItsPage() throws Exception {
		// A new mobile starts with no collections, so the count shows exactly the 12 added here,
		// ids 5001 to 5012.
		String session = StartApp.logIn(StartApp.newMobile());
		for (int id = 5001; id <= 5012; id++) {
			Backend.call("/collection/add", "{\"dataType\":\"1\",\"id\":\"" + id + "\"}", session);
		}
		final MainActivity main = openMine();
		waitText((TextView) main.findViewById(R.id.mine_collectionnum_textview), "12");
		main.findViewById(R.id.mine_collectionnum_linearlayout).performClick();

		MyCollectionActivity collection = StartApp.open(MyCollectionActivity.class);
		final PullToRefreshListView pull = (PullToRefreshListView) collection
				.findViewById(R.id.collection_listview_pulltorefresh);
		final ListView list = pull.getRefreshableView();
		// The first page holds 10 rows; scrolling to the end loads the next page with the other 2.
		StartApp.waitRows(list, 10);
		scrollToEnd(pull);
		StartApp.waitRows(list, 12);

		// Row 0 is the last one added, as the productId 5012 in its URL shows.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String url = StartApp.nextStarted(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL");
		assertTrue(url, url.startsWith("http://m.carservice.example/app/product.html?") && url.endsWith("&productId=5012"));
	}

	@Test
	public void settingsManageCarsClearTheCacheCheckTheVersionAndRate() throws Exception {
		MainActivity main = openMine();
		final File cache = VendorAppContext.getInstance().getCacheFile();
		// 2048 bytes are written so the cache size is at least that much before clearing.
		FileOutputStream out = new FileOutputStream(new File(cache, "cached-response"));
		out.write(new byte[2048]);
		out.close();
		SettingActivity setting = (SettingActivity) menu(main, "设置", SettingActivity.class);

		setting.findViewById(R.id.lovecar_manager_relativelayout).performClick();
		// Without a login, car management opens LoginActivity with FLAG set in its bundle.
		assertTrue(StartApp.nextStarted(LoginActivity.class).getBundleExtra("BUNDLE").getBoolean("FLAG"));

		// The check is at least 2048, not equal, since the cache folder may already hold other
		// files; the label must match the formatted sum.
		assertTrue(size(cache) >= 2048);
		assertEquals(Formatter.formatFileSize(setting, size(cache)), text(setting, R.id.cachesize_textview));
		setting.findViewById(R.id.cache_clear_relativelayout).performClick();
		// Clearing is checked by its toast, then by the folder summing to 0 and the label showing
		// the formatted 0.
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "本地缓存清理完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, size(cache));
		assertEquals(Formatter.formatFileSize(setting, 0), text(setting, R.id.cachesize_textview));

		// the version check's dialog itself is MainActivityTest's
		setting.findViewById(R.id.newversion_check_relativelayout).performClick();
		// waitDialog only counts dialogs owned by Settings, so the start screen's own update
		// prompt cannot satisfy it.
		waitDialog(setting, "发现新版本");

		setting.findViewById(R.id.goto_appstore_relativelayout).performClick();
		Intent market = nextIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rating opens the market details page for the app's package.
		assertEquals("market://details?id=com.calbedor.vendor", market.getDataString());
	}

	@Test
	public void violationQueryShowsTotalsAndEachViolationAndRemembersTheCar() throws Exception {
		QueryViolationActivity query = (QueryViolationActivity) menu(openMine(), "违章查询", QueryViolationActivity.class);
		ViolationResultActivity result = queryViolations(query, "A12345", "E8H3K2A9");

		// The result shows the plate with the prefix 京 before the typed A12345, and the server's
		// totals: fine 300, points 3, two violation rows.
		assertEquals("京A12345", text(result, R.id.car_id_textview));
		assertEquals("300", text(result, R.id.total_fine_textview));
		assertEquals("3", text(result, R.id.total_deduction_textview));
		assertEquals(2, ((ListView) result.findViewById(R.id.violation_result_listview)).getAdapter().getCount());

		// A new query screen is filled with the last plate and engine number, so the car is
		// remembered.
		QueryViolationActivity again = Robolectric.setupActivity(QueryViolationActivity.class);
		assertEquals("A12345", text(again, R.id.car_id_edittext));
		assertEquals("E8H3K2A9", text(again, R.id.engine_number_edittext));
	}

	@Test
	public void violationQueryRefusesEmptyInputsAndACityWithoutViolationsShowsNone() throws Exception {
		Backend.start();
		QueryViolationActivity query = Robolectric.setupActivity(QueryViolationActivity.class);
		type(query, R.id.car_id_edittext, "");
		type(query, R.id.engine_number_edittext, "E8H3K2A9");
		query.findViewById(R.id.queryviolation_textview).performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(query, R.id.car_id_edittext, "A12345");
		type(query, R.id.engine_number_edittext, "");
		query.findViewById(R.id.queryviolation_textview).performClick();
		assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
		// Neither refused input starts an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The server has no violations for this plate and engine, so only the no-violation layout
		// shows.
		ViolationResultActivity none = queryViolations(query, "B67890", "168432");
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_violation_linearlayout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.violation_result_linearlayout).getVisibility());
	}

	@Test
	public void recommendedAppsStartAnInstalledAppOrOpenTheDownload() throws Exception {
		// Registering a launcher activity makes the package manager report this app as installed.
		ComponentName jiayou = new ComponentName("com.example.jiayou", "com.example.jiayou.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(jiayou);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(jiayou, launcher);

		Activity apps = menu(openMine(), "应用推荐", RecommendAppListActvity.class);
		ListView list = (ListView) apps.findViewById(R.id.recommend_app_listview);
		StartApp.waitRows(list, 3);
		// Row 0 is not installed, so it opens its apk link; row 1 is installed, so it starts that
		// app's launcher activity.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("http://apps.example/weizhang.apk", nextIntent().getDataString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(jiayou, nextIntent().getComponent());
	}

	@Test
	public void feedbackWithTheStoredMobileReachesTheServerAndEmptyOrTooLongTextIsRefused() throws Exception {
		String mobile = StartApp.newMobile();
		StartApp.logIn(mobile);
		final FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
		feedback.findViewById(R.id.add_feedback_textview).performClick();
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		// "%201d" pads 0 to 201 characters, one over the 200-character limit.
		type(feedback, R.id.feedback_edittext, String.format("%201d", 0));
		feedback.findViewById(R.id.add_feedback_textview).performClick();
		assertEquals("意见内容最多为200个字符", ShadowToast.getTextOfLatestToast());
		// Counted before sending, so exactly one new feedback must arrive.
		int before = StubServer.feedbacks().size();

		type(feedback, R.id.feedback_edittext, "希望增加夜间洗车服务");
		feedback.findViewById(R.id.add_feedback_textview).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		List<JsonObject> received = StubServer.feedbacks();
		assertEquals(before + 1, received.size());
		JsonObject last = received.get(received.size() - 1);
		assertEquals("希望增加夜间洗车服务", last.get("content").getAsString());
		// The mobile sent with the feedback is the one stored at login.
		assertEquals(mobile, last.get("mobile").getAsString());
	}

	@Test
	public void feedbackEntryStartsTheServiceChatWithTheServersImToken() throws Exception {
		String session = StartApp.logIn(StartApp.newMobile());
		MainActivity main = openMine();
		// Kept by reference; the wait ends when RongIM records a new chat array.
		final String[] chatBefore = RongIM.getLastCustomerServiceChat();
		StartApp.mineRow(main, "意见反馈").performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RongIM.getLastCustomerServiceChat() != chatBefore;
			}
		});
		String token = Backend.call("/im/token", null, session).get("token").getAsString();
		assertEquals(token, VendorAppContext.getInstance().mSettings.Common().getIMToken());
	}

	@Test
	public void aFailedChatConnectShowsItsMessage() throws Exception {
		StartApp.logIn(StartApp.newMobile());
		// A token the chat connection refuses, so connecting fails instead of opening the chat.
		VendorAppContext.getInstance().mSettings.Common().setIMToken("expired-token");
		MainActivity main = openMine();
		ShadowLog.clear();
		String[] chatBefore = RongIM.getLastCustomerServiceChat();
		StartApp.mineRow(main, "意见反馈").performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The failure is seen in the log under tag VendorApplication with the message
				// Connection error1.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VendorApplication")) {
					if (item.msg.equals("Connection error1")) {
						return true;
					}
				}
				return false;
			}
		});
		// assertSame shows no chat was started after the failed connect.
		assertSame(chatBefore, RongIM.getLastCustomerServiceChat());
	}

	@Test
	public void aProductPageIsSharedToAWeChatFriendAndToMoments() throws Exception {
		// Installing a package named com.tencent.mm lets the share screen find the app it shares
		// to.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		MainActivity main = StartApp.launch().get();
		StartApp.waitHomeFilled(main);
		ListView deals = ((PullToRefreshListView) main.findViewById(R.id.listview_pulltorefresh)).getRefreshableView();
		// The first row after the list's headers is the first deal; tapping it opens its product
		// page.
		deals.getAdapter().getView(deals.getHeaderViewsCount(), null, deals).performClick();
		WebViewActivity page = StartApp.open(WebViewActivity.class);
		String url = page.getIntent().getBundleExtra("BUNDLE").getString("URL");

		((ViewGroup) page.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
		// The share entry in the nav bar's popup asks the page for its share data.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_linearlayout).performClick();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// Sharing runs the page's window.shareFn, which answers through the app bridge.
		assertEquals("javascript:window.shareFn()", shadowOf(web).getLastLoadedUrl());
		// the page answers through its "app" bridge with the share rule
		JSONObject params = new JSONObject().put("page", "product").put("url", url).put("serviceName", "9.9元洗车")
				.put("price", "40").put("yhprice", "9.9").put("dealerName", "车友汇");
		// The rule nests params as a JSON string inside the share action, keyed app:share.
		JSONObject share = new JSONObject().put("action", "native").put("nativeName", "share").put("callback", "")
				.put("buttons", "").put("params", params.toString());
		((VendorWebViewClient) shadowOf(web).getJavascriptInterface("app"))
				.setAppRule(new JSONObject().put("app:share", share).toString());

		page.findViewById(R.id.weixin_share_imageview).performClick();
		// The first button sends to a chat (WXSceneSession), titled with dealerName and described
		// as serviceName,原价price元,现价yhprice元.
		SendMessageToWX.Req toFriend = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
		assertEquals(url, ((WXWebpageObject) toFriend.message.mediaObject).webpageUrl);
		assertEquals("车友汇", toFriend.message.title);
		assertEquals("9.9元洗车,原价40元,现价9.9元", toFriend.message.description);

		// The second button sends to the timeline (WXSceneTimeline), where that description
		// becomes the title.
		page.findViewById(R.id.weixin_friend_imageview).performClick();
		SendMessageToWX.Req toMoments = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, toMoments.scene);
		assertEquals(url, ((WXWebpageObject) toMoments.message.mediaObject).webpageUrl);
		assertEquals("9.9元洗车,原价40元,现价9.9元", toMoments.message.title);
	}

	// ------------------------------------------------------------------ helpers

	/** The app started as Android starts it, on its Mine tab with the menu from the mine page config. */
	private static MainActivity openMine() throws Exception {
		MainActivity main = StartApp.launch().get();
		// openMineRow switches to the Mine tab and waits for the menu row; its returned row is not
		// needed here.
		StartApp.openMineRow(main, "设置");
		return main;
	}

	/** Taps the Mine menu entry and returns the screen it opened. */
	private static Activity menu(MainActivity main, String name, Class<? extends Activity> screen) {
		// StartApp.open builds the screen the tap started, so this returns a live activity.
		StartApp.mineRow(main, name).performClick();
		return StartApp.open(screen);
	}

	private static Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails with a message if the tap started nothing, instead of returning null.
		assertTrue("an activity was started", intent != null);
		return intent;
	}

	private static ViolationResultActivity queryViolations(QueryViolationActivity query, String plate, String engine) {
		type(query, R.id.car_id_edittext, plate);
		type(query, R.id.engine_number_edittext, engine);
		query.findViewById(R.id.queryviolation_textview).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in place, so StartApp.open can still take it.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return StartApp.open(ViolationResultActivity.class);
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a finger does. */
	private static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selects the last data row: for 10 rows, one header and one footer the count is 12,
		// giving position 12 - 1 - 1 = 10.
		list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
		// Measured and laid out at its own size so the selection takes effect before the scroll
		// state is sent.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// An idle scroll state at the last row is what lets the pull list ask for its next page.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The dialog with this title that the screen shows (the start screen shows its own update prompt too). */
	private static void waitDialog(final Activity screen, final String title) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					Context owner = dialog.getContext();
					// Unwraps ContextWrappers down to the Activity, so a dialog's owner can be
					// compared with the screen.
					while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
						owner = ((ContextWrapper) owner).getBaseContext();
					}
					if (owner == screen && dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static void waitText(final TextView view, final String text) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static long size(File dir) {
		long size = 0;
		// Sums the lengths of files directly in the folder, giving 0 once the cache is cleared.
		for (File file : dir.listFiles()) {
			size += file.length();
		}
		return size;
	}
}
