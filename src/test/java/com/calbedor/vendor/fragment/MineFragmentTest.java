/*
 * Checks MainActivity's Mine tab under Robolectric. The first test starts logged out, checks the
 * login prompt, logs in and resumes the activity, then checks the masked nickname, the order and
 * collection counts, and the screen each count opens. The second test logs in before launch, waits
 * until the tab's red dot shows with two dotted entries, then taps each menu entry through open,
 * which checks the entry's dot first. It also follows the hotline dialog to a dial intent and
 * checks that the tab dot clears only after both dotted entries are opened.
 */
package com.calbedor.vendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.activity.LoginActivity;
import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.activity.MyCollectionActivity;
import com.calbedor.vendor.activity.MyLoveCarListActivity;
import com.calbedor.vendor.activity.OrderListActivity;
import com.calbedor.vendor.activity.QueryViolationActivity;
import com.calbedor.vendor.activity.RecommendAppListActvity;
import com.calbedor.vendor.activity.SettingActivity;
import com.calbedor.vendor.activity.UnUseOrderListActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.constant.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The Mine tab: the user header with its counts and the menu of the mine page config with its red dots. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Test
	public void headerShowsLoginOrTheUserWithCountsThatOpenTheirLists() throws Exception {
		ActivityController<MainActivity> controller = StartApp.launch();
		MainActivity main = controller.get();
		main.findViewById(R.id.maintab_mine_btn).performClick();
		// Logged out, the login button shows and the user info and unpaid count stay hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_logininfo_relativelayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.pendingpay_ordernum_textview).getVisibility());
		// While logged out, tapping a count opens LoginActivity instead of the order list.
		main.findViewById(R.id.pendingpay_ordernum_linearlayout).performClick();
		StartApp.nextStarted(LoginActivity.class);

		// back from logging in
		StartApp.logIn("13800138000");
		// Pausing and resuming runs onResume again, which is when the tab picks up the new login
		// and reloads its counts.
		controller.pause().resume();
		final TextView unpaid = (TextView) main.findViewById(R.id.pendingpay_ordernum_textview);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unpaid.getVisibility() == View.VISIBLE;
			}
		});
		// The nickname is the phone number with its middle digits masked.
		assertEquals("138*****000", ((TextView) main.findViewById(R.id.user_nick_textview)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.login_button).getVisibility());
		assertEquals("1", unpaid.getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.unuse_ordernum_textview)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.mine_collectionnum_textview)).getText().toString());
		// the orders entry tells of the order waiting for a review
		assertEquals("1条订单待评价", ((TextView) StartApp.mineRow(main, "我的订单").findViewById(R.id.tips_textview)).getText().toString());

		main.findViewById(R.id.pendingpay_ordernum_linearlayout).performClick();
		// The unpaid count opens the order list with PARAMS 1, while the menu entry below opens it
		// with PARAMS 0.
		assertEquals(1, StartApp.nextStarted(OrderListActivity.class).getBundleExtra("BUNDLE").getInt("PARAMS"));
		main.findViewById(R.id.unuse_ordernum_linearlayout).performClick();
		StartApp.nextStarted(UnUseOrderListActivity.class);
		main.findViewById(R.id.mine_collectionnum_linearlayout).performClick();
		StartApp.nextStarted(MyCollectionActivity.class);
	}

	@Test
	public void menuEntriesOpenTheirScreensAndClearTheirRedDots() throws Exception {
		StartApp.logIn("13800138000");
		final MainActivity main = StartApp.launch().get();
		StartApp.openMineRow(main, "设置");
		final View mineDot = main.findViewById(R.id.minepager_tips_imageview);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Const.MINE_REDDOTCOUNT is a static count of dotted entries, and both it and the
				// tab dot must be set before the menu is used.
				return mineDot.getVisibility() == View.VISIBLE && Const.MINE_REDDOTCOUNT == 2;
			}
		});

		open(main, "我的订单", View.GONE);
		assertEquals(0, StartApp.nextStarted(OrderListActivity.class).getBundleExtra("BUNDLE").getInt("PARAMS"));
		open(main, "我的爱车", View.GONE);
		StartApp.nextStarted(MyLoveCarListActivity.class);
		open(main, "违章查询", View.GONE);
		StartApp.nextStarted(QueryViolationActivity.class);
		open(main, "二手车估价", View.GONE);
		assertEquals("http://yc.m.carservice.example/v2/app/evaluate.html",
				StartApp.nextStarted(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL"));
		open(main, "设置", View.GONE);
		StartApp.nextStarted(SettingActivity.class);

		open(main, "客服热线", View.GONE);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button click posts its work, so the looper is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the hotline as a tel: URI and is only started, never placed as a
		// call.
		assertEquals("tel://4000-123-456", dial.getDataString());

		// the two entries with a red dot: opening them clears their dots, then the one on the tab
		open(main, "优惠专区", View.VISIBLE);
		assertEquals("http://yc.m.carservice.example/v2/app/coupon.html",
				StartApp.nextStarted(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL"));
		assertEquals(View.GONE, StartApp.mineRow(main, "优惠专区").findViewById(R.id.reddot_imageview).getVisibility());
		// The tab dot stays while any dotted entry is left, here the app recommendation one.
		assertEquals(View.VISIBLE, mineDot.getVisibility());
		open(main, "应用推荐", View.VISIBLE);
		StartApp.nextStarted(RecommendAppListActvity.class);
		// Once the last dotted entry is opened, the tab dot clears asynchronously, so the test
		// waits for it.
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mineDot.getVisibility() == View.GONE;
			}
		});
	}

	/** Taps the menu entry after checking its red dot. */
	private static void open(MainActivity main, String name, int redDot) {
		View row = StartApp.mineRow(main, name);
		// The entry name is the assertion message, so a failure tells which entry had the wrong
		// dot.
		assertEquals(name, redDot, row.findViewById(R.id.reddot_imageview).getVisibility());
		row.performClick();
	}
}
