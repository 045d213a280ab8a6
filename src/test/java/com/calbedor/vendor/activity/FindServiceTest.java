/*
 * Walks search, the category service lists, the dealer page and the map, each starting from the
 * home tab of an app that StartApp.launch brings up in setUp. The openSearch, openCategory and
 * openDealerPage paths tap the home screen and build whichever activity the app started. The
 * helpers wait through Backend.waitFor for lists the server fills, unwrap header adapters, and tap
 * option rows by their text. The device position comes from the baidu.location system properties,
 * which tearDown clears. The assertions depend on the server's fixed data, meaning its names,
 * counts, prices and coordinates.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.adapter.NewServiceSectionListViewAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.model.NewDealerSearchModel;
import com.calbedor.vendor.model.NewServiceSearchModel;
import com.calbedor.vendor.model.SuggestionInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Search, the service list, the dealer page and the map, each from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class FindServiceTest {

	/**
	 * Home screen of the freshly launched app; every path below starts from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// launch resets the app's statics and waits for the splash to close, so each test begins
		// from the same home screen.
		main = StartApp.launch().get();
	}

	@After
	public void tearDown() {
		// System properties are shared by the whole JVM, so a position set by one test would
		// otherwise leak into the next.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.address");
	}

	@Test
	public void searchSuggestsWhileTyping_opensDealersWithTheirServices_andKeepsAHistoryThatCanBeCleared() {
		SearchActivitiy search = openSearch();
		// With nothing typed and no history yet, the screen shows its no-result panel.
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_searchresult_linearlayout).getVisibility());
		final ListView suggestions = type(search, "车");
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for more than one row, so a list holding a single entry does not yet count
				// as filled.
				return suggestions.getAdapter().getCount() > 1;
			}
		});
		assertEquals(View.VISIBLE, suggestions.getVisibility());

		// Searching the typed key opens the service list titled with that key.
		search.findViewById(R.id.search_textview).performClick();
		NewServiceListActivity list = StartApp.open(NewServiceListActivity.class);
		final NewServiceSectionListViewAdapter sections = sections(list);
		assertEquals("车", ((TextView) list.findViewById(R.id.search_key_textview)).getText().toString());
		assertTrue(sections.getSectionCount() > 1);
		// "More services" of a dealer below the first adds the rest of its services to its section.
		int section = 0;
		// In the adapter's flat positions each section's rows are followed by one footer row, so
		// adding a section's rows plus one lands on its footer. For example, with 2 rows in
		// section 0 and 3 in section 1, the first step gives 2 + 3 + 1 = 6, which is section 1's
		// footer. Section 0's footer is skipped.
		int lastRow = sections.getCountForSection(0);
		View moreRow;
		do {
			section++;
			lastRow += sections.getCountForSection(section) + 1;
			moreRow = sections.getView(lastRow, null, null).findViewById(R.id.more_linearlayout);
		} while (moreRow.getVisibility() != View.VISIBLE);
		String moreText = ((TextView) moreRow.findViewById(R.id.more_service_textview)).getText().toString();
		// The more text carries the number of services still hidden; stripping the non-digits and
		// adding the rows already shown gives the full count. For example, 2 rows shown and "4" in
		// the text give 6.
		final int all = sections.getCountForSection(section) + Integer.parseInt(moreText.replaceAll("[^0-9]", ""));
		final int tapped = section;
		moreRow.performClick();
		// The tap fetches the rest of that dealer's services, and the wait holds until the section
		// holds all of them.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sections.getCountForSection(tapped) == all;
			}
		});

		// Opening search again shows the history that the earlier search recorded.
		search = openSearch();
		ListView history = (ListView) search.findViewById(R.id.searchhistory_listview);
		Adapter historyAdapter = wrapped(history);
		assertEquals(1, historyAdapter.getCount());
		assertEquals("车", ((SuggestionInfoModel.SuggestionModel) historyAdapter.getItem(0)).getKey());
		// Clearing the history empties the list and brings back the no-result panel.
		search.findViewById(R.id.delete_history_textview).performClick();
		assertEquals(0, wrapped(history).getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_searchresult_linearlayout).getVisibility());
	}

	@Test
	public void emptyKeyIsRefused_andAKeyWithNoMatchShowsNoResult() {
		SearchActivitiy search = openSearch();
		search.findViewById(R.id.search_textview).performClick();
		// An empty key only raises a toast and starts no screen.
		assertEquals(search.getString(R.string.please_input_searchkey), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A key the server matches nothing for still opens the list screen, which then shows its
		// no-result text.
		type(search, "zzzz");
		search.findViewById(R.id.search_textview).performClick();
		final NewServiceListActivity list = StartApp.open(NewServiceListActivity.class);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.no_searchresult_textview).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, list.findViewById(R.id.service_category_listview).getVisibility());
	}

	@Test
	public void categoryListLoadsMore_filtersByBusinessTypeAreaAndCategory_andSortsByPrice() {
		final NewServiceListActivity list = openCategory("洗车");
		final ListView listView = (ListView) list.findViewById(R.id.service_listview);
		// The first page holds five wash services.
		StartApp.waitRows(listView, 5);

		// The sixth wash service comes with the next page when the list is scrolled to its end.
		listView.setSelection(listView.getCount() - 1);
		// Lets the list lay itself out at its last row before the idle event below, so the scroll
		// listener sees that the end is reached.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not scroll by itself, so the listener is given the idle state directly;
		// the sixth row should then arrive.
		shadowOf(listView).getOnScrollListener().onScrollStateChanged(listView,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StartApp.waitRows(listView, 6);

		// The third option bar filters by business type; after choosing the non-4S option, every
		// remaining row has is4S "0".
		list.findViewById(R.id.select_optionthree_linearlayout).performClick();
		pick(list, R.id.sort_listview, "非4S店商家");
		StartApp.waitRows(listView, 5);
		for (int i = 0; i < 5; i++) {
			assertEquals("0", service(listView, i).getIs4S());
		}

		list.findViewById(R.id.select_optionfour_linearlayout).performClick();
		pick(list, R.id.sort_listview, "价格由低到高");
		// Prices are strings, so they are compared as doubles; the wait holds until each of the
		// pairs (0,1) to (3,4) is in ascending order.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 1; i < 5; i++) {
					if (Double.parseDouble(service(listView, i - 1).getPrice())
							> Double.parseDouble(service(listView, i).getPrice())) {
						return false;
					}
				}
				return true;
			}
		});

		// The area filter has two levels, a district and then a place inside it; the first bar's
		// label then shows the inner place.
		list.findViewById(R.id.select_optionone_linearlayout).performClick();
		pick(list, R.id.select_optionone_listview, "海淀区");
		pick(list, R.id.select_optiontwo_listview, "五道口");
		// Three rows, all from the one dealer at that place.
		StartApp.waitRows(listView, 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("快洁洗车(五道口店)", service(listView, i).getDealerName());
		}
		assertEquals("五道口", ((TextView) list.findViewById(R.id.select_optionone_textview)).getText().toString());

		list.findViewById(R.id.select_optiontwo_linearlayout).performClick();
		// The second option bar narrows to a category, which leaves one service.
		pick(list, R.id.select_optiontwo_listview, "精致洗车");
		StartApp.waitRows(listView, 1);
		assertEquals("精洗", service(listView, 0).getServiceName());
	}

	@Test
	public void maintenanceListOpensCarChoice_andRelocatingReloadsWithTheNewPosition() {
		NewServiceListActivity list = openCategory("小保养");
		final ListView listView = (ListView) list.findViewById(R.id.service_listview);
		StartApp.waitRows(listView, 5);
		// No position is known yet, so the distance is empty.
		assertEquals("", service(listView, 0).getDistance());

		View addCar = list.findViewById(R.id.head_addcar_linearlayout);
		assertEquals(View.VISIBLE, addCar.getVisibility());
		addCar.performClick();
		Intent selectCar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectCarActivity.class.getName(), selectCar.getComponent().getClassName());
		// The default in getBoolean is true, so a missing FLAG extra would fail this check just as
		// a true value would.
		assertFalse(selectCar.getBundleExtra("BUNDLE").getBoolean("FLAG", true));

		// The position the location lookup reports from here on.
		System.setProperty("baidu.location.latitude", "39.9925");
		System.setProperty("baidu.location.longitude", "116.338");
		System.setProperty("baidu.location.address", "北京市海淀区成府路28号");
		// Tapping the address bar locates the device again and reloads the list with distances.
		list.findViewById(R.id.searchresult_bottom_relativelayout).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(service(listView, 0).getDistance());
			}
		});
		View addressBar = list.findViewById(R.id.searchresult_bottom_relativelayout);
		// The bar shows the address without its leading 北京市 part.
		assertEquals("海淀区成府路28号", ((TextView) addressBar.findViewById(R.id.address_textview)).getText().toString());
	}

	@Test
	public void dealerPageShowsItsDetails_afterAFailedLoadIsRetried() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be restored for the retry.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the dealer page shows its error layout instead of loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final BusinessDetailActivity detail = openDealerPage();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.business_detail_error_layout).getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		detail.findViewById(R.id.business_detail_error_refresh).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.business_detail_scrollView).getVisibility() == View.VISIBLE;
			}
		});
		TextView name = (TextView) detail.findViewById(R.id.business_detail_name_tv);
		assertEquals("老王汽修", name.getText().toString());
		// Index 2 is the right-hand drawable, and the name shows none.
		assertNull(name.getCompoundDrawables()[2]);
		assertEquals("北京市朝阳区望京西路5号",
				((TextView) detail.findViewById(R.id.business_detail_address_tv)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.business_detail_dot).getVisibility());
		// The first overlay on the dealer page's map is a marker at the dealer's coordinates from
		// the server.
		Marker marker = (Marker) mapOf((ViewGroup) detail.findViewById(R.id.business_detail_map_layout))
				.getOverlays().get(0);
		assertEquals(39.999, marker.getPosition().latitude, 1e-9);
		assertEquals(116.48, marker.getPosition().longitude, 1e-9);

		detail.findViewById(R.id.business_detail_phone_layout).performClick();
		// The phone row starts a dial intent for the dealer's number.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000-100-008", dial.getDataString());
	}

	@Test
	public void mapDrawsTheDrivingRoute_zooms_andHandsOverToAnInstalledMapApp() {
		// The position the map's own location fix will report.
		System.setProperty("baidu.location.latitude", "39.9085");
		System.setProperty("baidu.location.longitude", "116.46");
		BusinessDetailActivity detail = openDealerPage();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.business_detail_scrollView).getVisibility() == View.VISIBLE;
			}
		});
		detail.findViewById(R.id.business_detail_map_clickableView).performClick();
		// The intent the map tap started; it is used below to build MapActivity twice.
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		// no stored position: the start is the map's own location fix
		VendorAppContext.getInstance().mSettings.Common().setCurrentLatitude("");
		final MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		final BaiduMap baiduMap = mapOf((ViewGroup) map.findViewById(R.id.baidu_map_parentview));
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three overlays once the route is drawn: the start marker at index 0 and the end
				// marker at index 2.
				return baiduMap.getOverlays().size() == 3;
			}
		});
		Marker start = (Marker) baiduMap.getOverlays().get(0);
		Marker end = (Marker) baiduMap.getOverlays().get(2);
		assertEquals(39.9085, start.getPosition().latitude, 1e-9);
		assertEquals(39.999, end.getPosition().latitude, 1e-9);

		float zoom = baiduMap.getMapStatus().zoom;
		map.findViewById(R.id.max_textview).performClick();
		// Zooming in adds one level, so two zoom-outs from zoom + 1 end at zoom - 1.
		assertEquals(zoom + 1, baiduMap.getMapStatus().zoom, 1e-6);
		map.findViewById(R.id.min_textview).performClick();
		map.findViewById(R.id.min_textview).performClick();
		assertEquals(zoom - 1, baiduMap.getMapStatus().zoom, 1e-6);

		map.findViewById(R.id.other_map_imageview).performClick();
		// With no map app installed, a toast asks for one.
		assertEquals(map.getString(R.string.please_install_mapapp), ShadowToast.getTextOfLatestToast());

		// After this package is installed, a new MapActivity is built from the same intent and its
		// chooser lists exactly one app.
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		MapActivity again = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		again.findViewById(R.id.other_map_imageview).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, dialog.getItems().length);
		dialog.clickOnItem(0);
		Intent handOver = shadowOf(again).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", handOver.getPackage());
		assertEquals("bdapp", handOver.getScheme());
		// The origin carries the position from the properties, 39.9085 and 116.46, the same point
		// as the start marker.
		assertTrue(handOver.getDataString(), handOver.getDataString().contains("origin=latlng:39.9085,116.46|"));
	}

	// ------------------------------------------------------------------ paths from the home tab

	private SearchActivitiy openSearch() {
		main.findViewById(R.id.search_linearlayout).performClick();
		return StartApp.open(SearchActivitiy.class);
	}

	/** Types the key and lets the screen's one-second wait before asking for suggestions pass. */
	private static ListView type(SearchActivitiy search, String key) {
		((EditText) search.findViewById(R.id.searchkey_edittext)).setText(key);
		// Advances the looper's clock by a second, so the delayed suggestion request runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (ListView) search.findViewById(R.id.searchresult_listview);
	}

	private NewServiceListActivity openCategory(String name) {
		// clickText finds the entry by its text in the home config view and clicks its nearest
		// clickable ancestor.
		StartApp.clickText(main.findViewById(R.id.mainpage_config_view), name);
		return StartApp.open(NewServiceListActivity.class);
	}

	/** Searches a dealer name and opens the one dealer the app shows natively (type "1"). */
	private BusinessDetailActivity openDealerPage() {
		SearchActivitiy search = openSearch();
		type(search, "汽");
		search.findViewById(R.id.search_textview).performClick();
		NewServiceListActivity list = StartApp.open(NewServiceListActivity.class);
		final ListView listView = (ListView) list.findViewById(R.id.service_listview);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for more than one dealer row before searching the rows for a dealer of
				// type 1.
				return listView.getAdapter() != null && wrapped(listView).getCount() > 1;
			}
		});
		Adapter dealers = wrapped(listView);
		for (int i = 0; i < dealers.getCount(); i++) {
			// Only a dealer of type "1" leads to BusinessDetailActivity; rows of other types are
			// passed over.
			if ("1".equals(((NewDealerSearchModel.DealerModel) dealers.getItem(i)).getType())) {
				// Clicks the row that the adapter builds for this dealer; the started activity is
				// then built and returned.
				dealers.getView(i, null, listView).performClick();
				return StartApp.open(BusinessDetailActivity.class);
			}
		}
		// Reached when no dealer in the results has type 1.
		throw new AssertionError("no dealer of type 1");
	}

	// ------------------------------------------------------------------ helpers

	private static Adapter wrapped(ListView listView) {
		// A list with header or footer views wraps its adapter in a HeaderViewListAdapter; the
		// wrapped adapter's positions count data rows only.
		Adapter adapter = listView.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static NewServiceSectionListViewAdapter sections(NewServiceListActivity list) {
		final ListView listView = (ListView) list.findViewById(R.id.service_category_listview);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter() != null && wrapped(listView).getCount() > 0;
			}
		});
		return (NewServiceSectionListViewAdapter) wrapped(listView);
	}

	private static NewServiceSearchModel.ServiceModel service(ListView listView, int position) {
		// Position is a data row in the wrapped adapter, with the headers not counted.
		return (NewServiceSearchModel.ServiceModel) wrapped(listView).getItem(position);
	}

	/** Taps the row of an option list that shows the text. */
	private static void pick(Activity activity, int listId, String text) {
		ListView options = (ListView) activity.findViewById(listId);
		Adapter adapter = wrapped(options);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh so that its texts can be searched.
			View row = adapter.getView(i, null, options);
			if (StartApp.findText(row, text) != null) {
				// performItemClick takes the list's own position, which counts the headers; with
				// one header, data row 2 is position 3.
				options.performItemClick(row, i + options.getHeaderViewsCount(), 0);
				return;
			}
		}
		throw new AssertionError("no option " + text);
	}

	private static BaiduMap mapOf(ViewGroup container) {
		// Only the container's direct children are searched for the MapView.
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof MapView) {
				return ((MapView) container.getChildAt(i)).getMap();
			}
		}
		throw new AssertionError("no map");
	}
}
