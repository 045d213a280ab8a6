/*
 * Drives ServiceListActivity under Robolectric with a fixed device position and checks which
 * dealers its list shows as filters and sorts are applied. Each test builds a Bundle, and open
 * passes it as the "BUNDLE" extra and stores the started activity in the shared field. The test
 * then taps filter headers and option rows through click and pick, and after each step waits in
 * expectDealers until the dealer names read by dealers match. dealers, click and pick all read the
 * activity field, so they work only after open has run.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.BusinessListViewAdapter;
import com.calbedor.vendor.adapter.ServiceListViewAdapter;
import com.calbedor.vendor.model.SearchHistoryModel;
import com.calbedor.vendor.model.ServiceListModel;
import com.calbedor.vendor.view.pullrefresh.ILoadingLayout;
import com.calbedor.vendor.view.pullrefresh.LoadingLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The older service list, started with its extras; the user stands at the 望京 dealer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

	/**
	 * Null until open runs; every helper below reads it.
	 */
	private ServiceListActivity activity;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on in the shadow LocationManager so that code checking for
		// an enabled provider goes on to ask for a fix.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The Baidu LocationClient reads these two properties each time it delivers a fix, so they
		// must be set before the looper is idled below.
		System.setProperty("baidu.location.latitude", "39.9965");
		System.setProperty("baidu.location.longitude", "116.4705");
		// The fix the app asked for at start arrives.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// System properties belong to the whole JVM, so clearing them keeps this position out of
		// later tests; with either one unset, the location client delivers null.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	private void open(Bundle bundle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class);
		intent.putExtra("BUNDLE", bundle);
		// setup() takes the activity through create, start and resume, so the first list request
		// is already under way when open returns.
		activity = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
	}

	/** The dealer names the list shows, in order. */
	private List<String> dealers() {
		Adapter adapter = ((ListView) activity.findViewById(R.id.service_listview)).getAdapter();
		// A ListView with header or footer views wraps its adapter, so the wrapper is peeled off
		// to reach the app's adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> names = new ArrayList<String>();
		// Either adapter type can back the list, depending on how the activity was opened; a null
		// or other adapter gives an empty list.
		if (adapter instanceof ServiceListViewAdapter) {
			for (ServiceListModel.ServiceBusinessInfo info : ((ServiceListViewAdapter) adapter).getServiceInfoList()) {
				names.add(info.getName());
			}
		} else if (adapter instanceof BusinessListViewAdapter) {
			for (SearchHistoryModel.SearchResultModelInfo info : ((BusinessListViewAdapter) adapter).getSearchResultArrayList()) {
				names.add(info.getName());
			}
		}
		return names;
	}

	private void expectDealers(String... names) {
		final List<String> expected = Arrays.asList(names);
		try {
			Backend.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					try {
						// Before the first load the adapter's list may still be null, and the for
						// loop in dealers then throws; that counts as a mismatch, so the wait goes
						// on.
						return expected.equals(dealers());
					} catch (NullPointerException notYetLoaded) {
						return false;
					}
				}
			});
		} catch (AssertionError e) {
			// When waitFor gives up with an AssertionError, this repeats the comparison so that
			// the failure shows the expected and actual names side by side.
			assertEquals(expected, dealers());
		}
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the row with this label in one of the option lists. */
	private void pick(int listId, String label) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with equals, so the rows must hold plain strings equal to the
			// label; performItemClick gets a null view, with i as both position and id.
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no option " + label + " in " + list.getAdapter().getCount() + " rows");
	}

	@Test
	public void washListFiltersByZoneDistanceSortAndFourS_thenEndsAtTheLastPage() {
		Bundle bundle = new Bundle();
		// A plain list is opened with PARAMS as a category value and NAME as its label, rather
		// than with the ISSEARCH flag.
		bundle.putString("PARAMS", "20");
		bundle.putString("NAME", "洗车");
		open(bundle);
		expectDealers("望京奥迪4S店", "车友汇汽车美容(三里屯店)", "快洁洗车(五道口店)");

		click(R.id.select_optionone_linearlayout);
		// The first option list picks a zone, and the second list then holds that zone's
		// sub-areas, so the two picks must come in this order.
		pick(R.id.select_optionone_listview, "海淀区");
		pick(R.id.select_optiontwo_listview, "五道口");
		expectDealers("快洁洗车(五道口店)");

		click(R.id.select_optionone_linearlayout);
		pick(R.id.select_optionone_listview, "附近");
		pick(R.id.select_optiontwo_listview, "10公里");
		expectDealers("望京奥迪4S店", "车友汇汽车美容(三里屯店)");

		// A price sort drops the distance filter.
		click(R.id.select_optionthree_linearlayout);
		pick(R.id.sort_listview, "价格由低到高");
		expectDealers("快洁洗车(五道口店)", "车友汇汽车美容(三里屯店)", "望京奥迪4S店");

		click(R.id.select_optionfour_linearlayout);
		click(R.id.fours_screening_relativelayout);
		expectDealers("望京奥迪4S店");
		click(R.id.select_optionfour_linearlayout);
		click(R.id.nofours_screening_relativelayout);
		expectDealers("快洁洗车(五道口店)", "车友汇汽车美容(三里屯店)");

		// Two dealers make one page: reaching the bottom shows that there is no more.
		ListView list = (ListView) activity.findViewById(R.id.service_listview);
		// Robolectric does not scroll by itself, so the selection is moved to the last row, the
		// looper is idled, and the scroll-idle callback is called directly to act as the user
		// reaching the bottom.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The last item of the wrapped adapter is the footer view, which is read here as a
		// LoadingLayout to check its state.
		LoadingLayout footer = (LoadingLayout) ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, footer.getState());
	}

	@Test
	public void searchListsTheDealersByName_andFiltersThemByZone() {
		Bundle bundle = new Bundle();
		// With ISSEARCH set, PARAMS carries the search text instead of a category value.
		bundle.putBoolean("ISSEARCH", true);
		bundle.putString("PARAMS", "4S");
		open(bundle);
		expectDealers("望京奥迪4S店", "东直门大众4S店", "中关村宝马4S店");

		click(R.id.select_optionone_linearlayout);
		pick(R.id.select_optionone_listview, "海淀区");
		pick(R.id.select_optiontwo_listview, "中关村");
		expectDealers("中关村宝马4S店");
	}
}
