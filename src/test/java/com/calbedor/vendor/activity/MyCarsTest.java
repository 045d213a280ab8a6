package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.adapter.SelectCarBrandAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.CarsBrand;
import com.calbedor.vendor.utils.WebNativeInteractionUtil;
import com.calbedor.vendor.view.PinnedHeaderListView;
import com.calbedor.vendor.view.QuickLetterView;
import com.calbedor.vendor.view.SliderListView;
import com.calbedor.vendor.view.SlidingLayer;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** My cars, choosing a car and the maintenance plan, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

	private String session;

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** The list, set default by sliding a row open, delete down to the empty view, add capped at five. */
	@Test
	public void myCars() throws Exception {
		loginWithCars("10101", "20101", "30101", "40101", "50101");
		final Activity activity = Robolectric.buildActivity(MyLoveCarListActivity.class,
				openFromMineMenu("我的爱车", MyLoveCarListActivity.class)).setup().get();
		final SliderListView list = (SliderListView) activity.findViewById(R.id.my_lovecar_listview);
		waitForRows(list, 5);
		// the server lists the default car (the last one added) first
		assertEquals("Y", carsOnServer().getAsJsonArray("list").get(0).getAsJsonObject().get("isDefault").getAsString());

		// five cars: adding is refused
		activity.findViewById(R.id.add_lovecartwo_textview).performClick();
		assertEquals(activity.getString(R.string.love_car_maxnum), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// slide the third row open and make it the default car
		final String thirdName = rowName(list, 2);
		final String thirdCarId = carsOnServer().getAsJsonArray("list").get(2).getAsJsonObject().get("carId").getAsString();
		slideOpen(list, 2).findViewById(R.id.setting_default_textview).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 5 && thirdName.equals(rowName(list, 0));
			}
		});
		assertEquals(thirdCarId, Const.USER_DEFAULT_CARID);
		assertEquals(thirdCarId, VendorAppContext.getInstance().mSettings.Common().getCarId());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.lovecar_relativelayout).getVisibility());

		// delete every car, sliding each row open; the last deletion shows the empty view
		for (int left = 5; left > 0; left--) {
			final int remaining = left - 1;
			slideOpen(list, 0).findViewById(R.id.deletecar_textview).performClick();
			Backend.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter().getCount() == remaining;
				}
			});
		}
		assertEquals(0, carsOnServer().getAsJsonArray("list").size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_lovecar_linearlayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lovecar_content_linearlayout).getVisibility());
		assertEquals("", Const.USER_DEFAULT_CARID);

		// with room for a car, adding opens the car chooser
		activity.findViewById(R.id.add_lovecar_textview).performClick();
		nextStarted(SelectCarActivity.class);
	}

	/**
	 * From the service list's car header, logged in: my cars on top, the letter index, the series
	 * and model layers; the model is added on the server as the default car and the list shows it.
	 */
	@Test
	public void chooseCar() throws Exception {
		loginWithCars("10101", "20101");
		NewServiceListActivity services = openServiceList();
		View header = services.findViewById(R.id.head_addcar_linearlayout);
		if (header.getVisibility() != View.VISIBLE) {
			header = services.findViewById(R.id.head_carinfo_linearlayout);
		}
		header.performClick();
		final SelectCarActivity select = Robolectric.buildActivity(SelectCarActivity.class,
				nextStarted(SelectCarActivity.class)).setup().get();
		PinnedHeaderListView brands = waitForBrands(select);

		// my two cars under the star, the default first, then the brands by letter
		SelectCarBrandAdapter adapter = (SelectCarBrandAdapter) brands.getAdapter();
		assertEquals("★", ((CarsBrand) adapter.getItem(0, 0)).getTag());
		assertEquals(2, adapter.getCountForSection(0));
		assertEquals(20101, ((CarsBrand) adapter.getItem(0, 0)).getId());
		assertEquals(10101, ((CarsBrand) adapter.getItem(0, 1)).getId());

		pickModel(select, "D", "大众", "速腾", "2015款 1.8T 自动舒适型");
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		assertEquals(3, carsOnServer().getAsJsonArray("list").size());
		JsonObject added = carsOnServer().getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("30101", added.get("carId").getAsString());
		assertEquals("Y", added.get("isDefault").getAsString());
		assertEquals("30101", Const.USER_DEFAULT_CARID);
		assertEquals("大众速腾2015款 1.8T 自动舒适型", VendorAppContext.getInstance().mSettings.Common().getCarName());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大众速腾2015款 1.8T 自动舒适型",
				((TextView) services.findViewById(R.id.carinfo_textview)).getText().toString());

		// in my cars, deleting another car keeps this default; deleting it clears the default
		Activity cars = Robolectric.buildActivity(MyLoveCarListActivity.class,
				openFromMineMenu("我的爱车", MyLoveCarListActivity.class)).setup().get();
		SliderListView list = (SliderListView) cars.findViewById(R.id.my_lovecar_listview);
		waitForRows(list, 3);
		slideOpen(list, 1).findViewById(R.id.deletecar_textview).performClick();
		waitForRows(list, 2);
		assertEquals("30101", Const.USER_DEFAULT_CARID);
		slideOpen(list, 0).findViewById(R.id.deletecar_textview).performClick();
		waitForRows(list, 1);
		assertEquals("", Const.USER_DEFAULT_CARID);
		assertEquals("", VendorAppContext.getInstance().mSettings.Common().getCarId());
		Bundle maintenance = new Bundle();
		maintenance.putString("ID", "181");
		maintenance.putString("NAME", "小保养");
		final NewServiceListActivity after = Robolectric.buildActivity(NewServiceListActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), NewServiceListActivity.class).putExtra("BUNDLE", maintenance)).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return after.findViewById(R.id.head_addcar_linearlayout).isShown()
						|| after.findViewById(R.id.head_carinfo_linearlayout).isShown();
			}
		});
		assertTrue(after.findViewById(R.id.head_addcar_linearlayout).isShown());
	}

	/** The web page's selectCar step opens the chooser with my cars on top; a starred car becomes the default. */
	@Test
	public void webSelectCarShowsMyCars() throws Exception {
		loginWithCars("10101", "20101");
		SelectCarActivity select = openFromWeb();
		PinnedHeaderListView brands = waitForBrands(select);
		assertEquals(2, ((SelectCarBrandAdapter) brands.getAdapter()).getCountForSection(0));

		tapRow(brands, 2);
		assertTrue(select.isFinishing());
		assertEquals("10101", Const.USER_DEFAULT_CARID);
	}

	/** With a session the server no longer knows, my cars fail to load and the brand list still comes. */
	@Test
	public void brandsComeWhenMyCarsFail() throws Exception {
		VendorAppContext.getInstance().mSettings.Common().setSession("expired");
		VendorAppContext.getInstance().bindCookie("expired", "", "");
		waitForBrands(openFromWeb());
		assertEquals("获取爱车列表失败", ShadowToast.getTextOfLatestToast());
	}

	/** For a guest the web step opens the plain brand list; the choice becomes the default car in memory only. */
	@Test
	public void guestChoiceStaysInMemory() throws Exception {
		SelectCarActivity select = openFromWeb();
		PinnedHeaderListView brands = waitForBrands(select);
		assertEquals("A", ((CarsBrand) ((SelectCarBrandAdapter) brands.getAdapter()).getItem(0, 0)).getTag());
		pickModel(select, "B", "宝马", "宝马X5", "2015款 2.0T 自动豪华型");
		assertTrue(select.isFinishing());
		assertEquals("20202", Const.USER_DEFAULT_CARID);
		assertEquals("宝马宝马X52015款 2.0T 自动豪华型", Const.USER_DEFAULT_CARNAME);
		assertFalse("20202".equals(VendorAppContext.getInstance().mSettings.Common().getCarId()));
	}

	/**
	 * The maintenance plan for the second of two cars: mileage steps, the items of the chosen
	 * mileage, the dealer count, which opens the service list for that car.
	 */
	@Test
	public void maintenancePlan() throws Exception {
		loginWithCars("30101", "10101");
		Bundle car = new Bundle();
		car.putString("ID", "30101");
		car.putString("NAME", "大众速腾2015款 1.8T 自动舒适型");
		car.putString("LOVECAR_LOGOURL", "http://img.m.carservice.example/stubimg/50/brand_3.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveCarActivity.class).putExtra("BUNDLE", car);
		LoveCarActivity plan = Robolectric.buildActivity(LoveCarActivity.class, intent).setup().get();
		final ViewGroup mileages = (ViewGroup) plan.findViewById(R.id.mileage_linearlayout);
		final ListView items = (ListView) plan.findViewById(R.id.ruledetail_listview);
		final TextView count = (TextView) plan.findViewById(R.id.count_textview);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mileages.getChildCount() == 12 && count.getText().length() > 0;
			}
		});
		// 5000 km: oil, oil filter and tyres
		assertEquals(3, ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(dealers("181") + "个商家可提供以上服务", count.getText().toString());

		// 20000 km adds the filters: six items, and the big service's dealers
		final String bigService = dealers("182") + "个商家可提供以上服务";
		mileages.getChildAt(3).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getCount() == 6
						&& bigService.contentEquals(count.getText());
			}
		});
		assertEquals(plan.getResources().getColor(R.color.common_orange_click),
				((TextView) mileages.getChildAt(3).findViewById(R.id.mileage_textview)).getCurrentTextColor());

		plan.findViewById(R.id.service_count_linearlayout).performClick();
		Intent opened = nextStarted(NewServiceListActivity.class);
		assertEquals("182", opened.getBundleExtra("BUNDLE").getString("ID"));
		NewServiceListActivity services = Robolectric.buildActivity(NewServiceListActivity.class, opened).setup().get();
		assertEquals("大众速腾2015款 1.8T 自动舒适型",
				((TextView) services.findViewById(R.id.carinfo_textview)).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** The server's count of dealers in the city offering this maintenance service for car 30101. */
	private String dealers(String serviceType) throws Exception {
		return Backend.call("/maintain/dealer?cityId=110000&serviceType=" + serviceType + "&start=0&rows=100000&carId=30101", null, session)
				.get("numFound").getAsString();
	}

	/** The web page's native step "selectCar", as the page's bridge passes it on. */
	private static SelectCarActivity openFromWeb() throws Exception {
		WebNativeInteractionUtil.pageInteractionControl(new JSONObject(
				"{\"action\":\"native\",\"params\":\"{}\",\"buttons\":\"\",\"nativeName\":\"selectCar\",\"callback\":\"\"}"),
				RuntimeEnvironment.getApplication(), null);
		return Robolectric.buildActivity(SelectCarActivity.class, nextStarted(SelectCarActivity.class)).setup().get();
	}

	private static PinnedHeaderListView waitForBrands(SelectCarActivity select) {
		final PinnedHeaderListView brands = (PinnedHeaderListView) select.findViewById(R.id.select_car_brand_listview);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return brands.getAdapter().getCount() > 0 && brands.getChildCount() > 0;
			}
		});
		return brands;
	}

	/** Jumps by the letter index, then taps the brand, the series and the model. */
	private static void pickModel(SelectCarActivity select, String letter, String brand, String series, String model) {
		final PinnedHeaderListView brands = (PinnedHeaderListView) select.findViewById(R.id.select_car_brand_listview);
		QuickLetterView index = (QuickLetterView) select.findViewById(R.id.select_car_quick_view);
		assertEquals(View.VISIBLE, index.getVisibility());
		// the letters share the index's height; touch the middle of this letter's band
		SelectCarBrandAdapter adapter = (SelectCarBrandAdapter) brands.getAdapter();
		int letterIndex = -1;
		for (int section = 0; section < adapter.getSectionCount(); section++) {
			if (letter.equals(((CarsBrand) adapter.getItem(section, 0)).getTag())) {
				letterIndex = section;
			}
		}
		float y = (letterIndex + 0.5f) * index.getHeight() / adapter.getSectionCount();
		long t = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(letter, ((TextView) select.findViewById(R.id.select_car_center_letter)).getText().toString());

		tapRow(brands, brand);
		final ListView seriesList = (ListView) select.findViewById(R.id.select_car_series_listview);
		assertTrue(((SlidingLayer) select.findViewById(R.id.select_car_series_layer)).isOpened());
		waitForText(seriesList, series);
		tapRow(seriesList, series);
		final ListView modelList = (ListView) select.findViewById(R.id.select_car_model_listview);
		waitForText(modelList, model);
		assertTrue(((SlidingLayer) select.findViewById(R.id.select_car_model_layer)).isOpened());
		tapRow(modelList, model);
	}

	private static void waitForText(final ListView list, final String text) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowOf(list, text) >= 0;
			}
		});
	}

	/** The list position of the shown row that has this text, or -1. */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(rowText(list, i))) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	private static String rowText(ListView list, int child) {
		View row = list.getChildAt(child);
		TextView text = row instanceof TextView ? (TextView) row : null;
		if (text == null && row instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) row;
			for (int i = 0; i < group.getChildCount() && text == null; i++) {
				if (group.getChildAt(i) instanceof TextView) {
					text = (TextView) group.getChildAt(i);
				}
			}
		}
		return text == null ? null : text.getText().toString();
	}

	private static void tapRow(ListView list, String text) {
		int position = rowOf(list, text);
		assertTrue(text + " shown", position >= 0);
		tapRow(list, position);
	}

	private static void tapRow(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the first category of the home tab's tiles: the service list. */
	private static NewServiceListActivity openServiceList() {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.service_category_content_linearlayout) != null;
			}
		});
		View tile = main.findViewById(R.id.service_category_content_linearlayout);
		while (!tile.hasOnClickListeners()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		return Robolectric.buildActivity(NewServiceListActivity.class,
				nextStarted(NewServiceListActivity.class)).setup().get();
	}

	/** Starts the app, opens the Mine tab, taps the menu entry and returns the screen it starts. */
	private static Intent openFromMineMenu(String entry, Class<?> screen) {
		StartApp.openMineRow(Robolectric.buildActivity(MainActivity.class).setup().get(), entry).performClick();
		return nextStarted(screen);
	}

	/** The started activity for this screen, dropping any others started meanwhile (the splash). */
	private static Intent nextStarted(Class<?> screen) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(screen.getName())) {
				shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
				return intent;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	private static String rowName(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.nodefault_lovecar_textview)).getText().toString();
	}

	private static void waitForRows(final ListView list, final int rows) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		});
	}

	/** Drags the row left across the list, as a finger does, and returns the row. */
	private static View slideOpen(ListView list, int row) {
		View child = list.getChildAt(row);
		float y = child.getTop() + child.getHeight() / 2f;
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue("row slid open", child.getScrollX() > 0);
		return child;
	}

	/** A new user with these cars, logged in as the app's login does. */
	private void loginWithCars(String... carIds) throws Exception {
		session = StartApp.logIn(StartApp.newMobile());
		for (String carId : carIds) {
			Backend.call("/consumercar/add", "{\"carId\":\"" + carId + "\"}", session);
		}
	}

	private JsonObject carsOnServer() throws Exception {
		return Backend.call("/consumercar/list?pageIndex=1&pageSize=10", null, session);
	}
}
