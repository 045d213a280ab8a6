package com.calbedor.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.vendor.activity.LauncherActivity;
import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestUtil;
import com.calbedor.vendor.model.MineConfigModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.view.BannerView;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as Android does (the manifest's application, its launcher activity MainActivity and
 * the splash that MainActivity opens over itself) against the stand-in server, then prints the
 * texts of the screen after the splash closes and writes a PNG of it to
 * &lt;build dir&gt;/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> main = startMain();
		LauncherActivity splash = startSplash().get();
		waitClosed(splash);
		System.out.println("---- splash closed; its ad: " + (splash.findViewById(R.id.skip_imageview).isShown()
				? "shown with the skip button" : "none"));

		MainActivity activity = main.get();
		waitHomeFilled(activity);
		// The pictures arrive from Picasso's threads.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(decor, texts);
		System.out.println("---- screen after the splash ----");
		for (String text : texts) {
			System.out.println(text);
		}
		File png = new File(System.getProperty("buildDir", "target"), "start-screen.png");
		writePng(decor, png);
		System.out.println("---- picture of it: " + png.getAbsolutePath());

		// The packaged page-config database was copied on this first start and holds the three
		// configs, and the three tabs have them.
		assertTrue(activity.getDatabasePath("pageconfig.db").exists());
		assertNotNull(VendorApplication.mMainPageConfig);
		assertNotNull(VendorApplication.mCatePageConfig);
		assertNotNull(VendorApplication.mMinePageConfig);
		assertTrue(texts.contains("今日爆款"));
		assertTrue(texts.contains("车友汇 9.9元标准洗车(5座)"));
	}

	/** What a new process starts with: the app's statics outlive a test in this JVM. */
	public static void freshProcess() {
		VendorApplication.mMainPageConfig = null;
		VendorApplication.mCatePageConfig = null;
		VendorApplication.mMinePageConfig = null;
		Const.PUSH_WEBURL = null;
		Const.MINE_REDDOTCOUNT = 0;
	}

	/** Starts the server and the manifest's launcher activity (created, started, resumed). */
	public static ActivityController<MainActivity> startMain() throws IOException {
		Backend.start();
		return openMain();
	}

	/** A new process's launcher activity (created, started, resumed), the server as it is. */
	public static ActivityController<MainActivity> openMain() {
		freshProcess();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	/** The splash that MainActivity started over itself. */
	public static ActivityController<LauncherActivity> startSplash() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LauncherActivity.class, intent).setup();
	}

	/** Lets time pass (100 ms a step) until the activity finishes itself. */
	public static void waitClosed(final Activity activity) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return activity.isFinishing();
			}
		});
	}

	/** The app as it is when the splash has closed. */
	public static ActivityController<MainActivity> launch() throws IOException {
		ActivityController<MainActivity> main = startMain();
		waitClosed(startSplash().get());
		return main;
	}

	/** Waits for the Home tab's banner and deals. */
	public static void waitHomeFilled(MainActivity activity) {
		final View home = activity.findViewById(R.id.listview_pulltorefresh);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				BannerView banner = (BannerView) home.findViewById(R.id.bannner_view);
				return banner.getAdapter() != null && dealCount(home) > 0;
			}
		});
	}

	/** Rows of the Home tab's deals list, without its header. */
	public static int dealCount(View home) {
		return rows(((PullToRefreshListView) home).getRefreshableView());
	}

	/** Rows of the list without its headers and footers. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/** Waits until the list has this many rows and has laid them out. */
	public static void waitRows(final ListView list, final int rows) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == rows && list.getChildCount() > 0;
			}
		});
	}

	/** The next activity the app started, which must be of this class. */
	public static Intent nextStarted(Class<?> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next started activity, which must be of this class, created as Android creates it. */
	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
	}

	/** The Mine menu's row with this name, as the list's adapter makes it, or null. */
	public static View mineRow(Activity main, String name) {
		ListView menu = (ListView) main.findViewById(R.id.mineconfig_listview);
		ListAdapter adapter = menu.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof MineConfigModel.MineConfigItem
					&& name.equals(((MineConfigModel.MineConfigItem) item).getName())) {
				return adapter.getView(i, null, menu);
			}
		}
		return null;
	}

	/** Opens the Mine tab and waits until its menu has the row with this name; returns the row. */
	public static View openMineRow(final Activity main, final String name) {
		main.findViewById(R.id.maintab_mine_btn).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mineRow(main, name) != null;
			}
		});
		return mineRow(main, name);
	}

	public static void waitForToast(final String text) {
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A mobile number no user has yet. */
	public static String newMobile() {
		return String.format("137%08d", System.nanoTime() / 1000 % 100000000);
	}

	/**
	 * Logs this mobile in with an SMS code at the server (a new mobile makes a new user) and keeps
	 * the session as LoginActivity does; returns the session.
	 */
	public static String logIn(String mobile) throws Exception {
		Backend.start();
		Backend.call("/sms/checkcode", "{\"mobile\":\"" + mobile + "\"}", null);
		String code = HttpRequestUtil.getStringMD5(StubServer.smsCode(mobile));
		JsonObject login = Backend.call("/sms/validate", "{\"mobile\":\"" + mobile + "\",\"checkCode\":\"" + code + "\"}", null);
		String session = login.get(Const.USER_SESSION_ID).getAsString();
		String nickname = login.get("unickname").getAsString();
		CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
		Const.USER_SESSION = session;
		setting.setSession(session);
		setting.setNickName(nickname);
		setting.setMobile(mobile);
		VendorAppContext.getInstance().bindCookie(session, nickname, mobile);
		return session;
	}

	/** The text view under root showing exactly this text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text under root: the click goes to the nearest view around it that takes clicks. */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		assertNotNull("no text " + text, view);
		while (!view.hasOnClickListeners() && view != root) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The texts of the views that show on the screen, in layout order. */
	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	private static void writePng(View decor, File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
