/*
 * Checks MainActivity against StubServer on four points. Page configs are read first from
 * pageconfig.db and then refreshed from the server and written back. The update dialog links to
 * the download. The category and Mine tabs show red dots, and a second back press quits. The first
 * test copies the packaged raw database and overwrites its three rows with older configs. A start
 * with failing requests must show those older configs, and a normal start must replace them;
 * storedConfig reads a row back to tell which is stored.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorApplication;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** The tab host: start-up page configs, version check, red dots on the tabs, back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Older configs shaped like the server's replies: one category entry, 旧洗车, for page types 1
	 * and 2, and one menu group, 旧菜单, for type 3.
	 */
	private static final String OLD_CATEGORY = "{\"returncode\":0,\"message\":\"\",\"result\":{\"list\":[{\"cate_id\":128,"
			+ "\"isActive\":\"Y\",\"name\":\"旧洗车\",\"parentID\":0,\"children\":[],\"available\":\"Y\"}]}}";
	private static final String OLD_MINE = "{\"returncode\":0,\"message\":\"\",\"result\":{\"list\":[{\"groupName\":"
			+ "\"旧菜单\",\"itemList\":[{\"id\":9,\"name\":\"设置\",\"type\":\"setting\",\"lastUpdate\":0,\"reddot\":false}]}]}}";

	@Test
	public void pageConfigsComeFromTheStoredDatabaseAndAreRefreshedFromTheServer() throws Exception {
		// configs stored by an earlier run, older than the server's
		File db = RuntimeEnvironment.getApplication().getDatabasePath("pageconfig.db");
		// The databases folder must exist before the copy can be written, since the app has not
		// created it yet in this test.
		db.getParentFile().mkdirs();
		InputStream packaged = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.pageconfig);
		FileOutputStream copy = new FileOutputStream(db);
		byte[] buf = new byte[8192];
		// Copies the packaged database in 8 KB chunks; read returns -1 at the end, which stops the
		// loop.
		for (int n; (n = packaged.read(buf)) > 0;) {
			copy.write(buf, 0, n);
		}
		copy.close();
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Rows are keyed by pagetype, and only their pageconfig text is replaced, so the packaged
		// table otherwise stays as shipped.
		for (String[] row : new String[][] { { "1", OLD_CATEGORY }, { "2", OLD_CATEGORY }, { "3", OLD_MINE } }) {
			ContentValues values = new ContentValues();
			values.put("pageconfig", row[1]);
			sql.update("pageconfigcache", values, "pagetype=?", new String[] { row[0] });
		}
		sql.close();

		// with the server out of reach the tabs show the stored configs
		Backend.start();
		String port = System.getProperty("http.proxyPort");
		// With the port at 1 both screens start while requests fail; the splash is waited to its
		// close before the finally block restores the port.
		System.setProperty("http.proxyPort", "1");
		MainActivity offline;
		try {
			offline = StartApp.openMain().get();
			StartApp.waitClosed(StartApp.startSplash().get());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The VendorApplication configs and both tab views show the stored entries, proving they
		// came from the database.
		assertEquals("旧洗车", VendorApplication.mMainPageConfig.getList().get(0).getName());
		assertEquals("旧洗车", VendorApplication.mCatePageConfig.getList().get(0).getName());
		assertEquals("旧菜单", VendorApplication.mMinePageConfig.getList().get(0).getGroupName());
		assertTrue(StartApp.findText(offline.findViewById(R.id.mainpage_config_view), "旧洗车") != null);
		assertTrue(StartApp.findText(offline.findViewById(R.id.category_flowlayout), "旧洗车") != null);

		// the next start gets them from the server and stores them
		final MainActivity main = StartApp.launch().get();
		// Waits until none of the three rows still holds the old name, then checks each holds the
		// server's first entry.
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"旧洗车".equals(storedConfig("1")) && !"旧洗车".equals(storedConfig("2"))
						&& !"旧菜单".equals(storedConfig("3"));
			}
		});
		assertEquals("洗车", storedConfig("1"));
		assertEquals("洗车", storedConfig("2"));
		assertEquals("我的服务", storedConfig("3"));
		// The server's main page config has 5 entries and its category config has 10.
		assertEquals(5, VendorApplication.mMainPageConfig.getList().size());
		assertEquals(10, VendorApplication.mCatePageConfig.getList().size());
		assertTrue(StartApp.findText(main.findViewById(R.id.mainpage_config_view), "钣金喷漆") != null);
		assertTrue(StartApp.findText(main.findViewById(R.id.category_flowlayout), "汽车隔音") != null);
	}

	@Test
	public void versionCheckOffersTheNewVersion() throws Exception {
		StartApp.launch();
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The version check's dialog shows the server's title and notes, and can be cancelled.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("1.新增违章查询\n2.优化下单流程\n3.修复已知问题", shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(dialog).isCancelable());

		// The positive button opens the apk link with ACTION_VIEW; idling lets that start go
		// through.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.carservice.example/app/carservice-2.2.0.apk", download.getDataString());
	}

	@Test
	public void tabRedDotsFollowTheServerTimestampsUntilTheTabIsOpened() throws Exception {
		final MainActivity first = StartApp.launch().get();
		// The category dot is held so its change can be checked after the tab is tapped.
		final View categoryDot = first.findViewById(R.id.categorypager_tips_imageview);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return categoryDot.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, first.findViewById(R.id.minepager_tips_imageview).getVisibility());
		// Opening the category tab hides its dot at once, and the next start finds it seen.
		first.findViewById(R.id.maintab_category_btn).performClick();
		assertEquals(View.GONE, categoryDot.getVisibility());

		// opened since the category page last changed: no dot on the next start
		final MainActivity second = StartApp.launch().get();
		// Waiting for the Mine dot shows the server's timestamps have been handled; only then does
		// the category dot's GONE prove anything.
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return second.findViewById(R.id.minepager_tips_imageview).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, second.findViewById(R.id.categorypager_tips_imageview).getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() throws Exception {
		MainActivity main = StartApp.launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first press only shows the toast asking for a second press and does not quit.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// More than 2000 ms of real time passes, so the next press counts as a first press again;
		// the press after it, within the window, quits.
		Thread.sleep(2100);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	/** The name of the first entry of the stored config of this page type. */
	private static String storedConfig(String type) {
		// Opened read-only and closed in the finally block on every call, so each check reads the
		// rows as they are then.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("pageconfig.db");
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = sql.query("pageconfigcache", new String[] { "pageconfig" }, "pagetype=?",
				new String[] { type }, null, null, null);
		try {
			// Only the first matching row is read, one per page type.
			cursor.moveToFirst();
			com.google.gson.JsonObject first = JsonParser.parseString(cursor.getString(0)).getAsJsonObject()
					.getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
			// Category configs name their first entry with name, and mine configs with groupName,
			// so one helper serves all three types.
			return first.has("name") ? first.get("name").getAsString() : first.get("groupName").getAsString();
		} finally {
			cursor.close();
			sql.close();
		}
	}
}
