/*
 * Runs MainActivity's Home tab under Robolectric against the backend. The first test waits for the
 * home list to fill, then taps the banner, a category tile, the first deal and the search bar in
 * turn, and checks each intent started. The second test opens the deal category panel, picks one
 * category and waits for the deals to reload. Both tests find their views through the
 * pull-to-refresh list with the listview_pulltorefresh id, whose inner ListView holds the header
 * rows, the deals and a footer.
 */
package com.calbedor.vendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.activity.NewServiceListActivity;
import com.calbedor.vendor.activity.SearchActivitiy;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.model.BusinessModel;
import com.calbedor.vendor.view.BannerView;
import com.calbedor.vendor.view.NewMainConfigView;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The Home tab: banner, category tiles, the deals and their category panel, the search bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void homeShowsBannerTilesAndDealsThatOpenTheirScreens() throws Exception {
		MainActivity main = StartApp.launch().get();
		StartApp.waitHomeFilled(main);
		View home = main.findViewById(R.id.listview_pulltorefresh);

		// three live banners (the fourth is switched off), each opening its page
		BannerView banner = (BannerView) home.findViewById(R.id.bannner_view);
		// The pager indicator is shown only while the banner has pages to page through.
		assertEquals(View.VISIBLE, home.findViewById(R.id.circlePagerIndicator).getVisibility());
		banner.getChildAt(0).performClick();
		String bannerUrl = StartApp.nextStarted(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL");
		assertTrue(bannerUrl, bannerUrl.startsWith("http://yc.m.carservice.example/v2/app/activity.html?id="));
		// The banner URL must carry a numeric id query parameter; the exact id is not fixed here.
		assertTrue(bannerUrl, Uri.parse(bannerUrl).getQueryParameter("id").matches("[0-9]+"));

		// the five tiles of the main page config
		NewMainConfigView tiles = (NewMainConfigView) home.findViewById(R.id.mainpage_config_view);
		for (String name : new String[] { "洗车", "玻璃贴膜", "小保养", "大保养", "钣金喷漆" }) {
			assertNotNull(name, StartApp.findText(tiles, name));
		}
		StartApp.clickText(tiles, "玻璃贴膜");
		Intent list = StartApp.nextStarted(NewServiceListActivity.class);
		// Tiles open the list with their category ID and name in the bundle, as in the category
		// grid.
		assertEquals("108", list.getBundleExtra("BUNDLE").getString("ID"));
		assertEquals("玻璃贴膜", list.getBundleExtra("BUNDLE").getString("NAME"));

		// the five live deals on one page: the footer says there are no more
		assertEquals(5, StartApp.dealCount(home));
		ListView deals = ((PullToRefreshListView) home).getRefreshableView();
		// The footer is the last adapter item, after the header rows and the five deals.
		View footer = deals.getAdapter().getView(deals.getAdapter().getCount() - 1, null, deals);
		assertNotNull(StartApp.findText(footer, "没有更多数据了"));
		// Header views come first in the adapter, so the first deal sits at the header count, not
		// at 0.
		int first = deals.getHeaderViewsCount();
		BusinessModel deal = (BusinessModel) deals.getAdapter().getItem(first);
		assertEquals("车友汇 9.9元标准洗车(5座)", deal.getLongName());
		deals.getAdapter().getView(first, null, deals).performClick();
		String dealUrl = StartApp.nextStarted(WebViewActivity.class).getBundleExtra("BUNDLE").getString("URL");
		// The deal URL is built from the deal's own id and ends in a t parameter whose value is
		// not checked.
		assertTrue(dealUrl, dealUrl.contains("product.html?serviceType=70&serviceId=" + deal.getId() + "&t="));

		// The search bar is outside the home list, so it is looked up from the root view.
		home.getRootView().findViewById(R.id.search_linearlayout).performClick();
		StartApp.nextStarted(SearchActivitiy.class);
	}

	@Test
	public void choosingADealCategoryReloadsTheDeals() throws Exception {
		final MainActivity main = StartApp.launch().get();
		StartApp.waitHomeFilled(main);
		final View home = main.findViewById(R.id.listview_pulltorefresh);

		home.findViewById(R.id.explosion_select_linearlayout).performClick();
		final ListView categories = (ListView) main.findViewById(R.id.explosion_category_listview);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The category panel fills asynchronously; four rows are expected once the data is
				// in.
				return categories.getAdapter().getCount() == 4;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.explosion_category_relativelayout).getVisibility());

		// Row 1 is passed as both position and id, with a real row view.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		final TextView title = (TextView) home.findViewById(R.id.explosion_tips_textview);
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StartApp.dealCount(home) == 1;
			}
		});
		// The title joins the deal label, the chosen category and the deal count in brackets, here
		// 1.
		assertEquals("今日爆款-小保养(1)", title.getText().toString());
		ListView deals = ((PullToRefreshListView) home).getRefreshableView();
		BusinessModel deal = (BusinessModel) deals.getAdapter().getItem(deals.getHeaderViewsCount());
		assertEquals("小保养", deal.getServiceName());
	}
}
