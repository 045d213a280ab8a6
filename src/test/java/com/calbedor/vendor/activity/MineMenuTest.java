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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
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
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.MineConfigModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.view.VendorWebViewClient;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;

/** The Mine tab's menu entries and the screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineMenuTest {

	private static final String API = "http://yc.m.carservice.example/atmtapi/api";

	private String session;

	@Test
	public void collectionCountOpensTheCollectionPagedAndARowOpensItsPage() throws Exception {
		login();
		for (int id = 5001; id <= 5012; id++) {
			call("/collection/add", "{\"dataType\":\"1\",\"id\":\"" + id + "\"}");
		}
		final MainActivity main = openMine();
		waitText((TextView) main.findViewById(R.id.mine_collectionnum_textview), "12");
		main.findViewById(R.id.mine_collectionnum_linearlayout).performClick();

		MyCollectionActivity collection = open(MyCollectionActivity.class);
		final PullToRefreshListView pull = (PullToRefreshListView) collection
				.findViewById(R.id.collection_listview_pulltorefresh);
		final ListView list = pull.getRefreshableView();
		waitRows(list, 10);
		scrollToEnd(pull);
		waitRows(list, 12);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String url = next(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL");
		assertTrue(url, url.startsWith("http://m.carservice.example/app/product.html?") && url.endsWith("&productId=5012"));
	}

	@Test
	public void settingsManageCarsClearTheCacheCheckTheVersionAndRate() throws Exception {
		MainActivity main = openMine();
		final File cache = VendorAppContext.getInstance().getCacheFile();
		FileOutputStream out = new FileOutputStream(new File(cache, "cached-response"));
		out.write(new byte[2048]);
		out.close();
		SettingActivity setting = (SettingActivity) menu(main, "设置", SettingActivity.class);

		setting.findViewById(R.id.lovecar_manager_relativelayout).performClick();
		assertTrue(next(LoginActivity.class).getBundleExtra("BUNDLE").getBoolean("FLAG"));

		assertTrue(size(cache) >= 2048);
		assertEquals(Formatter.formatFileSize(setting, size(cache)), text(setting, R.id.cachesize_textview));
		setting.findViewById(R.id.cache_clear_relativelayout).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "本地缓存清理完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, size(cache));
		assertEquals(Formatter.formatFileSize(setting, 0), text(setting, R.id.cachesize_textview));

		setting.findViewById(R.id.newversion_check_relativelayout).performClick();
		AlertDialog update = waitDialog(setting, "发现新版本");
		assertTrue(shadowOf(update).getMessage().toString().contains("新增违章查询"));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://download.carservice.example/app/carservice-2.2.0.apk", nextIntent().getDataString());

		setting.findViewById(R.id.goto_appstore_relativelayout).performClick();
		Intent market = nextIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.calbedor.vendor", market.getDataString());
	}

	@Test
	public void violationQueryShowsTotalsAndEachViolationAndRemembersTheCar() throws Exception {
		QueryViolationActivity query = (QueryViolationActivity) menu(openMine(), "违章查询", QueryViolationActivity.class);
		ViolationResultActivity result = queryViolations(query, "A12345", "E8H3K2A9");

		assertEquals("京A12345", text(result, R.id.car_id_textview));
		assertEquals("300", text(result, R.id.total_fine_textview));
		assertEquals("3", text(result, R.id.total_deduction_textview));
		assertEquals(2, ((ListView) result.findViewById(R.id.violation_result_listview)).getAdapter().getCount());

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
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ViolationResultActivity none = queryViolations(query, "B67890", "168432");
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_violation_linearlayout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.violation_result_linearlayout).getVisibility());
	}

	@Test
	public void recommendedAppsStartAnInstalledAppOrOpenTheDownload() throws Exception {
		ComponentName jiayou = new ComponentName("com.example.jiayou", "com.example.jiayou.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(jiayou);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(jiayou, launcher);

		Activity apps = menu(openMine(), "应用推荐", RecommendAppListActvity.class);
		ListView list = (ListView) apps.findViewById(R.id.recommend_app_listview);
		waitRows(list, 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("http://apps.example/weizhang.apk", nextIntent().getDataString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(jiayou, nextIntent().getComponent());
	}

	@Test
	public void feedbackWithTheStoredMobileReachesTheServerAndEmptyOrTooLongTextIsRefused() throws Exception {
		String mobile = login();
		final FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
		feedback.findViewById(R.id.add_feedback_textview).performClick();
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_edittext, String.format("%201d", 0));
		feedback.findViewById(R.id.add_feedback_textview).performClick();
		assertEquals("意见内容最多为200个字符", ShadowToast.getTextOfLatestToast());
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
		assertEquals(mobile, last.get("mobile").getAsString());
	}

	@Test
	public void feedbackEntryStartsTheServiceChatWithTheServersImToken() throws Exception {
		login();
		MainActivity main = openMine();
		final String[] chatBefore = RongIM.getLastCustomerServiceChat();
		menuRow(main, "意见反馈").performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RongIM.getLastCustomerServiceChat() != chatBefore;
			}
		});
		String token = call("/im/token", null).get("token").getAsString();
		assertEquals(token, VendorAppContext.getInstance().mSettings.Common().getIMToken());
	}

	@Test
	public void aFailedChatConnectShowsItsMessage() throws Exception {
		login();
		VendorAppContext.getInstance().mSettings.Common().setIMToken("expired-token");
		MainActivity main = openMine();
		ShadowLog.clear();
		String[] chatBefore = RongIM.getLastCustomerServiceChat();
		menuRow(main, "意见反馈").performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VendorApplication")) {
					if (item.msg.equals("Connection error1")) {
						return true;
					}
				}
				return false;
			}
		});
		assertSame(chatBefore, RongIM.getLastCustomerServiceChat());
	}

	@Test
	public void aProductPageIsSharedToAWeChatFriendAndToMoments() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		MainActivity main = StartApp.launch().get();
		StartApp.waitHomeFilled(main);
		ListView deals = ((PullToRefreshListView) main.findViewById(R.id.listview_pulltorefresh)).getRefreshableView();
		deals.getAdapter().getView(deals.getHeaderViewsCount(), null, deals).performClick();
		WebViewActivity page = open(WebViewActivity.class);
		String url = page.getIntent().getBundleExtra("BUNDLE").getString("URL");

		((ViewGroup) page.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_linearlayout).performClick();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("javascript:window.shareFn()", shadowOf(web).getLastLoadedUrl());
		// the page answers through its "app" bridge with the share rule
		JSONObject params = new JSONObject().put("page", "product").put("url", url).put("serviceName", "9.9元洗车")
				.put("price", "40").put("yhprice", "9.9").put("dealerName", "车友汇");
		JSONObject share = new JSONObject().put("action", "native").put("nativeName", "share").put("callback", "")
				.put("buttons", "").put("params", params.toString());
		((VendorWebViewClient) shadowOf(web).getJavascriptInterface("app"))
				.setAppRule(new JSONObject().put("app:share", share).toString());

		page.findViewById(R.id.weixin_share_imageview).performClick();
		SendMessageToWX.Req toFriend = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
		assertEquals(url, ((WXWebpageObject) toFriend.message.mediaObject).webpageUrl);
		assertEquals("车友汇", toFriend.message.title);
		assertEquals("9.9元洗车,原价40元,现价9.9元", toFriend.message.description);

		page.findViewById(R.id.weixin_friend_imageview).performClick();
		SendMessageToWX.Req toMoments = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, toMoments.scene);
		assertEquals(url, ((WXWebpageObject) toMoments.message.mediaObject).webpageUrl);
		assertEquals("9.9元洗车,原价40元,现价9.9元", toMoments.message.title);
	}

	// ------------------------------------------------------------------ helpers

	/** The app started as Android starts it, on its Mine tab with the menu from the mine page config. */
	private static MainActivity openMine() throws Exception {
		final MainActivity main = StartApp.launch().get();
		main.findViewById(R.id.maintab_mine_btn).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.mineconfig_listview);
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		return main;
	}

	/** The Mine menu's row with this name, as the list shows it. */
	private static View menuRow(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.mineconfig_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MineConfigModel.MineConfigItem && name.equals(((MineConfigModel.MineConfigItem) item).getName())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no menu entry " + name);
	}

	/** Taps the Mine menu entry and returns the screen it opened. */
	private static Activity menu(MainActivity main, String name, Class<? extends Activity> screen) {
		menuRow(main, name).performClick();
		return open(screen);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, next(screen)).setup().get();
	}

	private static Intent next(Class<? extends Activity> screen) {
		Intent intent = nextIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return open(ViolationResultActivity.class);
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a finger does. */
	private static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The dialog with this title that the screen shows (the start screen shows its own update prompt too). */
	private static AlertDialog waitDialog(final Activity screen, final String title) {
		final AlertDialog[] found = new AlertDialog[1];
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					Context owner = dialog.getContext();
					while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
						owner = ((ContextWrapper) owner).getBaseContext();
					}
					if (owner == screen && dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
						found[0] = (AlertDialog) dialog;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private static void waitRows(final ListView list, final int rows) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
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
		for (File file : dir.listFiles()) {
			size += file.length();
		}
		return size;
	}

	/** A fresh user (SMS login at the server), logged in as the app's login screen does; returns the mobile. */
	private String login() throws Exception {
		Backend.start();
		String mobile = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
		call("/sms/checkcode", "{\"mobile\":\"" + mobile + "\"}");
		String code = StubServer.smsCode(mobile);
		JsonObject login = call("/sms/validate", "{\"mobile\":\"" + mobile + "\",\"checkCode\":\"" + md5(code) + "\"}");
		session = login.get("athmcus-user-session-id").getAsString();
		CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
		Const.USER_SESSION = session;
		setting.setSession(session);
		setting.setNickName(login.get("unickname").getAsString());
		setting.setMobile(mobile);
		VendorAppContext.getInstance().bindCookie(session, login.get("unickname").getAsString(), mobile);
		return mobile;
	}

	/** One request straight to the stand-in server (POST when there is a body); returns its result. */
	private JsonObject call(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(API + path).openConnection();
		if (session != null) {
			conn.setRequestProperty("Cookie", "athmcus-user-session-id=" + session);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		JsonObject env = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(env.toString(), 0, env.get("returncode").getAsInt());
		return env.get("result").isJsonObject() ? env.getAsJsonObject("result") : new JsonObject();
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
